/*
 * Maps Gifyou entities to the GIFYOU table. The autoincrement _id key is the fourth column (index
 * 3), after UID, RES_URL and IS_PAID, and before IMAGE_WIDTH, IMAGE_HEIGHT and TIME_STAMP. Every
 * position follows that one order: the Properties ordinal, the CREATE TABLE column, the bind slot
 * (ordinal plus one) and the cursor offset (offset plus ordinal). For this reason the key is read
 * from offset+3, not offset+0. The boolean is stored as an INTEGER 0 or 1, and the nullable
 * strings and the id are bound only when they are non-null.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belbenia.old.white.happy.common.bean.Gifyou;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GIFYOU".
*/
public class GifyouDao extends AbstractDao<Gifyou, Long> {

    public static final String TABLENAME = "GIFYOU";

    /**
     * Properties of entity Gifyou.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "uid", false, "UID");
        public final static Property ResUrl = new Property(1, String.class, "resUrl", false, "RES_URL");
        public final static Property IsPaid = new Property(2, boolean.class, "isPaid", false, "IS_PAID");
        /**
         * This is the key even though its ordinal is 3. Its bind slot is therefore 4, and its
         * cursor position is offset+3.
         */
        public final static Property Id = new Property(3, Long.class, "id", true, "_id");
        public final static Property ImageWidth = new Property(4, int.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ImageHeight = new Property(5, int.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property TimeStamp = new Property(6, long.class, "timeStamp", false, "TIME_STAMP");
    }


    public GifyouDao(DaoConfig config, BeanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID has no unique constraint here, so several rows can share one uid and only _id tells
        // them apart.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFYOU\" (" + //
                "\"UID\" TEXT," + // 0: uid
                "\"RES_URL\" TEXT," + // 1: resUrl
                "\"IS_PAID\" INTEGER NOT NULL ," + // 2: isPaid
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 3: id
                "\"IMAGE_WIDTH\" INTEGER NOT NULL ," + // 4: imageWidth
                "\"IMAGE_HEIGHT\" INTEGER NOT NULL ," + // 5: imageHeight
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 6: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFYOU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gifyou entity) {
        // Clears the previous bindings so a skipped uid, resUrl or id is written as NULL instead
        // of a leftover value.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(2, resUrl);
        }
        // SQLite has no boolean type, so isPaid is written as 1 or 0.
        stmt.bindLong(3, entity.getIsPaid() ? 1L: 0L);
 
        Long id = entity.getId();
        if (id != null) {
            // The id goes into slot 4 to match its place as the fourth column. When it is null,
            // the slot stays NULL and AUTOINCREMENT assigns one.
            stmt.bindLong(4, id);
        }
        // Width, height and timestamp are primitives and always bound; the ints are widened to
        // long.
        stmt.bindLong(5, entity.getImageWidth());
        stmt.bindLong(6, entity.getImageHeight());
        stmt.bindLong(7, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gifyou entity) {
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(2, resUrl);
        }
        stmt.bindLong(3, entity.getIsPaid() ? 1L: 0L);
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(4, id);
        }
        stmt.bindLong(5, entity.getImageWidth());
        stmt.bindLong(6, entity.getImageHeight());
        stmt.bindLong(7, entity.getTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the fourth column. For example, with offset 0 the uid is column 0 and the id
        // is column 3, so reading offset+0 here would return the uid text.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }    

    @Override
    public Gifyou readEntity(Cursor cursor, int offset) {
        Gifyou entity = new Gifyou( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resUrl
            cursor.getShort(offset + 2) != 0, // isPaid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // id
            cursor.getInt(offset + 4), // imageWidth
            cursor.getInt(offset + 5), // imageHeight
            cursor.getLong(offset + 6) // timeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Gifyou entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setResUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // This matches the boolean mapping in the constructor-based readEntity above, so both read
        // paths give the same entity.
        entity.setIsPaid(cursor.getShort(offset + 2) != 0);
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setImageWidth(cursor.getInt(offset + 4));
        entity.setImageHeight(cursor.getInt(offset + 5));
        entity.setTimeStamp(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Gifyou entity, long rowId) {
        // Copies the new row id into the entity's id field, which is separate from its uid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Gifyou entity) {
        if(entity != null) {
            // Returns the numeric id, not the uid; a null entity gives null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Gifyou entity) {
        // Checks the id, not the uid, so an entity with only a uid set still counts as having no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
