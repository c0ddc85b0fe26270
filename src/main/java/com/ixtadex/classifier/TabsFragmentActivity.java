package com.ixtadex.classifier;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.ixtadex.db.DictionnaryDB;
import com.ixtadex.fragments.tabs.DetailFragment;
import com.ixtadex.fragments.tabs.Tab1Fragment;
import com.ixtadex.fragments.tabs.Tab2Fragment;
import com.ixtadex.fragments.tabs.Tab3Fragment;
import com.ixtadex.fragments.tabs.Tab4Fragment;
import com.ixtadex.object.SearchObject;

/**
 * The launcher: a TabHost whose four tabs each show their fragment in their own container
 * (tab1 to tab4). A word's detail opens over the list of its tab and Back returns to the list.
 */
public class TabsFragmentActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_layout);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        addTab("search", "Search", R.id.tab1);
        addTab("history", "History", R.id.tab2);
        addTab("setting", "Settings", R.id.tab3);
        addTab("about", "About", R.id.tab4);
        mTabHost.setOnTabChangedListener(this);
        // Back to a tab's list brings that list up to date as selecting the tab does.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            String tabId = mTabHost.getCurrentTabTag();
            if (getSupportFragmentManager().findFragmentByTag(tabId + "detail") == null) {
                onTabChanged(tabId);
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tab1, new Tab1Fragment(), "search")
                    .add(R.id.tab2, new Tab2Fragment(), "history")
                    .add(R.id.tab3, new Tab3Fragment(), "setting")
                    .add(R.id.tab4, new Tab4Fragment(), "about")
                    .commit();
        }
    }

    private void addTab(String tag, String label, int containerId) {
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(label).setContent(containerId));
    }

    public DictionnaryDB getDB() {
        return DictionnaryDB.getDb(this);
    }

    /**
     * Shows a new DetailFragment of obj under tag in placeholderId, over what that container
     * showed.
     */
    public void updateTab(String tag, int placeholderId, SearchObject obj, String lang, String type,
            boolean addToBackStack, String detail) {
        FragmentManager fm = getSupportFragmentManager();
        DetailFragment fragment = new DetailFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fm.findFragmentById(placeholderId));
        ft.add(placeholderId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
        fm.executePendingTransactions();
        fragment.setValue(lang, obj, type, detail);
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment detail = fm.findFragmentByTag(tabId + "detail");
        if (detail != null) {
            ((DetailFragment) detail).updateView();
        }
        if (tabId.equals("search")) {
            ((Tab1Fragment) fm.findFragmentByTag(tabId)).setBtnSimplified();
        } else if (tabId.equals("history")) {
            // A new view reads the history again.
            Fragment history = fm.findFragmentByTag(tabId);
            fm.beginTransaction().detach(history).attach(history).commit();
        }
    }
}
