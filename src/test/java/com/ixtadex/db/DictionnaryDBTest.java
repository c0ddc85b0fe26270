/*
 * Tests DictionnaryDB against the dictionary file the app copies when it starts. The cases cover
 * prefix and non-prefix Thai searches, rows of one word grouped with ",,,", an empty Chinese
 * query, and each query method closing its cursor. Each test starts the activity afresh through
 * AppTestSupport, so the file is in place before getDB.
 */
package com.ixtadex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.fragments.tabs.AppTestSupport;
import com.ixtadex.object.SearchObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionnaryDBTest {

    private DictionnaryDB db;

    @Before
    public void openTheCopiedDictionary() {
        db = AppTestSupport.start().getDB();
    }

    @Test
    public void thaiPrefixPassAndNotLikePassSplitTheMatches() {
        // true returns words starting with the text and false those containing it elsewhere, so
        // the lists do not overlap: "ภาษา" and "ภาษาไทย" against "นักภาษาศาสตร์".
        LinkedList<SearchObject> prefix = db.searchThaiByString("chinese_simplified", "ภาษา", true, 10);
        LinkedList<SearchObject> elsewhere = db.searchThaiByString("chinese_simplified", "ภาษา", false, 10);

        assertEquals(2, prefix.size());
        // In the prefix list the exact word comes before the longer one.
        assertEquals("ภาษา", prefix.get(0).getThais());
        assertEquals("ภาษาไทย", prefix.get(1).getThais());
        assertEquals(1, elsewhere.size());
        assertEquals("นักภาษาศาสตร์", elsewhere.get(0).getThais());
    }

    @Test
    public void rowsOfOneWordAreGroupedWithCommas() {
        SearchObject thai = db.searchThaiByString("chinese_simplified", "สวัสดี", true, 10).get(0);
        // The traditional query "學" finds the word stored as simplified "学", with both Thai
        // meanings joined.
        SearchObject chinese = db.searchChineseByString("chinese_simplified", "學", true, 10, true).get(0);

        assertEquals("你好,,,您好", thai.getChinese_simplifieds());
        assertEquals("nǐ hǎo,,,nín hǎo", thai.getPinYin());
        assertEquals("เรียน,,,ศึกษา", chinese.getThais());
    }

    @Test
    public void anEmptyWordingFindsNoChinese() {
        // An empty wording gives an empty list, not every row.
        assertTrue(db.searchChineseByString("chinese_simplified", "", true, 10, true).isEmpty());
    }

    @Test
    public void everyQueryClosesItsCursor() throws Exception {
        // The same file opened again, with a factory that keeps each cursor the queries make.
        List<Cursor> cursors = new ArrayList<Cursor>();
        // The field is private, so setAccessible is needed; the current handle is read only for
        // its file path.
        Field handle = DictionnaryDB.class.getDeclaredField("myDataBase");
        handle.setAccessible(true);
        handle.set(db, SQLiteDatabase.openDatabase(((SQLiteDatabase) handle.get(db)).getPath(),
                (database, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READONLY));

        db.searchThaiByString("chinese_simplified", "ภาษา", false, 10);
        db.searchChineseByString("chinese_simplified", "学", true, 10, true);
        db.getDetailThai("ภาษา");
        db.getDetailChinese("chinese_simplified", "学");
        db.getThaiHistorySearchObject("ภาษา");
        db.getChineseHistorySearchObject("学");

        // Six calls, six cursors: each query method opens exactly one, so a method making a second
        // cursor would change this count too.
        assertEquals(6, cursors.size());
        for (Cursor cursor : cursors) {
            // Every recorded cursor must already be closed when its method returns.
            assertTrue(cursor.isClosed());
        }
    }
}
