/*
 * Upgrades GreenDAO tables in place while keeping their rows. migrate runs four passes over the
 * same DAO classes, in this order: copy each existing table into a _TEMP table, drop every table
 * through the DAO's static dropTable, recreate it through createTable, then copy back the columns
 * shared by the old and new schema and drop the temp table. The temp copies must exist before the
 * drop, and the restore reads the schema that createTable just built. Tables that did not exist
 * before get no temp copy, so the restore skips them and they start empty.
 */
package com.belbenia.old.white.happy.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * describe: 数据库升级 (copied in from GreenDaoUpgradeHelper)
 * 旧表改名为临时表 -> 按新的结构重建 -> 复制两边都有的列 -> 删除临时表
 */
public final class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String SQLITE_MASTER = "sqlite_master";

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        generateTempTables(db, daoClasses);
        reflectMethod(db, "dropTable", true, daoClasses);
        reflectMethod(db, "createTable", false, daoClasses);
        restoreData(db, daoClasses);
    }

    private static String tempName(String tableName) {
        // Example: table NOTE becomes NOTE_TEMP. Both passes derive the name from the DAO's table
        // name, which is how restoreData finds the copy.
        return tableName.concat("_TEMP");
    }

    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            if (!isTableExists(db, tableName)) {
                continue;
            }
            String tempTableName = tempName(tableName);
            // Removes a temp table left behind by an earlier run that stopped before restoreData,
            // so the CREATE below does not fail on an existing name.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\";");
            // CREATE TABLE AS SELECT copies the rows and column names but not keys or NOT NULL
            // constraints; only the data is needed here.
            db.execSQL("CREATE TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\";");
        }
    }

    private static boolean isTableExists(Database db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The table name is bound as a query parameter rather than spliced into the SQL.
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + SQLITE_MASTER + " WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void reflectMethod(Database db, String methodName, boolean flag,
                                      Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // getDeclaredMethod finds only methods declared on the DAO class itself, and
                // invoke with a null receiver needs them to be static with a (Database, boolean)
                // signature.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            }
        } catch (Exception e) {
            // The first failure ends the loop, so DAOs after the failing one are not processed;
            // the cause is kept inside the thrown exception.
            throw new RuntimeException(methodName + " failed", e);
        }
    }

    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            String tempTableName = tempName(tableName);
            if (!isTableExists(db, tempTableName)) {
                continue;
            }
            List<String> oldColumns = getColumns(db, tempTableName, null);
            List<String> notNullColumns = new ArrayList<>();
            List<String> newColumns = getColumns(db, tableName, notNullColumns);
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            // Builds matching column and value lists. Example: old columns _id and NAME, new
            // columns _id, NAME, AGE NOT NULL and NOTE give the columns "_id","NAME","AGE" and the
            // values "_id","NAME",0. NOTE is left out and takes its default, and columns that
            // exist only in the old table are dropped.
            for (String column : newColumns) {
                String value;
                if (oldColumns.contains(column)) {
                    value = "\"" + column + "\"";
                } else if (notNullColumns.contains(column)) {
                    // 新增的非空列没有旧值，补默认值
                    value = "0";
                } else {
                    continue;
                }
                if (into.length() > 0) {
                    into.append(",");
                    select.append(",");
                }
                into.append("\"").append(column).append("\"");
                select.append(value);
            }
            // When no column is shared or filled, the copy is skipped, but the temp table is still
            // dropped below.
            if (into.length() > 0) {
                // REPLACE lets a row whose key already exists in the new table overwrite that row
                // instead of aborting the statement.
                db.execSQL("REPLACE INTO \"" + tableName + "\" (" + into + ") SELECT " + select
                        + " FROM \"" + tempTableName + "\";");
            }
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
            Log.d(TAG, "restored " + tableName);
        }
    }

    private static List<String> getColumns(Database db, String tableName, List<String> notNullColumns) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // table_info returns one row per column with name, notnull and pk fields. Passing a
            // null list only collects the names.
            cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                columns.add(name);
                // Primary key columns never go into the not-null list, so restoreData never fills
                // them with 0.
                if (notNullColumns != null && cursor.getInt(cursor.getColumnIndex("notnull")) == 1
                        && cursor.getInt(cursor.getColumnIndex("pk")) == 0) {
                    notNullColumns.add(name);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }
}
