/*
 * Creates tb_image, with an autoincrement _id and three non-null text columns, the first time the
 * database is opened. The onUpgrade method is empty, so raising the version changes nothing in the
 * schema.
 */
package com.belrinex.litehybird;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImgSQLiteHelper extends SQLiteOpenHelper {
    private String createSQL = "create table tb_image(_id integer primary key autoincrement,imageSourceId text not null,imageStorePath text not null,imageStoreName text not null)";
    private Context context;

    public ImgSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
