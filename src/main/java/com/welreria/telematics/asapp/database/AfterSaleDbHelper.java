package com.welreria.telematics.asapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.welreria.telematics.asapp.R;

/**
 * SaicafterSale.db: the handbook, favourite, reading and search history, violation, exhibition,
 * message and evaluation tables that the DAOs use.
 */
public class AfterSaleDbHelper extends SQLiteOpenHelper {

    private Context context;

    public AfterSaleDbHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : context.getResources().getStringArray(R.array.sql_create_tables)) {
            db.execSQL(sql);
        }
    }

    /**
     * 升级数据库: the tables a newer version adds are created, stored rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
