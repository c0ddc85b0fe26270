/*
 * Runs the app through the search tab: it types a word, opens a result's detail, and checks the
 * detail text and the history kept in preferences. It also checks that Back returns to the list
 * and that the script button flips the script. Each test starts a fresh activity.
 */
package com.ixtadex.fragments.tabs;

import static com.ixtadex.fragments.tabs.AppTestSupport.open;
import static com.ixtadex.fragments.tabs.AppTestSupport.start;
import static com.ixtadex.fragments.tabs.AppTestSupport.texts;
import static com.ixtadex.fragments.tabs.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {

    @Test
    public void aThaiWordShowsTranslationsReadingsAndExamplesAndBackReturnsToTheList() throws Exception {
        TabsFragmentActivity activity = start();
        ListView list = type(activity, "ภาษา");

        DetailFragment detail = open(activity, list, 0);

        View view = detail.getView();
        // The detail is added in the search tab's own container, tab1, over the hidden list.
        assertEquals(R.id.tab1, ((View) view.getParent()).getId());
        // texts ends each TextView with "|": the Thai word, its numbered Chinese with pinyin, then
        // the example pairs in one view.
        assertEquals("ภาษา|1. 语言 yǔ yán|ฉันเรียนภาษาจีน\n我学习中文\n\n|", texts(view));
        // Opening the detail stores one history entry of four comma-separated values, starting
        // with the result's id.
        assertEquals("1,chinese_simplified,th,ภาษา", SharedPrefs.getPreferenceString(activity, "history", ""));

        activity.onBackPressed();
        AppTestSupport.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searchdetail"));
        // Back pops the detail, so the list shows again with its three results and the typed text
        // kept.
        assertEquals(View.VISIBLE, AppTestSupport.searchTab(activity).getView().getVisibility());
        assertEquals(3, list.getCount());
        assertEquals("ภาษา", ((TextView) activity.findViewById(R.id.searchbar_edittext)).getText().toString());
    }

    @Test
    public void aChineseWordShowsThaiMeaningsAndItsScriptButtonFlipsTheScript() throws Exception {
        TabsFragmentActivity activity = start();
        DetailFragment detail = open(activity, type(activity, "学"), 0);

        assertEquals("学 xué|1. เรียน|2. ศึกษา|เขาเรียนหนังสือ\n他在学校读书\n\n|", texts(detail.getView()));

        // The script button switches to traditional and stores setting_isSimplified as false.
        detail.getView().findViewById(R.id.btn_type).performClick();

        // Example 2 has no simplified text, so it shows in the traditional script only.
        assertEquals("學 xué|1. เรียน|2. ศึกษา|เขาเรียนหนังสือ\n他在學校讀書\n\nนักเรียนอ่านหนังสือ\n學生讀書\n\n|",
                texts(detail.getView()));
        assertEquals(false, SharedPrefs.getPreferenceBoolean(activity, "setting_isSimplified", true));
        // The entry for 学 now carries "zh-tw", the script the button chose.
        assertEquals("6,chinese_simplified,zh-tw,学", SharedPrefs.getPreferenceString(activity, "history", ""));
    }

    @Test
    public void historyKeepsTheNewestEntriesAndMovesARepeatedWordToTheEnd() throws Exception {
        TabsFragmentActivity activity = start();
        // A history size of 2 keeps only the two newest entries.
        SharedPrefs.setPreference(activity, "setting_history_size", 2);

        // Four opens trace as [ภาษาไทย], [ภาษาไทย, เรียน], then the repeat moves ภาษาไทย to the
        // end as [เรียน, ภาษาไทย], and น้ำ pushes out the oldest, เรียน, leaving ภาษาไทย then น้ำ
        // joined by "###".
        for (String word : new String[] {"ภาษาไทย", "เรียน", "ภาษาไทย", "น้ำ"}) {
            open(activity, type(activity, word), 0);
            activity.onBackPressed();
        }

        assertEquals("2,chinese_simplified,th,ภาษาไทย###9,chinese_simplified,th,น้ำ",
                SharedPrefs.getPreferenceString(activity, "history", ""));
    }
}
