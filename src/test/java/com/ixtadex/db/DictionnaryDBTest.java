package com.ixtadex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtadex.fragments.tabs.AppTestSupport;
import com.ixtadex.object.SearchObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class DictionnaryDBTest {

    private DictionnaryDB db;

    @Before
    public void openTheCopiedDictionary() {
        db = AppTestSupport.start().getDB();
    }

    @Test
    public void thaiPrefixPassAndNotLikePassSplitTheMatches() {
        LinkedList<SearchObject> prefix = db.searchThaiByString("chinese_simplified", "ภาษา", true, 10);
        LinkedList<SearchObject> elsewhere = db.searchThaiByString("chinese_simplified", "ภาษา", false, 10);

        assertEquals(2, prefix.size());
        assertEquals("ภาษา", prefix.get(0).getThais());
        assertEquals("ภาษาไทย", prefix.get(1).getThais());
        assertEquals(1, elsewhere.size());
        assertEquals("นักภาษาศาสตร์", elsewhere.get(0).getThais());
    }

    @Test
    public void rowsOfOneWordAreGroupedWithCommas() {
        SearchObject thai = db.searchThaiByString("chinese_simplified", "สวัสดี", true, 10).get(0);
        SearchObject chinese = db.searchChineseByString("chinese_simplified", "學", true, 10, true).get(0);

        assertEquals("你好,,,您好", thai.getChinese_simplifieds());
        assertEquals("nǐ hǎo,,,nín hǎo", thai.getPinYin());
        assertEquals("เรียน,,,ศึกษา", chinese.getThais());
    }

    @Test
    public void anEmptyWordingFindsNoChinese() {
        assertTrue(db.searchChineseByString("chinese_simplified", "", true, 10, true).isEmpty());
    }
}
