package evlalia.bmd.excelreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the path of each opened spreadsheet as a row of the table opened_files, which the helper
 * creates itself.
 */
public class EVLALIA_DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "evlalia_excel.db";
    private SQLiteDatabase myDataBase;

    public EVLALIA_DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Creates the database and its table where they don't exist yet.
     */
    public void createDataBase() {
        getWritableDatabase();
    }

    public void openDataBase() {
        myDataBase = getWritableDatabase();
    }

    public void InsertData(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        myDataBase.insert("opened_files", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE opened_files (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
