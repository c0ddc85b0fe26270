package com.ixtadex.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixtadex.classifier.TabsFragmentActivity;

/**
 * The layout that wraps the search tab's view, knowing the activity that holds it.
 */
public class LinearLayoutGradient extends LinearLayout {

    private TabsFragmentActivity mainActivity;

    public LinearLayoutGradient(Context context) {
        super(context);
    }

    public void setMainActivity(TabsFragmentActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
