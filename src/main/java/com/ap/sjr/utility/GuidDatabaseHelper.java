/*
 * Records strings in the single-column table guidTable of the SQLite file app.db and checks
 * whether a string is present. hasGuid looks a value up with a bound argument, saveGuid inserts
 * one, and clearGuids empties the table. The table has no uniqueness constraint, so saving the
 * same value twice stores two rows. Moving to a new schema version drops and recreates the table,
 * losing every stored value.
 */
package com.ap.sjr.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GuidDatabaseHelper extends SQLiteOpenHelper {

    public GuidDatabaseHelper(Context context) {
        super(context, "app.db", null, 1);
    }

    public boolean hasGuid(String msg) {
        boolean flag = false;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        String queryString = "SELECT  *" + " FROM "
                + "guidTable"
                + " WHERE "
                + "guidNo"
                + " = ?";
        Log.w("DBHelperClass", "Query String == " + queryString);
        // msg is bound as a selection argument rather than joined into the SQL; a null msg becomes
        // the text "null" through String.valueOf.
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(msg)});
        // Each matching row sets the flag, and the last row's outcome stands; no match leaves it
        // false.
        if (cursor.moveToFirst()) {
            do {
                try {
                    cursor.getString(cursor.getColumnIndex("guidNo"));
                    flag = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    flag = false;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return flag;
    }

    public void saveGuid(String msg) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("guidNo", msg);
        long l = sqLiteDatabase.insert("guidTable", null, contentValues);
        // insert returns the new row id, or -1 on failure, so the log line appears only on
        // success.
        if (l > 0L)
            Log.w("DBHelperClass", "Guid sucessfully save in data base  "
                    + l);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String msg = "create table guidTable(guidNo text not null);";
        Log.w("DBHelperClass", msg);
        db.execSQL(msg);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS guidTable");
        onCreate(db);
    }

    public void clearGuids() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row but keeps the table.
        db.execSQL("delete from guidTable");
        db.close();
    }
}
