/*
 * Opens a named SQLite file for the controllers. A new file gets table_name created, and the only
 * schema change handled on upgrade adds the iupac_name_en column to connections_table_ru.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {
    /**
     * IF NOT EXISTS makes this a no-op when the table already exists.
     */
    public static final String DB_CREATE =
        "CREATE TABLE IF NOT EXISTS table_name " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "raw_name TEXT NOT NULL DEFAULT 'na', " +
            "raw_name2 INTEGER NOT NULL DEFAULT '0')";


    public DBhelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String tableRu = "ALTER TABLE connections_table_ru ADD COLUMN iupac_name_en TEXT;";
        if (oldVersion == 6 && newVersion == 7) {
            db.execSQL(tableRu);
        }
    }


}
