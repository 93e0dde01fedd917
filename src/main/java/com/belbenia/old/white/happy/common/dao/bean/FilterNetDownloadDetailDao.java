/*
 * Maps FilterNetDownloadDetail entities to a table keyed by a text UID instead of a row id. The
 * table has UID as the NOT NULL primary key, a required integer VERSION, and two nullable text
 * columns, RESERVED_FIELD1 and RESERVED_FIELD2. Binding writes slots 1 to 4 in column order, and
 * reading takes offset+0 to offset+3. The caller supplies the key, so after an insert the entity's
 * own uid is returned as its key, not the SQLite row id. A plain insert with a uid already in the
 * table fails on the primary key constraint.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILTER_NET_DOWNLOAD_DETAIL".
*/
public class FilterNetDownloadDetailDao extends AbstractDao<FilterNetDownloadDetail, String> {

    public static final String TABLENAME = "FILTER_NET_DOWNLOAD_DETAIL";

    /**
     * Properties of entity FilterNetDownloadDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes the uid both the first column and the key, so the
         * DAO's key type is String.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
        public final static Property ReservedField1 = new Property(2, String.class, "reservedField1", false, "RESERVED_FIELD1");
        public final static Property ReservedField2 = new Property(3, String.class, "reservedField2", false, "RESERVED_FIELD2");
    }


    public FilterNetDownloadDetailDao(DaoConfig config, BeanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key is not an alias for SQLite's rowid, so the table also keeps a
        // separate hidden rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_NET_DOWNLOAD_DETAIL\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"RESERVED_FIELD1\" TEXT," + // 2: reservedField1
                "\"RESERVED_FIELD2\" TEXT);"); // 3: reservedField2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_NET_DOWNLOAD_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterNetDownloadDetail entity) {
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            // A null uid leaves slot 1 as NULL, which the NOT NULL constraint on UID rejects at
            // insert.
            stmt.bindString(1, uid);
        }
        // version is a primitive int, widened to long for binding. It is always bound, which
        // matches the NOT NULL column.
        stmt.bindLong(2, entity.getVersion());
 
        String reservedField1 = entity.getReservedField1();
        // Reserved fields that are unset stay NULL in the row and come back as null from
        // readEntity.
        if (reservedField1 != null) {
            stmt.bindString(3, reservedField1);
        }
 
        String reservedField2 = entity.getReservedField2();
        if (reservedField2 != null) {
            // Slot 4 is the last column. Any new column would need its own slot here, in the
            // DatabaseStatement version below, and in both readEntity methods.
            stmt.bindString(4, reservedField2);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterNetDownloadDetail entity) {
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        stmt.bindLong(2, entity.getVersion());
 
        String reservedField1 = entity.getReservedField1();
        if (reservedField1 != null) {
            stmt.bindString(3, reservedField1);
        }
 
        String reservedField2 = entity.getReservedField2();
        if (reservedField2 != null) {
            stmt.bindString(4, reservedField2);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string in the first of this entity's columns, and it is null only when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FilterNetDownloadDetail readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: uid, version, reservedField1, reservedField2.
        FilterNetDownloadDetail entity = new FilterNetDownloadDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.getInt(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // reservedField1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // reservedField2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilterNetDownloadDetail entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
        entity.setReservedField1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReservedField2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FilterNetDownloadDetail entity, long rowId) {
        // Ignores rowId, because the key is the uid the caller set before the insert, returned as
        // it was.
        return entity.getUid();
    }
    
    @Override
    public String getKey(FilterNetDownloadDetail entity) {
        if(entity != null) {
            // The key is the uid itself; a null entity gives null.
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterNetDownloadDetail entity) {
        // An entity counts as keyed as soon as its uid is set, whether or not a row with that uid
        // exists yet.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
