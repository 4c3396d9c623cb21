/*
 * Wraps the Russian dream-book database file sonnik.db, opened through a DBhelper, and answers
 * lookups against its sonnik table. Callers construct it, call open() to get the writable handle,
 * then use checkbase, readBase or readSon, and finally call close(). The words list is instance
 * state shared by checkbase and readBase, so names keep accumulating across calls. readSon turns
 * one word's row into a list of labelled interpretations and skips empty columns.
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

public class DBController  {

    /**
     * Static, so every new DBController replaces the helper that all instances of this class use,
     * including in close().
     */
    public static DBhelper db;
    public SQLiteDatabase database;

    private static final int DATABASE_VERSION = 1;
    private static final String DB_NAME = "sonnik.db";
    List<String> lons;
    List<String> lats;
    List<String> names;
    HashMap<String,String> songo;
    /**
     * Filled by checkbase and readBase and never cleared, so it grows with each call.
     */
    List<String> words;



    public DBController(Context context) {
        db = new DBhelper(context, DB_NAME, null, DATABASE_VERSION);
        words = new ArrayList<>();
    }


    /**
     * Must be called before any query method, since they all use the database field directly. On
     * failure the exception is only printed, and database keeps its previous value, which is null
     * on the first call.
     */
    public  void open() throws SQLException {
        try {
            database = db.getWritableDatabase();
            Log.d("MyTag","" + database.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports whether the sonnik table can be queried by reading the name in row id 1; any
     * SQLiteException, such as a missing table, yields false. As a side effect the name it reads
     * is appended to words.
     */
    public boolean checkbase(){
Cursor cursor;
        boolean result=false;
        try {
            cursor = database.rawQuery("SELECT name FROM sonnik WHERE id = '1'", null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            words.add(name);
            cursor.close();
            cursor.moveToNext();
            result= true;
        } catch (SQLiteException e) {

        }

        return result;
    }

    /**
     * Appends every distinct name from sonnik to words and returns that same list, not a copy. The
     * do-while handles the first row before the first moveToNext.
     */
    public List<String> readBase() {

        // Created per call, so it only filters duplicates within this read, not names that words
        // already holds from checkbase or from earlier calls.
        HashSet<String> dedupe = new HashSet<>();
        Cursor cursor = database.rawQuery("SELECT name FROM sonnik", null);
        cursor.moveToFirst();
        do {

                try {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // case-insensitive de-duplication
                    if (dedupe.add(name.toLowerCase())) {
                        // The first spelling seen is kept: reading "Кот" and then "кот" stores
                        // only "Кот".
                        words.add(name);
                    }


                } catch (SQLiteException e) {
                }


        } while (cursor.moveToNext());
        cursor.close();
        return words;
    }

    /**
     * Counts the rows in sonnik by selecting them all and reading the cursor's size.
     */
    public int getProfilesCount() {
        String countQuery = "SELECT  * FROM sonnik";
        Cursor cursor = database.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        // return count
        return cnt;
    }

    /**
     * Runs one query per id from 1 through 115 against the stations table, so the result holds 115
     * names in id order.
     */
    public ArrayList<String> getWords() {
        Cursor cursor;
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 1; i < 116; i++) {
            cursor = database.rawQuery("SELECT name FROM stations WHERE id = '" + i + "'", null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            temp.add(name);
            cursor.moveToNext();
            cursor.close();
        }
        return temp;
    }

  /**
   * Returns one Sonnik for each non-empty interpretation column of the row whose name equals word.
   * The word is bound as a query argument rather than spliced into the SQL.
   */
  public List<Sonnik> readSon(String word) {
      Cursor cursor = null;
      List<Sonnik> strings = new ArrayList<>();
        try {
            cursor = database.rawQuery("SELECT millera,vangi,freyda,nost,loffa,tsvetkova,hasse,ezoteric,menegetti,longo,angl,franz,assiriysky,sovr FROM sonnik WHERE name = ?", new String[]{String.valueOf(word)});
            // If no row matches, moveToFirst leaves the cursor before the first row. The next
            // getString then throws CursorIndexOutOfBoundsException, and the catch returns an
            // empty list.
            cursor.moveToFirst();
            String hasse = cursor.getString(cursor.getColumnIndex("hasse"));
            String millera = cursor.getString(cursor.getColumnIndex("millera"));
            String vangi = cursor.getString(cursor.getColumnIndex("vangi"));
            String freyda = cursor.getString(cursor.getColumnIndex("freyda"));
            String nost = cursor.getString(cursor.getColumnIndex("nost"));
            String loffa = cursor.getString(cursor.getColumnIndex("loffa"));
            String tsvetkova = cursor.getString(cursor.getColumnIndex("tsvetkova"));
            String ezoteric = cursor.getString(cursor.getColumnIndex("ezoteric"));
            String menegetti = cursor.getString(cursor.getColumnIndex("menegetti"));
            String longo = cursor.getString(cursor.getColumnIndex("longo"));
            String angl = cursor.getString(cursor.getColumnIndex("angl"));
            String franz = cursor.getString(cursor.getColumnIndex("franz"));
            String assiriysky = cursor.getString(cursor.getColumnIndex("assiriysky"));
            String sovr = cursor.getString(cursor.getColumnIndex("sovr"));

            // These checks fix the output order, not the SELECT: modern first, then esoteric,
            // Hasse, Miller and so on. A column holding "" is left out.
            if(sovr.length()!=0) {
                strings.add(new Sonnik("Современный сонник",sovr));
            }
            if(ezoteric.length()!=0) {
                strings.add(new Sonnik("Эзотерический сонник", ezoteric));
            }
            if(hasse.length()!=0) {
                strings.add(new Sonnik("Сонник Хассе",hasse));
            }
            if(millera.length()!=0) {
                strings.add(new Sonnik("Сонник Миллера",millera));
            }
            if(vangi.length()!=0) {
                strings.add(new Sonnik("Сонник Ванги",vangi));
            }
            if(freyda.length()!=0) {
                strings.add(new Sonnik("Сонник Фрейда",freyda));
            }
            if(nost.length()!=0) {
                strings.add(new Sonnik("Сонник Нострадамуса",nost));
            }
            if(loffa.length()!=0) {
            strings.add(new Sonnik("Сонник Лоффа",loffa));
            }
            if(tsvetkova.length()!=0) {
                strings.add(new Sonnik("Сонник Цветкова",tsvetkova));
            }
            if(menegetti.length()!=0) {
                strings.add(new Sonnik("Сонник Менегетти",menegetti));
            }
            if(longo.length()!=0) {
                strings.add(new Sonnik("Сонник Лонго", longo));
            }
            if(angl.length()!=0) {
                strings.add(new Sonnik("Английский сонник",angl));
            }
            if(franz.length()!=0) {
                strings.add(new Sonnik("Французкий сонник",franz));
            }
            if(assiriysky.length()!=0) {
                strings.add(new Sonnik("Ассирийский сонник",assiriysky));
            }
            cursor.close();

        } catch ( CursorIndexOutOfBoundsException e) {
           cursor.close();
        }
        return strings;
    }


    /**
     * Runs insert inside a transaction. endTransaction in the finally block commits only if
     * setTransactionSuccessful was reached; if insert throws, the row is rolled back and the
     * exception propagates.
     */
    public void transactionInsert(String val) {
        database.beginTransaction();
        try  {
            insert(val);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes val to the iupac_name_en column of connections_table_ru, the column that
     * DBhelper.onUpgrade adds.
     */
    public void insert(String val) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("iupac_name_en", val);
        database.insert("connections_table_ru", null, contentValues);
    }

 /**
  * Closes through the helper when the handle is open, then closes the handle itself; a
  * SQLException is printed rather than thrown.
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
