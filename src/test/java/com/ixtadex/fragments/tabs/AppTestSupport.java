package com.ixtadex.fragments.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user opens it, types into the Search tab and lets the posted work run.
 */
public class AppTestSupport {

    public static TabsFragmentActivity start() {
        // On a device Android makes the app's data folder; DictionnaryDB copies its file there.
        new File("/data/data/com.ixtadex.classifier/databases").mkdirs();
        TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Tab1Fragment searchTab(TabsFragmentActivity activity) {
        return (Tab1Fragment) activity.getSupportFragmentManager().findFragmentByTag("search");
    }

    /** Types text into the search field and waits until the last search has reached the list. */
    public static ListView type(TabsFragmentActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.searchbar_edittext)).setText(text);
        return awaitSearch(activity);
    }

    public static ListView awaitSearch(TabsFragmentActivity activity) throws InterruptedException {
        Tab1Fragment tab = searchTab(activity);
        waitFor(() -> !tab.searching && !tab.needSearch);
        return tab.lv_search;
    }

    /** Lets worker threads and the main looper run until done holds, twenty seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Taps the row at position as a user does and returns the detail it opened. */
    public static DetailFragment open(TabsFragmentActivity activity, ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        idle();
        String tag = list.getId() == R.id.lv_search ? "searchdetail" : "historydetail";
        return (DetailFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Every text below view, one line a TextView. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text of a view of the row at position, bound as the list shows it. */
    public static String rowText(ListView list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText()
                .toString();
    }
}
