/*
 * Wraps a read-only SQLite dictionary that ships as an app asset and answers Thai-to-Chinese and
 * Chinese-to-Thai lookups. getDb keeps one shared instance in a static field. When the app's
 * version name differs from the "dbVersion" value in shared preferences, getDb builds a new
 * instance, copies the asset onto the device file, opens it read-only into myDataBase and stores
 * the new version. Every search, detail and history method reads through that myDataBase handle,
 * so openDataBase must have run first. Results come back as SearchObject lists, single
 * SearchObjects or column-name maps, with grouped values joined by ",,,".
 */
package com.ixtadex.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtadex.object.SearchObject;
import com.ixtadex.utils.SharedPrefs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class DictionnaryDB extends SQLiteOpenHelper {

    /**
     * Concatenated directly with DB_NAME in checkDataBase, copyDataBase and openDataBase, so the
     * two fields together give the one path that is checked, written and opened.
     */
    private static String DB_PATH = "/data/data/com.ixtadex.classifier/databases/database.db";
    /**
     * Serves as the asset file name in copyDataBase, as the helper's database name in the short
     * constructor, and as the tail of the device path.
     */
    private static String DB_NAME = "dictionary.sqlite";

    /**
     * Set by openDataBase and used by every query method. It stays null until then, and close()
     * closes it before the helper's own connection.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;
    /**
     * Instance shared across calls by getDb; it is replaced whenever the stored version differs
     * from the app's version name.
     */
    private static DictionnaryDB dictionnaryDB;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public DictionnaryDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.myContext = context;
    }

    /**
     * Fixes the name to DB_NAME and the version to 1. onCreate and onUpgrade are empty, so the
     * helper defines no schema and the content comes only from the copied asset.
     */
    public DictionnaryDB(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Opening read-only throws SQLiteException when the file is missing or unreadable, which
        // leaves checkDB null; that null is how absence is reported. A handle that does open is
        // closed at once, since only existence matters.
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database is not yet created
        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, and the loop stops on any value not above zero. A
        // 2500-byte asset is written as 1024, 1024 and then 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Both branches take the same steps. getReadableDatabase makes the helper open or create its
     * own DB_NAME database, then copyDataBase writes the asset over the target path. An
     * IOException from the copy is rethrown as an Error.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        // dbExist only chooses between two identical branches, so the asset is copied whether or
        // not the file was already there.
        if (dbExist) {
            this.getReadableDatabase();
            try {

                copyDataBase();

            } catch (IOException e) {

                throw new Error("Database could not be copied");

            }

        } else {
            this.getReadableDatabase();
            try {

                copyDataBase();

            } catch (IOException e) {

                throw new Error("Database could not be copied");

            }

        }

    }

    /**
     * Opens the database so it can be accessed.
     *
     * @throws SQLException
     */
    public void openDataBase() throws SQLException {

        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opened read-only, so writes through myDataBase fail. A missing or unreadable file throws
        // SQLiteException here rather than on the first query.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * Closes the directly opened handle first, then lets SQLiteOpenHelper close any connection it
     * opened itself.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static DictionnaryDB getDb(Context con) {
        PackageManager versionManager = con.getPackageManager();
        // Kept if the package lookup fails; it is then compared with the stored value like any
        // other version string.
        String appVer = "-1";
        try {
            PackageInfo versionInfo = versionManager.getPackageInfo(con.getPackageName(), 0);
            appVer = versionInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With nothing stored, the default is "-", so a first run takes the copy path unless the
        // app's version name is also "-".
        String dbVer = SharedPrefs.getPreferenceString(con, "dbVersion", "-");
        // There are two triggers: no cached instance, such as after a process restart, or a
        // version mismatch. Only a mismatch copies the asset; an empty cache with matching
        // versions just reopens the existing file. For example, stored "1.2" and app "1.3" gives a
        // new instance, a copy, an open and a stored "1.3". The next call, with the cache set and
        // both values "1.3", returns the cached instance unchanged.
        if (dictionnaryDB == null || !dbVer.equals(appVer)) {
            dictionnaryDB = new DictionnaryDB(con);
            if (!dbVer.equals(appVer)) {
                try {
                    dictionnaryDB.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }
            }

            dictionnaryDB.openDataBase();
            // Written only after the copy and open succeed. A failed copy throws before this line,
            // so the old value stays and the next call tries again.
            SharedPrefs.setPreference(con, "dbVersion", appVer);
        }
        return dictionnaryDB;
    }

    /**
     * Runs a LIKE search on the thai column. With startWith set, the pattern is "wording%";
     * otherwise it is "%wording%" with prefix matches excluded, so a prefix call and a non-prefix
     * call return disjoint rows. For example, "ab" with startWith false binds "%ab%" and "ab%",
     * which matches "xaby" but not "abc". Rows are grouped per distinct thai value, and each
     * group's Chinese, pinyin and jyutping values are joined by ",,,".
     */
    public LinkedList<SearchObject> searchThaiByString(String type, String wording, boolean startWith, int limit) {
        // LIKE pattern prefix: match anywhere unless startWith is set
        String preString = "%";
        if (startWith) {
            preString = "";
        }
        String sql = "SELECT rowid,thai, GROUP_CONCAT( chinese_simplified  , \",,,\") as chinese_simplified_new , " +
                "GROUP_CONCAT(chinese_traditional , \",,,\") as chinese_traditional_new , " +
                "GROUP_CONCAT( pinyin  , \",,,\") as pinyin_new , " +
                "GROUP_CONCAT( jyutping  , \",,,\") as  jyutping_new  FROM dictionary WHERE thai like ?";
        ArrayList<String> args = new ArrayList<String>();
        // wording is bound as an argument, so quotes in it cannot alter the SQL. Any % or _ inside
        // wording still act as LIKE wildcards, because no ESCAPE clause is given.
        args.add(preString + wording + "%");

        if (!startWith) {
            sql = sql + " and thai not like ?";
            args.add(wording + "%");
        }
        // limit caps the number of grouped rows, not raw table rows.
        sql = sql + " group by thai order by thai limit " + limit + ";";
        LinkedList<SearchObject> listObj = new LinkedList<SearchObject>();
        // Try-with-resources closes the cursor. Any exception, including one from a null
        // myDataBase before openDataBase, is swallowed, and the list collected so far is returned,
        // possibly empty.
        try (Cursor c = myDataBase
                    .rawQuery(sql, args.toArray(new String[0]))) {
            // Indexes are resolved once by the aliases in the SELECT. In a grouped query, SQLite
            // takes rowid from one of the grouped rows.
            int id = c.getColumnIndex("rowid");
            int thai = c.getColumnIndex("thai");
            int chinese_simplifiedColumn = c
                    .getColumnIndex("chinese_simplified_new");
            int chinese_traditionalColumn = c
                    .getColumnIndex("chinese_traditional_new");
            int pinyinColumn = c.getColumnIndex("pinyin_new");
            int jyutpingColumn = c.getColumnIndex("jyutping_new");
            if (c.moveToFirst()) {
                do {

                    // Argument order is id (rowid as text), simplified, traditional, thai, pinyin,
                    // jyutping, followed by three empty strings.
                    SearchObject obj = new SearchObject("" + c.getInt(id), c
                            .getString(chinese_simplifiedColumn), c
                            .getString(chinese_traditionalColumn), c
                            .getString(thai), c
                            .getString(pinyinColumn), c
                            .getString(jyutpingColumn), "", "", "");

                    listObj.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        }
        return listObj;

    }

    /**
     * A null or empty wording returns an empty list without touching the database. Otherwise it
     * ORs three conditions: simplified, traditional, and either pinyin_search (pinyin true) or
     * jyutping (pinyin false). Each uses the same startWith rule as the Thai search. Rows are
     * grouped by the simplified/traditional pair, and their Thai values are joined by ",,,".
     */
    public LinkedList<SearchObject> searchChineseByString(String type, String wording, boolean startWith, int limit, boolean pinyin) {

        // LIKE pattern prefix: match anywhere unless startWith is set
        String preString = "%";
        LinkedList<SearchObject> listObj;
        if (wording != null && wording.length() > 0) {
            if (startWith) {
                preString = "";
            }


            StringBuilder sql = new StringBuilder();
            ArrayList<String> args = new ArrayList<String>();
            sql.append("SELECT rowid , chinese_simplified, chinese_traditional,pinyin,jyutping, GROUP_CONCAT(thai , \",,,\") as thai_new" +
                    " FROM dictionary WHERE (chinese_simplified like ?");
            // Every appended condition adds its own arguments right after its placeholders, so
            // args must stay in the same order as the SQL appends. With startWith false, "w" binds
            // "%w%" and "w%" three times, six arguments in all.
            args.add(preString + wording + "%");
            if (!startWith) {
                sql.append(" and chinese_simplified not like ?");
                args.add(wording + "%");
            }
            sql.append(") or (chinese_traditional like ?");
            args.add(preString + wording + "%");
            if (!startWith) {
                sql.append(" and chinese_traditional not like ?");
                args.add(wording + "%");
            }
            if (pinyin) {
                sql.append(") or (pinyin_search like ?");
                args.add(preString + wording + "%");
                if (!startWith) {
                    sql.append(" and pinyin_search not like ?");
                    args.add(wording + "%");
                }
            } else {
                sql.append(") or (jyutping like ?");
                args.add(preString + wording + "%");
                if (!startWith) {
                    sql.append(" and jyutping not like ?");
                    args.add(wording + "%");
                }
            }
            // The leading ")" closes the last condition group opened above.
            sql.append(") group by chinese_simplified , chinese_traditional order by ");
            // A first character below 0x80 is treated as romanisation, and results are sorted by
            // the chosen romanisation column; anything else sorts by the character columns. For
            // example, "ni" with pinyin orders by pinyin_search, while "你" orders by
            // chinese_simplified, chinese_traditional.
            if (wording.charAt(0) < 0x80) {
                if (pinyin) {
                    sql.append("pinyin_search limit " + limit + ";");
                } else {
                    sql.append("jyutping limit " + limit + ";");
                }
            } else {
                sql.append("chinese_simplified, chinese_traditional limit " + limit + ";");
            }

            listObj = new LinkedList<SearchObject>();
            try (Cursor c = myDataBase.rawQuery(sql.toString(), args.toArray(new String[0]))) {
                int id = c.getColumnIndex("rowid");
                int chinese_simplifiedColumn = c
                        .getColumnIndex("chinese_simplified");
                int chinese_traditionalColumn = c
                        .getColumnIndex("chinese_traditional");
                int pinyinColumn = c.getColumnIndex("pinyin");
                int jyutpingColumn = c.getColumnIndex("jyutping");
                int thai_newColumn = c.getColumnIndex("thai_new");

                if (c.moveToFirst()) {
                    do {

                        // Holds every Thai value in the group joined by ",,,", passed as the
                        // SearchObject's Thai field.
                        String thaiDetail = c.getString(thai_newColumn);

                        SearchObject obj = new SearchObject("" + c.getInt(id), c
                                .getString(chinese_simplifiedColumn), c
                                .getString(chinese_traditionalColumn), thaiDetail, c
                                .getString(pinyinColumn), c
                                .getString(jyutpingColumn), "", "", "");
                        listObj.add(obj);
                    } while (c.moveToNext());
                }
            } catch (SQLiteException e) {
                // Failures are printed, and the rows gathered before the failure are still
                // returned.
                e.printStackTrace();

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            listObj = new LinkedList<SearchObject>();
        }
        return listObj;
    }

    /**
     * Looks up exact matches on thai and returns one map per row. Each map is keyed by column name
     * and holds every column read as a string. No match, or any exception, yields an empty list.
     */
    public ArrayList<HashMap<String, String>> getDetailThai(String word) {
        String sql = "select * from dictionary where thai = ?";
        ArrayList<HashMap<String, String>> returnResult = new ArrayList<HashMap<String, String>>();
        try (Cursor c = myDataBase.rawQuery(sql, new String[]{word})) {
            if (c.moveToFirst()) {
                do {
                    // Names are the same for every row; each index is resolved from its name
                    // before reading the value.
                    String[] columnName = c.getColumnNames();
                    HashMap<String, String> obj = new HashMap<String, String>();
                    for (int i = 0; i < columnName.length; i++) {
                        int detailColumn = c.getColumnIndex(columnName[i]);
                        String value = c.getString(detailColumn);
                        obj.put(columnName[i], value);
                    }
                    returnResult.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        }
        return returnResult;
    }

    /**
     * type is placed directly into the WHERE clause as a column name, so it has to name an
     * existing dictionary column such as chinese_traditional; word is bound. Maps are built the
     * same way as in getDetailThai.
     */
    public ArrayList<HashMap<String, String>> getDetailChinese(String type, String word) {
        String sql = "select * from dictionary where " + type + " = ?";
        ArrayList<HashMap<String, String>> returnResult = new ArrayList<HashMap<String, String>>();
        try (Cursor c = myDataBase.rawQuery(sql, new String[]{word})) {
            if (c.moveToFirst()) {
                do {
                    String[] columnName = c.getColumnNames();
                    HashMap<String, String> obj = new HashMap<String, String>();
                    for (int i = 0; i < columnName.length; i++) {
                        int detailColumn = c.getColumnIndex(columnName[i]);
                        String value = c.getString(detailColumn);
                        obj.put(columnName[i], value);
                    }
                    returnResult.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        }
        return returnResult;
    }

    /**
     * Exact-match form of the Thai search that returns only the first grouped row. Grouping by
     * thai under an equality filter yields at most one group. A null or empty word, no match, or
     * an exception gives null.
     */
    public SearchObject getThaiHistorySearchObject(String word) {
        SearchObject searchObject;
        if (word != null && word.length() > 0) {


            String sql = "SELECT rowid,thai, GROUP_CONCAT( chinese_simplified  , \",,,\") as chinese_simplified_new , " +
                    "GROUP_CONCAT(chinese_traditional , \",,,\") as chinese_traditional_new , " +
                    "GROUP_CONCAT( pinyin  , \",,,\") as pinyin_new , " +
                    "GROUP_CONCAT( jyutping  , \",,,\") as  jyutping_new  FROM dictionary WHERE thai = ?";

            sql = sql + " group by thai order by thai;";

            searchObject = null;
            try (Cursor c = myDataBase
                        .rawQuery(sql, new String[]{word})) {
                int id = c.getColumnIndex("rowid");
                int thai = c.getColumnIndex("thai");
                int chinese_simplifiedColumn = c
                        .getColumnIndex("chinese_simplified_new");
                int chinese_traditionalColumn = c
                        .getColumnIndex("chinese_traditional_new");
                int pinyinColumn = c.getColumnIndex("pinyin_new");
                int jyutpingColumn = c.getColumnIndex("jyutping_new");
                if (c.moveToFirst()) {
                    SearchObject obj = new SearchObject("" + c.getInt(id), c
                            .getString(chinese_simplifiedColumn), c
                            .getString(chinese_traditionalColumn), c
                            .getString(thai), c
                            .getString(pinyinColumn), c
                            .getString(jyutpingColumn), "", "", "");
                    // Returning inside the try block still closes the cursor.
                    return obj;
                }
            } catch (Exception e) {
            }
        } else {
            searchObject = null;
        }
        return searchObject;

    }

    /**
     * Matches word exactly against simplified or traditional, grouped by the pair. Several groups
     * can match, for example when word is the simplified form of one entry and the traditional
     * form of another. Only the first is returned, and with no ORDER BY, SQLite decides which
     * comes first.
     */
    public SearchObject getChineseHistorySearchObject(String word) {
        SearchObject searchObject;
        if (word != null && word.length() > 0) {


            StringBuilder sql = new StringBuilder();
            sql.append("SELECT rowid , chinese_simplified, chinese_traditional,pinyin,jyutping, GROUP_CONCAT(thai , \",,,\") as thai_new" +
                    " FROM dictionary WHERE (chinese_simplified = ?");

            sql.append(") or (chinese_traditional = ?");

            sql.append(") group by chinese_simplified , chinese_traditional");


            searchObject = null;
            // The same word fills both placeholders, one for each column.
            try (Cursor c = myDataBase.rawQuery(sql.toString(), new String[]{word, word})) {
                int id = c.getColumnIndex("rowid");
                int chinese_simplifiedColumn = c
                        .getColumnIndex("chinese_simplified");
                int chinese_traditionalColumn = c
                        .getColumnIndex("chinese_traditional");
                int pinyinColumn = c.getColumnIndex("pinyin");
                int jyutpingColumn = c.getColumnIndex("jyutping");
                int thai_newColumn = c.getColumnIndex("thai_new");

                if (c.moveToFirst()) {
                    String thaiDetail = c.getString(thai_newColumn);

                    SearchObject obj = new SearchObject("" + c.getInt(id), c
                            .getString(chinese_simplifiedColumn), c
                            .getString(chinese_traditionalColumn), thaiDetail, c
                            .getString(pinyinColumn), c
                            .getString(jyutpingColumn), "", "", "");
                    return obj;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            searchObject = null;
        }
        // searchObject is only ever assigned null, so a non-null result comes only from the early
        // return inside the try.
        return searchObject;

    }
}
