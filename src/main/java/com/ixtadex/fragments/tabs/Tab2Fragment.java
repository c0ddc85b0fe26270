/*
 * Shows the search history as a list. initItem reads one history string from shared preferences,
 * splits it into entries, resolves each through the dictionary database into a SearchObject and
 * hands the list to a SearchAdapter on the ListView, so onCreate must obtain db before
 * onCreateView calls initItem. The delete button toggles the adapter's delete mode. The clear
 * button, after a confirm dialog, empties both the stored string and the adapter's list.
 */
package com.ixtadex.fragments.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtadex.adapter.SearchAdapter;
import com.ixtadex.classifier.R;
import com.ixtadex.db.DictionnaryDB;
import com.ixtadex.object.SearchObject;
import com.ixtadex.utils.AlertDialogListener;
import com.ixtadex.utils.SharedPrefs;
import com.ixtadex.utils.UtilAlertDialog;

import java.util.LinkedList;

public class Tab2Fragment extends Fragment implements View.OnClickListener {
	View view;
	private SearchAdapter searchAdapter;
	private View btnClearAll, btnDeleteItem;
	private boolean is_modeDelete;
	ListView lvHistory;
	private Activity mActivity;
	private DictionnaryDB db;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = DictionnaryDB.getDb(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container means there is no parent to attach to, so no view is built and initItem
		// does not run.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.tab_frag2_layout, container, false);

		findviewById(view);
		initItem();
		return view;
	}

	private void findviewById(View view) {
		btnClearAll = view.findViewById(R.id.img_clear_history);
		btnDeleteItem = view.findViewById(R.id.img_delete_history);
		lvHistory = (ListView) view.findViewById(R.id.lv_history);
		btnDeleteItem.setOnClickListener(this);
		btnClearAll.setOnClickListener(this);
	}

	private void initItem() {
		SearchObject item;
		LinkedList<SearchObject> listSearchObject = new LinkedList<SearchObject>();
		String lstHistory = SharedPrefs.getPreferenceString(getActivity(),
				"history", "");
		// An empty string leaves searchAdapter null, which both click handlers check for.
		if (lstHistory.length() > 0) {
			String[] historyIdArr = lstHistory.split("###");
			int count = 0;
			int sizeHistory = SharedPrefs.getPreferenceInt(getActivity(),
					"setting_history_size", 15);
			// Walks entries from the end of the string backwards and stops after
			// setting_history_size iterations, default 15, and the count rises for skipped entries
			// too. With 20 entries and a limit of 15, indices 19 down to 5 are visited.
			for (int i = historyIdArr.length - 1; i >= 0
					&& count < sizeHistory; i--, count++) {
				try {
					// Each entry is comma-separated. Field 2 is the language, where "th" in any
					// case selects the Thai lookup and anything else the Chinese one, and field 3
					// is the key passed to that lookup. An entry with fewer than four fields
					// throws and is skipped by the outer catch.
					if (historyIdArr[i].trim().split(",")[2]
							.equalsIgnoreCase("th"))
						item = db.getThaiHistorySearchObject(historyIdArr[i]
								.trim().split(",")[3]);
					else
						item = db.getChineseHistorySearchObject(historyIdArr[i]
								.trim().split(",")[3]);
					if (item != null) {
						try {
							// The language and type (field 1) come from the stored entry, not from
							// the database, and overwrite what the returned object holds.
							item.setLang(historyIdArr[i].trim().split(",")[2]);
							item.setType(historyIdArr[i].trim().split(",")[1]);
						} catch (Exception e) {
						}
					}
					if (item != null)
						listSearchObject.add(item);
				} catch (IndexOutOfBoundsException e) {

				}
			}
			searchAdapter = new SearchAdapter(getActivity(), listSearchObject,
					"history");
			lvHistory.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_delete_history:
			// no adapter exists while the history is empty
			if (searchAdapter != null) {
				is_modeDelete = !is_modeDelete;
				searchAdapter.setModeDelete(is_modeDelete);
				searchAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.img_clear_history:
			UtilAlertDialog.showConfirmDialog(mActivity,
					new AlertDialogListener() {

						@Override
						public void onConfirmDialog(int requestcode,
								int resultcode) {
							if (resultcode == UtilAlertDialog.RESULT_OK) {
								SharedPrefs.setPreference(getActivity(),
										"history", "");
								if (searchAdapter != null) {
									searchAdapter.clearAll();
									searchAdapter.notifyDataSetChanged();
								}
							}
						}
					}, mActivity.getString(R.string.delete_history),
					mActivity.getString(R.string.btn_delete_history),
					mActivity.getString(R.string.btn_cancel_delete_history),
					null, 200);
			break;
		default:
			break;
		}

	}
}
