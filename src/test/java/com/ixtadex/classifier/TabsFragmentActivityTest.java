/*
 * Checks that a started app has the four tagged tabs, with the search tab current and its search
 * field present. It also checks that no Loading dialog is left once idle and that the dictionary
 * answers a Thai search.
 */
package com.ixtadex.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.ixtadex.fragments.tabs.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsFragmentActivityTest {

    @Test
    public void startShowsFourTabsAndOpensTheDictionary() {
        TabsFragmentActivity activity = AppTestSupport.start();

        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        for (String tag : new String[] {"search", "history", "setting", "about"}) {
            assertNotNull(tag, shadowOf(tabHost).getSpecByTag(tag));
        }
        assertEquals("search", tabHost.getCurrentTabTag());
        assertNotNull(activity.findViewById(R.id.searchbar_edittext));
        // start idles the main looper, so a Loading dialog still found would mean the search tab
        // never finished preparing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Loading"));
        // A prefix search for a whole word returns that word first.
        assertEquals("ภาษาไทย", activity.getDB().searchThaiByString("chinese_simplified", "ภาษาไทย", true, 10)
                .get(0).getThais());
    }
}
