/*
 * Tests for the history tab. Opening a word from search adds it to the "history" preference, whose
 * entries are joined by "###" and stored oldest first, while the list shows them newest first.
 * startAfterViewing builds a history by opening the first row for each word and going back;
 * showHistory switches to the tab, and answer presses a button on the latest dialog. Deleting
 * rows, clearing and skipping unknown entries are checked against both the list and the stored
 * string.
 */
package com.ixtadex.fragments.tabs;

import static com.ixtadex.fragments.tabs.AppTestSupport.idle;
import static com.ixtadex.fragments.tabs.AppTestSupport.open;
import static com.ixtadex.fragments.tabs.AppTestSupport.rowText;
import static com.ixtadex.fragments.tabs.AppTestSupport.start;
import static com.ixtadex.fragments.tabs.AppTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Tab2FragmentTest {

    /**
     * Idling lets the tab's fragment attach, so lv_history can be found.
     */
    private static ListView showHistory(TabsFragmentActivity activity) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("history");
        idle();
        return activity.findViewById(R.id.lv_history);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static TabsFragmentActivity startAfterViewing(String... words) throws Exception {
        TabsFragmentActivity activity = start();
        for (String word : words) {
            open(activity, type(activity, word), 0);
            // Going back after each detail leaves the search tab ready for the next word.
            activity.onBackPressed();
        }
        return activity;
    }

    @Test
    public void historyListsTheWordsViewedNewestFirstAndOpensThemInItsTab() throws Exception {
        TabsFragmentActivity activity = startAfterViewing("ภาษาไทย", "学");

        ListView list = showHistory(activity);

        // Newest first: 学 was viewed last, so it heads the list.
        assertEquals(2, list.getCount());
        assertEquals("学", rowText(list, 0, R.id.tv_title));
        assertEquals("1. เรียน 2. ศึกษา ", rowText(list, 0, R.id.tv_meaning));
        assertEquals("ภาษาไทย", rowText(list, 1, R.id.tv_title));
        DetailFragment detail = open(activity, list, 1);
        // A word opened from history is shown in the history tab's container, tab2.
        assertEquals(R.id.tab2, ((View) detail.getView().getParent()).getId());
    }

    @Test
    public void aRowDeleteAsksAndRemovesThatEntryOnOkOnly() throws Exception {
        TabsFragmentActivity activity = startAfterViewing("ภาษาไทย", "学", "น้ำ");
        ListView list = showHistory(activity);
        // This button shows a delete icon on each row. With three words the list reads น้ำ, 学,
        // ภาษาไทย, so row 1 is 学.
        activity.findViewById(R.id.img_delete_history).performClick();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete).getVisibility());

        row.findViewById(R.id.img_delete).performClick();
        // Cancel keeps all three entries.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, list.getCount());

        row.findViewById(R.id.img_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getCount());
        assertEquals("ภาษาไทย", rowText(list, 1, R.id.tv_title));
        // After 学 is removed, the stored string keeps the two remaining entries oldest first, the
        // reverse of the list.
        assertEquals("2,chinese_simplified,th,ภาษาไทย###9,chinese_simplified,th,น้ำ",
                SharedPrefs.getPreferenceString(activity, "history", ""));
    }

    @Test
    public void backFromAWordOpenedInHistoryShowsTheRowsInTheStoredOrder() throws Exception {
        TabsFragmentActivity activity = startAfterViewing("ภาษา", "ขอบคุณ", "น้ำ");
        // Stored before reopening: ภาษา, ขอบคุณ, น้ำ. Opening row 2 (ภาษา) again makes it the
        // newest entry, so the list reads ภาษา, น้ำ, ขอบคุณ.
        open(activity, showHistory(activity), 2);
        activity.onBackPressed();
        idle();

        ListView list = activity.findViewById(R.id.lv_history);
        assertEquals("ภาษา", rowText(list, 0, R.id.tv_title));
        assertEquals("น้ำ", rowText(list, 1, R.id.tv_title));
        assertEquals("ขอบคุณ", rowText(list, 2, R.id.tv_title));
        activity.findViewById(R.id.img_delete_history).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
        // Deleting row 0 removes ภาษา, leaving ขอบคุณ then น้ำ stored.
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(2, list.getCount());
        assertEquals("น้ำ", rowText(list, 0, R.id.tv_title));
        assertEquals("8,chinese_simplified,th,ขอบคุณ###9,chinese_simplified,th,น้ำ",
                SharedPrefs.getPreferenceString(activity, "history", ""));
    }

    @Test
    public void trashAsksAndClearsAll() throws Exception {
        TabsFragmentActivity activity = startAfterViewing("ภาษาไทย");
        ListView list = showHistory(activity);

        activity.findViewById(R.id.img_clear_history).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, list.getCount());
        // OK in the clear dialog empties both the list and the stored string.
        assertEquals("", SharedPrefs.getPreferenceString(activity, "history", ""));
    }

    @Test
    public void anEmptyHistoryShowsNoRowsAndItsButtonsDoNoHarm() {
        TabsFragmentActivity activity = start();
        ListView list = showHistory(activity);

        activity.findViewById(R.id.img_delete_history).performClick();
        activity.findViewById(R.id.img_clear_history).performClick();
        // The latest dialog here is the clear dialog; confirming it on an empty history must still
        // leave zero rows.
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, list.getCount());
    }

    @Test
    public void entriesTheDictionaryDoesNotKnowAreSkipped() {
        TabsFragmentActivity activity = start();
        // Three entries: one whose number the dictionary does not know, one valid entry, and one
        // with no commas. Only the valid entry is listed.
        SharedPrefs.setPreference(activity, "history",
                "99,chinese_simplified,th,ไม่มี###2,chinese_simplified,th,ภาษาไทย###badentry");

        ListView list = showHistory(activity);

        assertEquals(1, list.getCount());
        assertEquals("ภาษาไทย", rowText(list, 0, R.id.tv_title));
    }
}
