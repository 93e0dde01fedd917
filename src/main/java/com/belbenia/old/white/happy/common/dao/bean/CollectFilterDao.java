/*
 * Maps CollectFilter entities to the COLLECT_FILTER table, which has an autoincrement _id, a
 * nullable UID and a required TIME_STAMP. bindValues fills statement slots 1 to 3 in column order,
 * and readKey and readEntity read the same columns from offset+0 to offset+2. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity. The Properties ordinals, the CREATE
 * TABLE order and the bind and read positions must all stay in the same order.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belbenia.old.white.happy.common.bean.filter.CollectFilter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COLLECT_FILTER".
*/
public class CollectFilterDao extends AbstractDao<CollectFilter, Long> {

    public static final String TABLENAME = "COLLECT_FILTER";

    /**
     * Properties of entity CollectFilter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 lines up with cursor column offset+0 and bind slot 1. The true flag marks the
         * primary key, and "_id" is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
    }


    public CollectFilterDao(DaoConfig config, BeanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the string is empty and the statement is a plain CREATE TABLE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_FILTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 2: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectFilter entity) {
        // Clearing first means a slot skipped below for a null field goes in as SQL NULL, not as a
        // value left over from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When the id is null, slot 1 stays NULL and AUTOINCREMENT assigns the next row id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // timeStamp is a primitive long, so it is always bound, which satisfies the NOT NULL
        // column.
        stmt.bindLong(3, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectFilter entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider row. For example, with
        // offset 4 the id comes from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectFilter readEntity(Cursor cursor, int offset) {
        CollectFilter entity = new CollectFilter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2) // timeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectFilter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectFilter entity, long rowId) {
        // Copies SQLite's row id into the entity, so the object now carries the key of its new
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectFilter entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectFilter entity) {
        // The key counts as present only once an id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
