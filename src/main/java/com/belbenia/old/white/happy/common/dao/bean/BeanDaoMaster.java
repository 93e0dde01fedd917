/*
 * Entry point of the greenDAO schema at version 1. The static helpers create or drop all nine
 * tables by calling each DAO's static createTable or dropTable. The constructors register the same
 * nine DAO classes, which puts their configs into daoConfigMap, and newSession hands that map to a
 * BeanDaoSession. OpenHelper builds the tables when a database is first created, and
 * DropAllOpenHelper rebuilds them on a version change. The three lists must name the same DAOs: a
 * DAO missing from registration has no config for the session to clone.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class BeanDaoMaster extends AbstractDaoMaster {
    /**
     * Both the open helpers and the master read this value. Raising it makes existing databases go
     * through onUpgrade, which in DropAllOpenHelper removes every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement carries IF NOT EXISTS, so running it against a
        // database that already has the tables leaves them as they are. With false, SQLite raises
        // an error for any table that already exists.
        CollectFilterDao.createTable(db, ifNotExists);
        CollectGifDao.createTable(db, ifNotExists);
        CollectSceneDao.createTable(db, ifNotExists);
        FilterNetDownloadDetailDao.createTable(db, ifNotExists);
        GifyouDao.createTable(db, ifNotExists);
        GifyouFaceDao.createTable(db, ifNotExists);
        MakeUpNetDownloadDetailDao.createTable(db, ifNotExists);
        SceneDetailDao.createTable(db, ifNotExists);
        ScenePromptHistoryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CollectFilterDao.dropTable(db, ifExists);
        CollectGifDao.dropTable(db, ifExists);
        CollectSceneDao.dropTable(db, ifExists);
        FilterNetDownloadDetailDao.dropTable(db, ifExists);
        GifyouDao.dropTable(db, ifExists);
        GifyouFaceDao.dropTable(db, ifExists);
        MakeUpNetDownloadDetailDao.dropTable(db, ifExists);
        SceneDetailDao.dropTable(db, ifExists);
        ScenePromptHistoryDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the Android SQLiteDatabase in greenDAO's StandardDatabase and hands it to the Database
     * constructor, so both entry points register the same DAOs.
     */
    public BeanDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public BeanDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CollectFilterDao.class);
        registerDaoClass(CollectGifDao.class);
        registerDaoClass(CollectSceneDao.class);
        registerDaoClass(FilterNetDownloadDetailDao.class);
        registerDaoClass(GifyouDao.class);
        registerDaoClass(GifyouFaceDao.class);
        registerDaoClass(MakeUpNetDownloadDetailDao.class);
        registerDaoClass(SceneDetailDao.class);
        registerDaoClass(ScenePromptHistoryDao.class);
    }

    public BeanDaoSession newSession() {
        // Uses the session identity scope by default. Within one session, loading the same key
        // again returns the entity object already cached instead of a new one.
        return new BeanDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public BeanDaoSession newSession(IdentityScopeType type) {
        return new BeanDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a new, empty database, where plain CREATE
            // TABLE works.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DropAllOpenHelper extends OpenHelper {
        public DropAllOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DropAllOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so a table absent from the old schema does not stop the drop.
            // onCreate then builds every table again, so no data from the old version survives.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
