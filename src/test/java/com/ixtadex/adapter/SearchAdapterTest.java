/*
 * Tests how SearchAdapter renders a single result row. bind builds a one-item adapter for a
 * language with the simplified script and returns the row view; text reads one TextView of it. The
 * cases cover pairing readings with headwords, cutting text at "--", and a detail replacing the
 * meanings.
 */
package com.ixtadex.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtadex.classifier.R;
import com.ixtadex.object.SearchObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    private View bind(String lang, SearchObject obj) {
        LinkedList<SearchObject> list = new LinkedList<SearchObject>();
        list.add(obj);
        SearchAdapter adapter = new SearchAdapter(RuntimeEnvironment.getApplication(), list, "search");
        adapter.setLang(lang);
        adapter.setType("chinese_simplified");
        // A null convertView makes getView build a fresh row each call, so bindings never share a
        // view.
        return adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsArePairedOnlyWhenTheCountsMatch() {
        assertEquals("1. 你好 nǐ hǎo 2. 您好 nín hǎo ", text(bind("th",
                new SearchObject("1", "你好,,,您好", "", "สวัสดี", "nǐ hǎo,,,nín hǎo", "", "", "", "")), R.id.tv_meaning));
        // Two headwords but one pinyin: the counts differ, so neither headword gets a reading.
        assertEquals("1. 你好 2. 您好 ", text(bind("th",
                new SearchObject("1", "你好,,,您好", "", "สวัสดี", "nǐ hǎo", "", "", "", "")), R.id.tv_meaning));
    }

    @Test
    public void onlyTheTextBeforeTwoDashesIsShown() {
        SearchObject water = new SearchObject("9", "水--名词", "水--名詞", "น้ำ", "shuǐ", "seoi2", "", "", "");

        // In "th" the meaning line shows the simplified "水" with its pinyin; in "zh-tw" the title
        // shows the traditional headword. Both are cut before "--".
        assertEquals("1. 水 shuǐ ", text(bind("th", water), R.id.tv_meaning));
        assertEquals("水", text(bind("zh-tw", water), R.id.tv_title));
    }

    @Test
    public void aDetailReplacesTheMeanings() {
        View row = bind("zh-tw", new SearchObject("6", "学", "學", "เรียน,,,ศึกษา", "xué", "hok6", "see also", "", ""));

        // The two Thai meanings are not listed; the detail text stands alone in tv_meaning.
        assertEquals("see also", text(row, R.id.tv_meaning));
    }
}
