/*
 * Backs the settings tab: four groups of ImageViews act as single-choice options whose selected
 * state mirrors shared preferences, and a sound item downloads and unpacks a sound archive.
 * findviewById restores each group's selection from stored values, and onClick writes the new
 * value and moves the selection. The download runs on its own thread, and the Downloader callbacks
 * route all dialog work through mUIHandler on the main looper. A message to that handler records
 * the finished download, so a later press shows the duplicate-download message.
 */
package com.ixtadex.fragments.tabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtadex.classifier.R;
import com.ixtadex.downloader.DownloadListener;
import com.ixtadex.downloader.Downloader;
import com.ixtadex.utils.AlertDialogListener;
import com.ixtadex.utils.ApplicationConfig;
import com.ixtadex.utils.CreateFile;
import com.ixtadex.fileutils.Decompress;
import com.ixtadex.utils.SharedPrefs;
import com.ixtadex.utils.UtilAlertDialog;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class Tab3Fragment extends Fragment implements View.OnClickListener {
	View view;
	private ImageView imgSimplified, imgTraditional, imgMandarin,
			imgCantonese, img15, img30, img50, img100, img200, imgLoadSound;
	private ImageView imgSmall, imgMedium, imgBig;
	private Activity mActivity;
	Downloader dl;
	private ProgressDialog pgDownloadDialog = null;
	/**
	 * Result code that must come back from the download confirm dialog for downloadSound to start.
	 */
	public final int MSG_START_DOWNLOAD = 200;
	/**
	 * Set by the progress dialog's dismiss listener so that an onError following a cancel shows no
	 * failure dialog, and reset before each download starts.
	 */
	boolean isCancel = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.tab_frag3_layout, container, false);
		findviewById(view);
		return view;
	}

	private void findviewById(View view) {
		imgSimplified = (ImageView) view.findViewById(R.id.img_simplified);
		imgTraditional = (ImageView) view.findViewById(R.id.img_traditional);
		imgLoadSound = (ImageView) view.findViewById(R.id.img_setting_sound);
		imgSmall = (ImageView) view.findViewById(R.id.imgSmall);
		imgMedium = (ImageView) view.findViewById(R.id.imgMedium);
		imgBig = (ImageView) view.findViewById(R.id.imgBig);
		imgMandarin = (ImageView) view.findViewById(R.id.img_mandarin);
		imgCantonese = (ImageView) view.findViewById(R.id.img_cantonese);
		img15 = (ImageView) view.findViewById(R.id.img_collect15);
		img30 = (ImageView) view.findViewById(R.id.img_collect30);
		img50 = (ImageView) view.findViewById(R.id.img_collect50);
		img100 = (ImageView) view.findViewById(R.id.img_collect100);
		img200 = (ImageView) view.findViewById(R.id.img_collect200);
		imgSimplified.setOnClickListener(this);
		imgTraditional.setOnClickListener(this);
		imgLoadSound.setOnClickListener(this);
		imgSmall.setOnClickListener(this);
		imgMedium.setOnClickListener(this);
		imgBig.setOnClickListener(this);
		imgMandarin.setOnClickListener(this);
		imgCantonese.setOnClickListener(this);
		img15.setOnClickListener(this);
		img30.setOnClickListener(this);
		img50.setOnClickListener(this);
		img100.setOnClickListener(this);
		img200.setOnClickListener(this);

		// With no stored value, simplified script is selected. A stored false selects traditional.
		boolean isSim = SharedPrefs.getPreferenceBoolean(getActivity(),
				"setting_isSimplified", true);
		if (isSim) {
			imgSimplified.setSelected(true);
			imgTraditional.setSelected(false);
		} else {
			imgTraditional.setSelected(true);
			imgSimplified.setSelected(false);
		}

		String fontSize = SharedPrefs.getPreferenceString(getActivity(),
				"setting_font_size", "big");
		// Matching ignores case. A stored value other than the three sizes leaves no size
		// selected.
		if (fontSize.equalsIgnoreCase("small")) {
			imgSmall.setSelected(true);
			imgMedium.setSelected(false);
			imgBig.setSelected(false);
		} else if (fontSize.equalsIgnoreCase("medium")) {
			imgSmall.setSelected(false);
			imgMedium.setSelected(true);
			imgBig.setSelected(false);
		} else if (fontSize.equalsIgnoreCase("big")) {
			imgSmall.setSelected(false);
			imgMedium.setSelected(false);
			imgBig.setSelected(true);
		}

		String soundType = SharedPrefs.getPreferenceString(getActivity(),
				"setting_sound_type", "mandarin");
		// Only "cantonese", in any case, selects Cantonese; every other value, including the
		// default, selects Mandarin.
		if (soundType.equalsIgnoreCase("cantonese")) {
			imgCantonese.setSelected(true);
			imgMandarin.setSelected(false);
		} else {
			imgMandarin.setSelected(true);
			imgCantonese.setSelected(false);
		}

		// Same key and default that Tab2Fragment uses to cap the history list. A stored value
		// other than 15, 30, 50, 100 or 200 leaves no button selected.
		int sizeHistory = SharedPrefs.getPreferenceInt(getActivity(),
				"setting_history_size", 15);
		if (sizeHistory == 15) {
			img15.setSelected(true);
			img30.setSelected(false);
			img50.setSelected(false);
			img100.setSelected(false);
			img200.setSelected(false);
		} else if (sizeHistory == 30) {
			img15.setSelected(false);
			img30.setSelected(true);
			img50.setSelected(false);
			img100.setSelected(false);
			img200.setSelected(false);
		} else if (sizeHistory == 50) {
			img15.setSelected(false);
			img30.setSelected(false);
			img50.setSelected(true);
			img100.setSelected(false);
			img200.setSelected(false);
		} else if (sizeHistory == 100) {
			img15.setSelected(false);
			img30.setSelected(false);
			img50.setSelected(false);
			img100.setSelected(true);
			img200.setSelected(false);
		} else if (sizeHistory == 200) {
			img15.setSelected(false);
			img30.setSelected(false);
			img50.setSelected(false);
			img100.setSelected(false);
			img200.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Each option writes its preference first, then selects its own button and clears the
		// others in its group, so the view state matches what was stored.
		switch (v.getId()) {
		case R.id.img_simplified:
			SharedPrefs.setPreference(getActivity(), "setting_isSimplified",
					true);
			imgSimplified.setSelected(true);
			imgTraditional.setSelected(false);
			break;
		case R.id.img_mandarin:
			SharedPrefs.setPreference(getActivity(), "setting_sound_type",
					"mandarin");
			imgMandarin.setSelected(true);
			imgCantonese.setSelected(false);
			break;
		case R.id.img_cantonese:
			SharedPrefs.setPreference(getActivity(), "setting_sound_type",
					"cantonese");
			imgCantonese.setSelected(true);
			imgMandarin.setSelected(false);
			break;
		case R.id.img_traditional:
			SharedPrefs.setPreference(getActivity(), "setting_isSimplified",
					false);
			imgTraditional.setSelected(true);
			imgSimplified.setSelected(false);
			break;
		case R.id.imgSmall:
			SharedPrefs.setPreference(getActivity(), "setting_font_size",
					"small");
			imgSmall.setSelected(true);
			imgMedium.setSelected(false);
			imgBig.setSelected(false);
			break;
		case R.id.imgMedium:
			SharedPrefs.setPreference(getActivity(), "setting_font_size",
					"medium");
			imgSmall.setSelected(false);
			imgMedium.setSelected(true);
			imgBig.setSelected(false);
			break;
		case R.id.imgBig:
			SharedPrefs
					.setPreference(getActivity(), "setting_font_size", "big");
			imgSmall.setSelected(false);
			imgMedium.setSelected(false);
			imgBig.setSelected(true);
			break;
		case R.id.img_collect15:
			SharedPrefs.setPreference(getActivity(), "setting_history_size", 15);
			img15.setSelected(true);
			img30.setSelected(false);
			img50.setSelected(false);
			img100.setSelected(false);
			img200.setSelected(false);
			break;
		case R.id.img_collect30:
			SharedPrefs.setPreference(getActivity(), "setting_history_size", 30);
			img15.setSelected(false);
			img30.setSelected(true);
			img50.setSelected(false);
			img100.setSelected(false);
			img200.setSelected(false);
			break;
		case R.id.img_collect50:
			SharedPrefs.setPreference(getActivity(), "setting_history_size", 50);
			img15.setSelected(false);
			img30.setSelected(false);
			img50.setSelected(true);
			img100.setSelected(false);
			img200.setSelected(false);
			break;
		case R.id.img_collect100:
			SharedPrefs
					.setPreference(getActivity(), "setting_history_size", 100);
			img15.setSelected(false);
			img30.setSelected(false);
			img50.setSelected(false);
			img100.setSelected(true);
			img200.setSelected(false);
			break;
		case R.id.img_collect200:
			SharedPrefs
					.setPreference(getActivity(), "setting_history_size", 200);
			img15.setSelected(false);
			img30.setSelected(false);
			img50.setSelected(false);
			img100.setSelected(false);
			img200.setSelected(true);
			break;
		case R.id.img_setting_sound:
			// An empty downloadUrl means no download was recorded. The handler stores
			// DOWNLOAD_SOUND_URL there once a download finishes.
			String downloadUrl = SharedPrefs.getPreferenceString(
					getActivity(), "downloadUrl", "");
			PackageManager manager = mActivity.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(mActivity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			// The version name fills both placeholders of the message format.
			String version = info.versionName;
			String msg = String.format(mActivity.getString(R.string.download_msg), version, version);
			boolean isDownloaded = false;
			// When the stored URL equals the current sound URL, the duplicate message is shown,
			// the confirm button text is passed as null and isDownloaded records that. Any other
			// stored URL keeps the normal download message.
			if (!downloadUrl.equalsIgnoreCase("")) {
				if(downloadUrl.equalsIgnoreCase(ApplicationConfig.DOWNLOAD_SOUND_URL)){
					msg = String.format(mActivity.getString(R.string.download_msg_dup), version, version);
					isDownloaded = true;
				}
				else 
					msg = String.format(mActivity.getString(R.string.download_msg), version, version);
			}
			
			UtilAlertDialog.showConfirmDialog(mActivity,
					new AlertDialogListener() {
						@Override
						public void onConfirmDialog(int requestcode,
								int resultcode) {
							// Any other result code leaves the download unstarted.
							if (resultcode == MSG_START_DOWNLOAD) {
								downloadSound();
							}
						}
					}, msg, isDownloaded ? null : mActivity.getString(R.string.download_btn_ok),
					mActivity.getString(R.string.download_btn_cancel), null, 0);
			break;
		default:
			break;
		}
	}

	private void downloadSound() {
		// The Downloader is built and started on a new thread. Its callbacks post dialog work to
		// mUIHandler because Android views may only be touched on the main thread.
		Thread threadDownload = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					dl = new Downloader(new DownloadListener() {

						@Override
						public void onStartDownload(final long lengthInByte) {
							mUIHandler.post(new Runnable() {

								@Override
								public void run() {
									// The progress dialog's maximum is the reported length cast to
									// int. Dismissing the dialog, for whatever reason, cancels the
									// download and sets isCancel.
									pgDownloadDialog = UtilAlertDialog
											.showDownloadDialog(
													mActivity,
													(int) lengthInByte,
													new DialogInterface.OnDismissListener() {

														@Override
														public void onDismiss(
																DialogInterface dialog) {
															dl.cancelDownload();
															isCancel = true;
														}
													});
									// show is called only when the helper has not already
									// displayed the dialog.
									if (!pgDownloadDialog.isShowing())
										pgDownloadDialog.show();
								}
							});
						}

						@Override
						public void onProgress(final long downloadedInByte) {
							mUIHandler.post(new Runnable() {

								@Override
								public void run() {
									pgDownloadDialog
											.setProgress((int) downloadedInByte);
								}
							});

						}

						@Override
						public void onFinishDownload() {
							System.out.println("Finish download");
							try {
								String fName_zip;
								// The path built here matches the second argument given to the
								// Downloader below. The archive is unpacked into
								// PATH_FILE_SOUND_ZIP on the calling thread before the UI is told.
								// If MD5 is unavailable nothing is unpacked, but completion is
								// still reported.
								fName_zip = ApplicationConfig.PATH_FILE_SOUND
										+ "/"
										+ CreateFile
												.generateMd5(ApplicationConfig.DOWNLOAD_SOUND_URL);
								Decompress.unzip4j(fName_zip,
										ApplicationConfig.PATH_FILE_SOUND_ZIP);
							} catch (NoSuchAlgorithmException e) {
							}
							// handleMessage ignores the message code, so 4001 only signals it to
							// record the download and close the progress dialog.
							mUIHandler.sendEmptyMessage(4001);
							// Posted after the message, so the completion dialog runs after the
							// preferences are written. A detached fragment's activity is gone and
							// can show no dialog.
							mUIHandler.post(new Runnable() {

								@Override
								public void run() {
									if (isAdded())
										showDownloadComplete();
								}
							});
						}

						@Override
						public void onError(Exception e) {
							mUIHandler.post(new Runnable() {

								@Override
								public void run() {
									// A detached fragment's activity is gone with its dialogs.
									if (!isAdded())
										return;
									// Null when no progress dialog has yet been created in this
									// fragment.
									if (pgDownloadDialog != null)
										pgDownloadDialog.dismiss();
									if (!isCancel)
										showDownloadError();
								}
							});
						}
					}, ApplicationConfig.DOWNLOAD_SOUND_URL,
							ApplicationConfig.PATH_FILE_SOUND
									+ "/"
									+ CreateFile
											.generateMd5(ApplicationConfig.DOWNLOAD_SOUND_URL));

					// The unzip target directory is created before the download begins, so
					// onFinishDownload can extract into it.
					File file = new File(ApplicationConfig.PATH_FILE_SOUND_ZIP);
					if (!file.exists())
						file.mkdirs();
					// Cleared for each attempt, so a cancel from an earlier attempt does not hide
					// this attempt's error.
					isCancel = false;
					dl.startDownload();
				} catch (NoSuchAlgorithmException e) {
				}
			}
		});
		
		threadDownload.start();
	}
	
	/**
	 * Both result dialogs show a single OK button whose listener does nothing, with request code
	 * 100.
	 */
	private void showDownloadError() {
		String msg = mActivity.getString(R.string.download_fail);
		UtilAlertDialog.showConfirmDialog(mActivity,
				new AlertDialogListener() {
					@Override
					public void onConfirmDialog(int requestcode,
							int resultcode) {
					}
				}, msg, mActivity.getString(R.string.txt_Ok), null, null, 100);
	}

	private void showDownloadComplete() {
		String msg = mActivity.getString(R.string.download_complete);
		UtilAlertDialog.showConfirmDialog(mActivity,
				new AlertDialogListener() {
					@Override
					public void onConfirmDialog(int requestcode,
							int resultcode) {
					}
				}, msg, mActivity.getString(R.string.txt_Ok), null, null, 100);
	}

	/**
	 * Created with the main looper, so posted runnables and messages run on the UI thread
	 * whichever thread the download callbacks use.
	 */
	Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog stays up for 1200 ms after completion before closing. It is left
			// alone if the fragment is no longer attached by then.
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded())
						pgDownloadDialog.dismiss();
				}
			}, 1200);
			// These values make a later press on the sound setting show the duplicate-download
			// message. mActivity, as getActivity() is null once the fragment is detached.
			SharedPrefs.setPreference(mActivity, "downloadUrl",
					ApplicationConfig.DOWNLOAD_SOUND_URL);
			SharedPrefs.setPreference(mActivity, "isDownloaded", true);
		}
	};

}
