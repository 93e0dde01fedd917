/*
 * Maps GifyouFace entities to rows of a five-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id that SQLite assigns on insert. One column order runs through the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind slots in bindValues and the 0-based
 * cursor offsets in readEntity, so adding or reordering a column means changing all four together.
 * The boolean isDefault is stored as an INTEGER 0 or 1 and read back as nonzero-means-true.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belbenia.old.white.happy.common.bean.GifyouFace;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GIFYOU_FACE".
*/
public class GifyouFaceDao extends AbstractDao<GifyouFace, Long> {

    public static final String TABLENAME = "GIFYOU_FACE";

    /**
     * Properties of entity GifyouFace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key and mapped to the "_id" column; every ordinal
         * here must equal the cursor offset readEntity uses for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
        public final static Property MouthLeft = new Property(2, float.class, "mouthLeft", false, "MOUTH_LEFT");
        public final static Property MouthTop = new Property(3, float.class, "mouthTop", false, "MOUTH_TOP");
        public final static Property IsDefault = new Property(4, boolean.class, "isDefault", false, "IS_DEFAULT");
    }


    public GifyouFaceDao(DaoConfig config, BeanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFYOU_FACE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 1: addTime
                "\"MOUTH_LEFT\" REAL NOT NULL ," + // 2: mouthLeft
                "\"MOUTH_TOP\" REAL NOT NULL ," + // 3: mouthTop
                "\"IS_DEFAULT\" INTEGER NOT NULL );"); // 4: isDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFYOU_FACE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GifyouFace entity) {
        // Clearing first matters because the id is bound only when non-null; an unbound slot 1 is
        // NULL, which lets the AUTOINCREMENT primary key pick a fresh value instead of reusing a
        // previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAddTime());
        stmt.bindDouble(3, entity.getMouthLeft());
        stmt.bindDouble(4, entity.getMouthTop());
        // true is written as 1 and false as 0, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(5, entity.getIsDefault() ? 1L: 0L);
    }

    /**
     * Same slots and conversions as the SQLiteStatement overload, for greenDAO's Database wrapper;
     * the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GifyouFace entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAddTime());
        stmt.bindDouble(3, entity.getMouthLeft());
        stmt.bindDouble(4, entity.getMouthTop());
        stmt.bindLong(5, entity.getIsDefault() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0 and a NULL id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GifyouFace readEntity(Cursor cursor, int offset) {
        // Every read uses offset + index, so the same entity can be read from a joined row whose
        // columns do not start at 0; a NULL id becomes null rather than 0.
        GifyouFace entity = new GifyouFace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // addTime
            cursor.getFloat(offset + 2), // mouthLeft
            cursor.getFloat(offset + 3), // mouthTop
            cursor.getShort(offset + 4) != 0 // isDefault
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GifyouFace entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructing
        // read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddTime(cursor.getLong(offset + 1));
        entity.setMouthLeft(cursor.getFloat(offset + 2));
        entity.setMouthTop(cursor.getFloat(offset + 3));
        entity.setIsDefault(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GifyouFace entity, long rowId) {
        // The id column is the rowid alias, so the new row id is copied into the entity and it
        // then has a key for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GifyouFace entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GifyouFace entity) {
        // An entity whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
