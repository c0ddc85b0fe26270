/*
 * Shows the about tab. Three image buttons open an email composer for contacting the developer, an
 * email composer for recommending the app to a friend, and a web page in a browser. A text view
 * displays the installed version name read from the package manager.
 */
package com.ixtadex.fragments.tabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtadex.classifier.R;

public class Tab4Fragment extends Fragment {
	 View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.tab_frag4_layout, container, false);

		findviewById(view);
		return view;
	}

	private void findviewById(View view) {
		// In this layout the contact button carries the id img_simplified, the same id name the
		// settings tab uses for its script option, and onclickListener switches on it.
		ImageView imgContactme = (ImageView) view
				.findViewById(R.id.img_simplified);
		ImageView imgTellfr = (ImageView) view
				.findViewById(R.id.img_tellfriend);
		ImageView imgDevelop = (ImageView) view.findViewById(R.id.img_develop);
		imgContactme.setOnClickListener(onclickListener);
		imgTellfr.setOnClickListener(onclickListener);
		imgDevelop.setOnClickListener(onclickListener);

		// getActivity() is non-null here because onCreateView runs while the fragment is attached.
		Activity mActivity = getActivity();
		PackageManager manager = mActivity.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String version = info.versionName;
		TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
		tvVersion.setText("Version " + version);

	}

	private View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_simplified:
				Intent intentTellUs = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle email. The
				// recipient is passed as an array, the body comes from a string resource and the
				// subject is a fixed string.
				intentTellUs.setType("message/rfc822");
				intentTellUs.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@contact.example" });
				intentTellUs.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_us));
				intentTellUs.putExtra(Intent.EXTRA_SUBJECT, "Daxiang Classifier");
				startActivity(Intent.createChooser(intentTellUs, "Send Email"));
				break;
			case R.id.img_tellfriend:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL,
						"emailaddress@emailaddress.com");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_fr));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Daxiang Classifier");
				startActivity(Intent.createChooser(intent, "Send Email"));
				break;
			case R.id.img_develop:
				String url = "http://www.app.example";
				// ACTION_VIEW with a web URI lets the system pick a browser to open the page.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
			default:
				break;
			}
		}

	};

}
