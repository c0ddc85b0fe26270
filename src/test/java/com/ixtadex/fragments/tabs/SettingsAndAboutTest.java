/*
 * Robolectric tests for the Settings and About tabs, driven through the AppTestSupport helpers and
 * checked against the default shared preferences, image selection states and started intents.
 * GROUPS, VALUES and KEYS are parallel tables: in row g, pressing image GROUPS[g][i] should store
 * VALUES[g][i] under KEYS[g]. Tabs are switched by tag through select, which idles the main looper
 * so the tab's fragment is attached before its views are looked up.
 */
package com.ixtadex.fragments.tabs;

import static com.ixtadex.fragments.tabs.AppTestSupport.idle;
import static com.ixtadex.fragments.tabs.AppTestSupport.open;
import static com.ixtadex.fragments.tabs.AppTestSupport.rowText;
import static com.ixtadex.fragments.tabs.AppTestSupport.start;
import static com.ixtadex.fragments.tabs.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    /**
     * Each row is one exclusive choice, and each row must have the same length as the matching row
     * of VALUES, because the press loop and assertSelected index both tables with the same i.
     */
    private static final int[][] GROUPS = {
        {R.id.img_simplified, R.id.img_traditional},
        {R.id.img_mandarin, R.id.img_cantonese},
        {R.id.imgSmall, R.id.imgMedium, R.id.imgBig},
        {R.id.img_collect15, R.id.img_collect30, R.id.img_collect50, R.id.img_collect100, R.id.img_collect200},
    };
    /**
     * Values keep their Java types: the script choice is a Boolean and the history size an
     * Integer. Comparing them with assertEquals against getAll() therefore also fails when a value
     * is stored with another type, such as the string "15".
     */
    private static final Object[][] VALUES = {
        {true, false}, {"mandarin", "cantonese"}, {"small", "medium", "big"}, {15, 30, 50, 100, 200},
    };
    private static final String[] KEYS = {
        "setting_isSimplified", "setting_sound_type", "setting_font_size", "setting_history_size",
    };

    /**
     * Without idle the tab change's fragment transaction has not run, so findViewById would not
     * yet find the tab's views.
     */
    private static void select(TabsFragmentActivity activity, String tab) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        idle();
    }

    /**
     * Fails unless only the image at index chosen is selected. The message "group/i" names the
     * image that failed, for example "2/1" for the medium font image.
     */
    private static void assertSelected(TabsFragmentActivity activity, int group, int chosen) {
        for (int i = 0; i < GROUPS[group].length; i++) {
            ImageView image = activity.findViewById(GROUPS[group][i]);
            assertEquals(group + "/" + i, i == chosen, image.isSelected());
        }
    }

    @Test
    public void eachPressStoresItsValueAndSelectsOnlyItsImage() {
        TabsFragmentActivity activity = start();
        select(activity, "setting");
        // Expected defaults on a first start: simplified, Mandarin, the big font (index 2) and a
        // history size of 15.
        assertSelected(activity, 0, 0);
        assertSelected(activity, 1, 0);
        assertSelected(activity, 2, 2);
        assertSelected(activity, 3, 0);

        // The loop runs from the last image down to the first, so each group ends on its first
        // image. The drawable check after the loop relies on simplified being the last press in
        // group 0.
        for (int group = 0; group < GROUPS.length; group++) {
            for (int i = GROUPS[group].length - 1; i >= 0; i--) {
                activity.findViewById(GROUPS[group][i]).performClick();
                // The whole store is read after each press, so a value written under the wrong key
                // shows up as a mismatch.
                Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(activity).getAll();
                assertEquals(VALUES[group][i], stored.get(KEYS[group]));
                assertSelected(activity, group, i);
            }
        }
        ImageView chosen = activity.findViewById(R.id.img_simplified);
        // A selected image draws from a state list; getCurrent gives the drawable for the current
        // state, which must come from simplifiedpink.
        assertEquals(R.drawable.simplifiedpink, shadowOf(chosen.getDrawable().getCurrent()).getCreatedFromResId());
    }

    @Test
    public void storedValuesAreSelectedAtTheNextStartAndTheOtherTabsFollowThem() throws Exception {
        TabsFragmentActivity activity = start();
        ListView list = type(activity, "ภาษา");
        DetailFragment detail = open(activity, list, 0);
        // The title size is taken while the default big font is in force, to compare with after
        // the change.
        float big = ((TextView) detail.getView().findViewById(R.id.tv_word)).getTextSize();
        select(activity, "setting");
        activity.findViewById(R.id.img_traditional).performClick();
        activity.findViewById(R.id.img_cantonese).performClick();
        activity.findViewById(R.id.imgSmall).performClick();

        // Returning to the search tab must bring the detail that is already shown, and the list
        // behind it, in line with the new settings without searching again.
        select(activity, "search");

        // With traditional script and Cantonese chosen, the hint shows traditional characters and
        // names Jyutping instead of Pinyin.
        assertEquals("漢字 ภาษาไทย Jyutping",
                ((EditText) activity.findViewById(R.id.searchbar_edittext)).getHint().toString());
        assertEquals("ภาษา|1. 語言 jyu5 jin4|ฉันเรียนภาษาจีน\n我學習中文\n\n|", AppTestSupport.texts(detail.getView()));
        float small = ((TextView) detail.getView().findViewById(R.id.tv_word)).getTextSize();
        assertTrue(small < big);
        // Back leads to the result list, whose rows must also show traditional characters with
        // Jyutping and use the small title size.
        activity.onBackPressed();
        idle();
        assertEquals("1. 語言 jyu5 jin4 ", rowText(list, 0, R.id.tv_meaning));
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        assertEquals(small, title.getTextSize(), 0.01);

        // A new start reads the stored preferences, so the settings images show the choices made
        // above rather than the defaults.
        TabsFragmentActivity again = start();
        select(again, "setting");
        assertSelected(again, 0, 1);
        assertSelected(again, 1, 1);
        assertSelected(again, 2, 0);
    }

    @Test
    public void theHistorySizeCapsTheHistoryList() {
        TabsFragmentActivity activity = start();
        // 1 entry plus 30 more joined by "###" makes 31 stored entries, one more than the size
        // chosen below.
        StringBuilder history = new StringBuilder("1,chinese_simplified,th,ภาษา");
        for (int i = 0; i < 30; i++) {
            history.append("###1,chinese_simplified,th,ภาษา");
        }
        SharedPrefs.setPreference(activity, "history", history.toString());
        select(activity, "setting");
        activity.findViewById(R.id.img_collect30).performClick();

        select(activity, "history");

        // With 30 chosen, only 30 of the 31 stored entries are listed.
        assertEquals(30, ((ListView) activity.findViewById(R.id.lv_history)).getCount());
    }

    @Test
    public void aboutShowsTheVersionAndStartsMailAndWebIntents() {
        TabsFragmentActivity activity = start();
        select(activity, "about");
        View about = activity.getSupportFragmentManager().findFragmentByTag("about").getView();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // In the About view, img_simplified is the mail button. The started intent carries the
        // mail intent in EXTRA_INTENT, the way a chooser wraps its target.
        about.findViewById(R.id.img_simplified).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Exactly one recipient address is expected.
        assertArrayEquals(new String[] {"support@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.tell_us), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mail.hasExtra(Intent.EXTRA_SUBJECT));

        about.findViewById(R.id.img_tellfriend).performClick();
        Intent tell = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", tell.getType());
        assertEquals(activity.getString(R.string.tell_fr), tell.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.img_develop).performClick();
        // The develop button starts its view intent directly, so the started intent is not
        // unwrapped here.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.app.example"), web.getData());
    }
}
