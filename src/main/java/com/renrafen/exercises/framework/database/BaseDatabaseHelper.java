/*
 * Base for helpers that open a SQLite database given only a context, file name and schema version;
 * subclasses supply table creation and upgrades.
 */
package com.renrafen.exercises.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助者基类
 *
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    protected BaseDatabaseHelper(Context context, String name, int version) {
        // A null cursor factory makes queries return the default cursor type.
        super(context, name, (SQLiteDatabase.CursorFactory) null, version);
    }
}
