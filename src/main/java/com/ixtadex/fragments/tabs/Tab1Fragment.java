/*
 * A dictionary search tab that looks up Chinese or Thai entries as the user types and shows them
 * in a list. onCreate unpacks the language profiles once and loads them into the language
 * detector. Each text change then calls doSearching, which runs the query on a worker thread and
 * posts the results to resultHandler on the main looper. The needSearch and searching flags let at
 * most one query run at a time, and the latest text is searched once the running query ends. The
 * script setting, simplified or traditional, is kept in shared preferences and drives the type
 * string, the button image and the hint.
 */
package com.ixtadex.fragments.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtadex.adapter.SearchAdapter;
import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.db.DictionnaryDB;
import com.ixtadex.fileutils.Decompress;
import com.ixtadex.object.SearchObject;
import com.ixtadex.utils.ProgressDialogFragment;
import com.ixtadex.utils.SharedPrefs;
import com.ixtadex.view.LinearLayoutGradient;
import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class Tab1Fragment extends Fragment{

	/**
	 * The field is static, so all instances share it and it holds the most recently inflated
	 * layout.
	 */
	static View view;
	
	/**
	 * The most rows one search returns, shared between the first query and the second query that
	 * fills in.
	 */
	int limit = 200;
	TabsFragmentActivity activity;
	
	boolean isSimplified = true;
	
	long timePrevious = 0;
	private ProgressDialogFragment dialog;
	
	LinkedList<SearchObject> listSearchObject = new LinkedList<SearchObject>();
	
	protected String str = "";
	ImageView btn_type;
	EditText edt_search;
	ImageView img_clear;
	private Detector languageDetector;

	
	DictionnaryDB dictionnaryDB;
	ListView lv_search;
	/**
	 * The adapter reads type and lang, and both the UI thread and the search thread write them.
	 */
	private String type = "chinese_simplified";
	private String lang = "zh";

	SearchAdapter searchAdapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (TabsFragmentActivity) getActivity();
		// The dialog covers the unpacking and loading of profiles in initProfileLang and is
		// dismissed when that call returns.
		dialog = ProgressDialogFragment.newInstance();
		dialog.show(activity.getSupportFragmentManager(), "Loading");
		dictionnaryDB = activity.getDB();
		try {
			initProfileLang();
			
			dialog.dismiss();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		searchAdapter = new SearchAdapter(getActivity(), listSearchObject,
				"search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		} else {
			view = inflater
					.inflate(R.layout.tab_frag1_layout, container, false);
			// The inflated layout is wrapped in a LinearLayoutGradient that is given the activity,
			// and the fragment shows the wrapper.
			LinearLayoutGradient l_detect = new LinearLayoutGradient(
					getActivity());
			l_detect.setMainActivity((TabsFragmentActivity) getActivity());
			l_detect.addView(view);
			findviewById(view);
			// Needs searchAdapter from onCreate and btn_type, which findviewById has just looked
			// up.
			setBtnSimplified();
			return l_detect;

		}
	}
	

	
	/**
	 * Bound to the main looper so the results, their language and script, and the list are
	 * updated on the UI thread.
	 * searching is cleared before needSearch is checked, so text typed during a search starts one
	 * more query.
	 */
	Handler resultHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				listSearchObject.clear();
				listSearchObject.addAll((LinkedList<SearchObject>) msg.obj);
				searchAdapter.setLang(lang);
				searchAdapter.setType(type);
				lv_search.setAdapter(searchAdapter);
				searchAdapter.notifyDataSetChanged();
				searching = false;
				if(needSearch){
					doSearching();
				}
					
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Created without a looper, so it is bound to the thread that creates the fragment. The search
	 * thread sends 1 for simplified and 0 for traditional.
	 */
	protected Handler btnTypeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				btn_type.setImageResource(R.drawable.traditional);
			} else {
				btn_type.setImageResource(R.drawable.simplified);
			}
			
			
		}
	};

	public void findviewById(View v) {
		lv_search = (ListView) v.findViewById(R.id.lv_search);
		img_clear = (ImageView) v.findViewById(R.id.searchbar_image_delete);
		edt_search = (EditText) v.findViewById(R.id.searchbar_edittext);
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the default editor action run.
				return false;
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke records the text and asks for a search, and doSearching decides
				// whether one can start now.
				currentSearchTextString = s.toString();
				needSearch = true;
				doSearching();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_type = (ImageView) v.findViewById(R.id.btn_type);
		btn_type.setOnClickListener(onclickListener);
		img_clear.setOnClickListener(onclickListener);
		timePrevious = System.currentTimeMillis();
		setHint();

	}

	public void setHint() {
		String soundTypeString = SharedPrefs.getPreferenceString(getActivity(),
				"setting_sound_type", "mandarin");
		
		boolean simpliFied = SharedPrefs.getPreferenceBoolean(getActivity(),
				"setting_isSimplified", true);
		
		boolean pinYin = true;
		if (soundTypeString.equalsIgnoreCase("cantonese")) {
			pinYin = false;
		}

		

		String hintString = "";
		// The hint shows the script in the chosen form next to Thai. Jyutping appears only for the
		// cantonese sound type, and any other value gives Pinyin.
		hintString += (simpliFied ? "汉字 ภาษาไทย" : "漢字 ภาษาไทย" );
		hintString += (pinYin ? " Pinyin" : " Jyutping");
		edt_search.setHint(hintString);
	}

	private View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_type:

				// After a toggle the button shows the image of the other script, so simplified
				// mode shows the traditional image.
				isSimplified = !isSimplified;
				if (isSimplified) {
					btn_type.setImageResource(R.drawable.traditional);
					type = "chinese_simplified";
					SharedPrefs
							.setPreference(getActivity(), "setting_isSimplified", true);

				} else {
					btn_type.setImageResource(R.drawable.simplified);
					type = "chinese_traditional";
					SharedPrefs
							.setPreference(getActivity(), "setting_isSimplified", false);

				}
				// lang starts as zh, so this normally redraws the list with the new type without
				// running a new search.
				if (lang != null && lang.length() > 0) {
					searchAdapter.setLang(lang);
					searchAdapter.setType(type);
					searchAdapter.notifyDataSetChanged();
				}
				
				setHint();

				break;
			case R.id.searchbar_image_delete:
				
				// Empty text fires onTextChanged, and doSearching then clears needSearch and keeps
				// the current list. The case falls through to break.
				edt_search.setText("");
				
			default:
				break;
			}
		}
	};

	public void initView() {

	}

	public void clearInputEditText() {
		edt_search.setText("");
	}

	boolean needSearch = false;
	boolean searching = false;
	String currentSearchTextString = "";
	
	/**
	 * While a search runs this returns with needSearch still set, and resultHandler calls it
	 * again afterwards. Empty text clears needSearch and keeps the previous results.
	 */
	public synchronized void doSearching() {
		
		if(searching){
			
			return;
		}
		needSearch = false;
		if(currentSearchTextString.length() == 0){
			
			return;
		}
		
				
				// It is set while the lock is held, so two quick calls cannot both start a thread.
				// Only resultHandler clears it, on the UI thread.
				searching = true;
				
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
				

						if (currentSearchTextString.length() > 0) {
							type = "chinese_traditional";
							if (isSimplified) {
								type = "chinese_simplified";

							}


							try {

								if (currentSearchTextString.length() <= 0) {
									return;
								}
								// input starting with a digit is searched as Thai
								char firstChar =  currentSearchTextString
										.charAt(0);
								if (firstChar>='0' && firstChar <= '9') {
									lang = "th";
								}

								else {
									
									// Only the first character goes to the detector, so the
									// language is judged from one letter. If detection throws,
									// lang keeps its earlier value.
									lang = getLang(currentSearchTextString.charAt(0)
											+ "");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// Filled here and handed to the adapter's list on the UI thread by
						// resultHandler.
						LinkedList<SearchObject> results = new LinkedList<SearchObject>();

						// Every lang except th, including a value left over from an earlier
						// search, takes the Chinese path.
						if (!lang.equalsIgnoreCase("th")) {

							// lang is rewritten from type here, traditional to zh-cn and
							// simplified to zh-tw, and that value reaches the adapter.
							if (type.equalsIgnoreCase("chinese_traditional")) {
								lang = "zh-cn";
							} else if (type
									.equalsIgnoreCase("chinese_simplified")) {
								lang = "zh-tw";
							}
							String soundTypeString = SharedPrefs
									.getPreferenceString(getActivity(),
											"setting_sound_type", "mandarin");
							boolean pinYin = true;
							if (soundTypeString.equalsIgnoreCase("cantonese")) {
								pinYin = false;
							}

							// The query with true runs first, and the query with false fills the
							// remaining room: if the first returns 150 rows with limit 200, the
							// second asks for 50.
							results.addAll(dictionnaryDB
									.searchChineseByString(type,
											currentSearchTextString, true,
											limit, pinYin));
							int size = results.size();
							if (size < limit) {
								results.addAll(dictionnaryDB
										.searchChineseByString(type,
												currentSearchTextString, false,
												limit - size, pinYin));

							}

						} else {
							results.addAll(dictionnaryDB
									.searchThaiByString(type,
											currentSearchTextString, true,
											limit));
							int size = results.size();
							if (size < limit) {
								results.addAll(dictionnaryDB
										.searchThaiByString(type,
												currentSearchTextString, false,
												limit - size));

							}

						}

						// type is reset from the stored preference, so a toggle made during the
						// search overrides the value used for the query.
						boolean isSim = SharedPrefs.getPreferenceBoolean(getActivity(),
								"setting_isSimplified", true);
						if (isSim) {
							type ="chinese_simplified";
						} else {
							type = "chinese_traditional";
						}
						
						btnTypeHandler.sendEmptyMessage(isSim ? 1 : 0);
						// The results travel as msg.obj with what 200, and resultHandler copies
						// them into listSearchObject.
						resultHandler.obtainMessage(200, results).sendToTarget();
						return;

					}
				});
				
				t.start();

	}

	public void setBtnSimplified() {
		boolean isSim = SharedPrefs.getPreferenceBoolean(getActivity(),
				"setting_isSimplified", true);

		// The preference is also written back, which stores the default true on first run.
		isSimplified = isSim;
		if (isSimplified) {
			btn_type.setImageResource(R.drawable.traditional);
			type = "chinese_simplified";
			SharedPrefs
					.setPreference(getActivity(), "setting_isSimplified", true);

		} else {
			btn_type.setImageResource(R.drawable.simplified);
			type = "chinese_traditional";
			SharedPrefs
					.setPreference(getActivity(), "setting_isSimplified", false);

		}
		// The rows follow the stored script, sound type and text size.
		searchAdapter.setType(type);
		searchAdapter.notifyDataSetChanged();
		setHint();

	}

	public boolean getType() {
		return isSimplified;
	}

	/**
	 * Profiles must already be loaded into DetectorFactory by initProfileLang. A new detector is
	 * created for each call.
	 */
	public String getLang(String word) throws Exception {
		languageDetector = DetectorFactory.create();
		languageDetector.append(word);
		return languageDetector.detect();
	}

	public void initProfileLang() {
		
		
		// initApp records that profiles.zip from the assets has been unpacked, so extraction runs
		// once, while loading runs on every call.
		boolean isInit = SharedPrefs.getPreferenceBoolean(activity, "initApp", false);
		try {
			if(!isInit){
				Decompress decompress = new Decompress("sdcard/Android/data/com.ixtadex.classifier/locale/");
				decompress.unzipFile(activity.getAssets().open("profiles.zip"));
				SharedPrefs.setPreference(activity, "initApp",true);
			}	
			DetectorFactory.loadProfile(new File("sdcard/Android/data/com.ixtadex.classifier/locale/profiles"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (LangDetectException e) {
			e.printStackTrace();
		}
      
	}
	
}
