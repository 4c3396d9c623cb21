/*
 * Gives the same open, check, read and close sequence as DBController for the English file
 * sonnikeng.db. Here entries are spread over three tables, english, kulinar and miller, each keyed
 * by a slovo column with its text in Opis. readBase merges the words of all three tables into the
 * shared words list. readSon gathers at most one interpretation from each table for a given word.
 * open() must run first, because every query uses the database field directly.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DBControllerEng  {

    /**
     * Static, so constructing another DBControllerEng replaces the helper seen by all instances.
     */
    public static DBhelper db;
    public SQLiteDatabase database;

    private static final int DATABASE_VERSION = 1;
    private static final String DB_NAME = "sonnikeng.db";
    List<String> lons;
    List<String> lats;
    List<String> names;
    HashMap<String, String> songo;
    /**
     * Accumulates across checkbase and readBase calls; nothing clears it.
     */
    List<String> words;


    public DBControllerEng(Context context) {
        db = new DBhelper(context, DB_NAME, null, DATABASE_VERSION);
        words = new ArrayList<>();
    }


    /**
     * On failure this only prints the exception and leaves database unchanged.
     */
    public void open() throws SQLException {
        try {
            database = db.getWritableDatabase();
            Log.d("MyTag", "" + database.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when row _id 1 of english can be read; a SQLiteException yields false. The word
     * it reads is appended to words.
     */
    public boolean checkbase() {
        Cursor cursor;
        boolean result = false;
        try {
            cursor = database.rawQuery("SELECT slovo FROM english WHERE _id = '1'", null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex("slovo"));
            words.add(name);
            cursor.close();
            cursor.moveToNext();
            result = true;
        } catch (SQLiteException e) {

        }

        return result;
    }

    /**
     * Reads english, then kulinar, then miller, appending each new word to words and returning
     * that list. One dedupe set spans all three tables, so a word found in several appears once,
     * at the position of its first table.
     */
    public List<String> readBase() {

        // Unlike DBController, this comparison is case-sensitive, so "Cat" and "cat" are both
        // kept.
        HashSet<String> dedupe = new HashSet<>();
        Cursor cursor = database.rawQuery("SELECT slovo FROM english", null);
        cursor.moveToFirst();
        do {

            try {
                String name = cursor.getString(cursor.getColumnIndex("slovo"));
                if (dedupe.add(name)) {
                    words.add(name);
                }


            } catch (SQLiteException e) {
            }


        } while (cursor.moveToNext());
        cursor.close();
        cursor = database.rawQuery("SELECT slovo FROM kulinar", null);
        cursor.moveToFirst();
        do {
            try {
                String name = cursor.getString(cursor.getColumnIndex("slovo"));
                if (dedupe.add(name)) {
                    words.add(name);
                }


            } catch (SQLiteException e) {
            }


        } while (cursor.moveToNext());
        cursor.close();
        cursor = database.rawQuery("SELECT slovo FROM miller", null);
        cursor.moveToFirst();
        do {
            try {
                String name = cursor.getString(cursor.getColumnIndex("slovo"));
                if (dedupe.add(name)) {
                    words.add(name);
                }


            } catch (SQLiteException e) {
            }


        } while (cursor.moveToNext());
        cursor.close();
        return words;
    }

    /**
     * Counts only the rows of english, not those of kulinar or miller.
     */
    public int getProfilesCount() {
        String countQuery = "SELECT  * FROM english";
        Cursor cursor = database.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        // return count
        return cnt;
    }


    /**
     * Each table is queried in its own try, so a word missing from english still gets its kulinar
     * and miller entries. The result runs english, then culinary, then Miller, and any empty Opis
     * text is left out.
     */
    public List<Sonnik> readSon(String word) {
        Cursor cursor = null;
        List<Sonnik> strings = new ArrayList<>();
        try {
            cursor = database.rawQuery("SELECT Opis FROM english WHERE slovo = ?", new String[]{String.valueOf(word)});
            // With no matching row, getString throws CursorIndexOutOfBoundsException, and the
            // catch turns that into a skipped entry.
            cursor.moveToFirst();
            String english = cursor.getString(cursor.getColumnIndex("Opis"));
            if (english.length() != 0) {
                strings.add(new Sonnik("English dream book Zedkielom (Morrison)", english));
            }
            cursor.close();
        } catch (CursorIndexOutOfBoundsException e) {
            cursor.close();
        }
        try {
            cursor = database.rawQuery("SELECT Opis FROM kulinar WHERE slovo = ?", new String[]{String.valueOf(word)});
            cursor.moveToFirst();
            String kulinar = cursor.getString(cursor.getColumnIndex("Opis"));
            if (kulinar.length() != 0) {
                strings.add(new Sonnik("Culinary Dream Interpretation", kulinar));
            }
            cursor.close();
        } catch (CursorIndexOutOfBoundsException e) {
            cursor.close();
        }
        try {
            cursor = database.rawQuery("SELECT Opis FROM miller WHERE slovo = ?", new String[]{String.valueOf(word)});
            cursor.moveToFirst();
            String miller = cursor.getString(cursor.getColumnIndex("Opis"));
            if (miller.length() != 0) {
                strings.add(new Sonnik("Miller Dream Interpretation", miller));
            }
            cursor.close();
        } catch (CursorIndexOutOfBoundsException e) {
            cursor.close();
        }

        return strings;
    }


    /**
     * Commits the insert only if it returns normally; otherwise endTransaction in the finally
     * block rolls it back.
     */
    public void transactionInsert(String val) {
        database.beginTransaction();
        try {
            insert(val);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Targets connections_table_ru in the English file, using the same column as
     * DBController.insert.
     */
    public void insert(String val) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("iupac_name_en", val);
        database.insert("connections_table_ru", null, contentValues);
    }

    /**
     * Closes through the helper when the handle is open, then closes the handle; a SQLException is
     * printed.
     */
    public void close() {
        try {
            if (database != null && database.isOpen()) {
                db.close();
            }
            database.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
