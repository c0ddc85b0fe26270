/*
 * Tests for the search tab. The kind of text typed picks the search: Thai text and text starting
 * with a digit search Thai words, Chinese characters search headwords, and Latin letters search
 * the reading, which is Pinyin or Jyutping according to the sound setting. The AppTestSupport type
 * helper enters text and waits for the results, and rowText reads one view of a row. Some tests
 * reach into Tab1Fragment's searching, limit and resultHandler to check how results are handed
 * from the worker to the UI thread.
 */
package com.ixtadex.fragments.tabs;

import static com.ixtadex.fragments.tabs.AppTestSupport.rowText;
import static com.ixtadex.fragments.tabs.AppTestSupport.start;
import static com.ixtadex.fragments.tabs.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tab1FragmentTest {

    @Test
    public void thaiListsWordsStartingWithItFirstThenTheOthers() throws Exception {
        ListView list = type(start(), "ภาษา");

        // Rows that start with the text come first and are followed by rows that only contain it:
        // ภาษา, then ภาษาไทย, then นักภาษาศาสตร์.
        assertEquals(3, list.getCount());
        assertEquals("ภาษา", rowText(list, 0, R.id.tv_title));
        // A meaning row is numbered and ends with a space: "1. ", the characters, then the
        // reading.
        assertEquals("1. 语言 yǔ yán ", rowText(list, 0, R.id.tv_meaning));
        assertEquals("ภาษาไทย", rowText(list, 1, R.id.tv_title));
        assertEquals("นักภาษาศาสตร์", rowText(list, 2, R.id.tv_title));
    }

    @Test
    public void textStartingWithADigitIsSearchedAsThai() throws Exception {
        ListView list = type(start(), "24");

        assertEquals(1, list.getCount());
        assertEquals("24 ชั่วโมง", rowText(list, 0, R.id.tv_title));
    }

    @Test
    public void chineseCharactersListTitleReadingAndThaiMeanings() throws Exception {
        TabsFragmentActivity activity = start();
        ListView list = type(activity, "学");

        assertEquals("学", rowText(list, 0, R.id.tv_title));
        assertEquals("xué", rowText(list, 0, R.id.tv_pinyin));
        assertEquals("1. เรียน 2. ศึกษา ", rowText(list, 0, R.id.tv_meaning));

        // Traditional input still finds words while simplified script is set, and the titles are
        // shown in simplified characters.
        list = type(activity, "語言");
        assertEquals(2, list.getCount());
        assertEquals("语言", rowText(list, 0, R.id.tv_title));
        assertEquals("语言学家", rowText(list, 1, R.id.tv_title));
    }

    @Test
    public void latinLettersSearchPinyinOrderedByIt() throws Exception {
        // Expected order: the two words whose reading begins with yu, then 泰语, in which yu is the
        // second syllable.
        ListView list = type(start(), "yu");

        assertEquals(3, list.getCount());
        assertEquals("语言", rowText(list, 0, R.id.tv_title));
        assertEquals("语言学家", rowText(list, 1, R.id.tv_title));
        assertEquals("泰语", rowText(list, 2, R.id.tv_title));
    }

    @Test
    public void latinLettersSearchJyutpingWhenTheSoundIsCantonese() throws Exception {
        TabsFragmentActivity activity = start();
        // The preference is set before typing, so the search reads the Cantonese setting when it
        // runs.
        SharedPrefs.setPreference(activity, "setting_sound_type", "cantonese");
        ListView list = type(activity, "hok");

        assertEquals(2, list.getCount());
        assertEquals("学", rowText(list, 0, R.id.tv_title));
        assertEquals("hok6", rowText(list, 0, R.id.tv_pinyin));
        assertEquals("语言学家", rowText(list, 1, R.id.tv_title));
    }

    @Test
    public void scriptButtonSwitchesStoredScriptHintAndRows() throws Exception {
        TabsFragmentActivity activity = start();
        ListView list = type(activity, "学");
        EditText field = activity.findViewById(R.id.searchbar_edittext);
        assertEquals("汉字 ภาษาไทย Pinyin", field.getHint().toString());

        // One press switches the stored script to traditional, changes the hint and the button
        // image, and redraws the rows already shown without searching again.
        activity.findViewById(R.id.btn_type).performClick();

        assertFalse(SharedPrefs.getPreferenceBoolean(activity, "setting_isSimplified", true));
        assertEquals("漢字 ภาษาไทย Pinyin", field.getHint().toString());
        ImageView button = activity.findViewById(R.id.btn_type);
        assertEquals(R.drawable.simplified, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("學", rowText(list, 0, R.id.tv_title));
    }

    @Test
    public void clearEmptiesTheFieldAndStartsNoSearch() throws Exception {
        TabsFragmentActivity activity = start();
        type(activity, "ภาษา");

        activity.findViewById(R.id.searchbar_image_delete).performClick();

        assertEquals("", ((EditText) activity.findViewById(R.id.searchbar_edittext)).getText().toString());
        // Clearing the field must not leave a search marked as running.
        assertFalse(AppTestSupport.searchTab(activity).searching);
    }

    @Test
    public void textTypedDuringASearchIsSearchedAfterIt() throws Exception {
        TabsFragmentActivity activity = start();
        EditText field = activity.findViewById(R.id.searchbar_edittext);
        // The second text arrives while the first search may still be running; only the final
        // text's single result may be shown.
        field.setText("ภ");
        field.setText("ภาษาไทย");

        ListView list = AppTestSupport.awaitSearch(activity);

        assertEquals(1, list.getCount());
        assertEquals("ภาษาไทย", rowText(list, 0, R.id.tv_title));
    }

    @Test
    public void shownRowsStayUntilTheUiThreadTakesTheNewResults() throws Exception {
        TabsFragmentActivity activity = start();
        ListView list = type(activity, "学");
        int shown = list.getCount();
        Tab1Fragment tab = AppTestSupport.searchTab(activity);

        ((EditText) activity.findViewById(R.id.searchbar_edittext)).setText("ภาษาไทย");
        // Polls for at most 500 × 10 ms = 5 s until message 200 is queued, that is, the worker has
        // finished but the UI thread has not yet taken the results.
        for (int i = 0; i < 500 && !tab.resultHandler.hasMessages(200); i++) {
            Thread.sleep(10);
        }

        // A layout pass now must find neither the rows nor their language changed behind the ListView.
        assertEquals(shown, list.getAdapter().getCount());
        assertEquals("学", rowText(list, 0, R.id.tv_title));
        // Once the queue has run, the new single result is shown.
        assertEquals(1, AppTestSupport.awaitSearch(activity).getCount());
    }

    @Test
    public void theLimitIsSharedBetweenBothPasses() throws Exception {
        TabsFragmentActivity activity = start();
        // With a limit of 2, the starts-with pass fills both slots with ภาษา and ภาษาไทย, so the
        // contains pass adds nothing and นักภาษาศาสตร์ is left out.
        AppTestSupport.searchTab(activity).limit = 2;

        ListView list = type(activity, "ภาษา");

        assertEquals(2, list.getCount());
        assertEquals("ภาษาไทย", rowText(list, 1, R.id.tv_title));
    }

    @Test
    public void aSecondStartStillSearches() throws Exception {
        // The first activity is thrown away; a second instance must still find results.
        start();
        ListView list = type(start(), "ภาษาไทย");

        assertEquals(1, list.getCount());
    }
}
