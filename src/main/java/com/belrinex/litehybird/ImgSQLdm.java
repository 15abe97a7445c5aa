/*
 * Reads and writes rows of tb_image in tb_image.db through ImgSQLiteHelper. openDatabase must run
 * first, because every other method uses the helper it creates. Write inserts one row of three
 * strings, and getData returns all rows as maps keyed by column name. deleteTable empties the
 * table, and dropTable removes it.
 */
package com.belrinex.litehybird;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgSQLdm {
    SQLiteDatabase db;
    private ImgSQLiteHelper myHelper;
    /**
     * The rows of the last getData() call; each call starts a new list.
     */
    public List<Map<String, String>> list = new ArrayList<>();

    public void openDatabase(Context context) {
        this.myHelper = new ImgSQLiteHelper(context, "tb_image.db", null, 1);
    }

    /**
     * A null argument breaks a NOT NULL column. SQLiteDatabase.insert then returns -1 instead of
     * throwing, and that result is ignored here.
     */
    public void Write(String imageId, String storePath, String storeName) {
        this.db = this.myHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imageSourceId", imageId);
        values.put("imageStorePath", storePath);
        values.put("imageStoreName", storeName);
        this.db.insert("tb_image", null, values);
    }

    /**
     * Each call builds a fresh list, leaves out the _id column and closes the database before
     * returning.
     */
    public List<Map<String, String>> getData() {
        this.db = this.myHelper.getReadableDatabase();
        this.list = new ArrayList<>();
        Cursor cursor = this.db.query("tb_image", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                map.put("imageSourceId", cursor.getString(cursor.getColumnIndex("imageSourceId")));
                map.put("imageStorePath", cursor.getString(cursor.getColumnIndex("imageStorePath")));
                map.put("imageStoreName", cursor.getString(cursor.getColumnIndex("imageStoreName")));
                this.list.add(map);
            }
            cursor.close();
            this.db.close();
            return this.list;
        }
        cursor.close();
        this.db.close();
        return this.list;
    }

    public void deleteTable(Context context) {
        this.db = this.myHelper.getWritableDatabase();
        this.db.execSQL("delete from tb_image");
    }

    /**
     * After the drop, the helper does not recreate the table, because onCreate runs only when the
     * database file is first created. Later Write or getData calls then fail.
     */
    public void dropTable(Context context) {
        this.db = this.myHelper.getWritableDatabase();
        this.db.execSQL("drop table tb_image");
    }
}
