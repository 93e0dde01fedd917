/*
 * Maps SceneDetail objects to rows of the SCENE_DETAIL table in SQLite through the greenDAO
 * AbstractDao base class. Each of the 40 fields has one fixed position. It is the Property
 * ordinal, the column order in createTable, the bind index minus one in both bindValues overloads,
 * and the cursor offset step in both readEntity forms. Adding, removing or reordering a field
 * means changing all of these places together. The row id is the key: it stays null until the
 * first insert, and updateKeyAfterInsert then writes back the id that SQLite assigned.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SCENE_DETAIL".
*/
public class SceneDetailDao extends AbstractDao<SceneDetail, Long> {

    /**
     * Table name without quotes; the SQL in createTable and dropTable spells out the same name
     * again as a literal.
     */
    public static final String TABLENAME = "SCENE_DETAIL";

    /**
     * Properties of entity SceneDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which the bind and read code relies on; true
         * marks this as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StickerName = new Property(1, String.class, "stickerName", false, "STICKER_NAME");
        /**
         * Boolean properties have INTEGER columns that hold 1 or 0, because SQLite has no boolean
         * type.
         */
        public final static Property NeedBeauty = new Property(2, boolean.class, "needBeauty", false, "NEED_BEAUTY");
        public final static Property Strength = new Property(3, double.class, "strength", false, "STRENGTH");
        public final static Property EyeEnlarging = new Property(4, double.class, "eyeEnlarging", false, "EYE_ENLARGING");
        public final static Property FilterName = new Property(5, String.class, "filterName", false, "FILTER_NAME");
        public final static Property Forehead = new Property(6, double.class, "forehead", false, "FOREHEAD");
        public final static Property CheekThinning = new Property(7, double.class, "cheekThinning", false, "CHEEK_THINNING");
        public final static Property AdjustColor = new Property(8, double.class, "adjustColor", false, "ADJUST_COLOR");
        public final static Property SupportedAspectRatios = new Property(9, String.class, "supportedAspectRatios", false, "SUPPORTED_ASPECT_RATIOS");
        public final static Property Sharpen = new Property(10, boolean.class, "sharpen", false, "SHARPEN");
        public final static Property ParticleType = new Property(11, int.class, "particleType", false, "PARTICLE_TYPE");
        public final static Property Introduction = new Property(12, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Whiten = new Property(13, double.class, "whiten", false, "WHITEN");
        public final static Property Nose = new Property(14, double.class, "nose", false, "NOSE");
        public final static Property StrokeOnly = new Property(15, boolean.class, "strokeOnly", false, "STROKE_ONLY");
        public final static Property GrayScale = new Property(16, boolean.class, "grayScale", false, "GRAY_SCALE");
        public final static Property Sharp = new Property(17, double.class, "sharp", false, "SHARP");
        public final static Property ResUrl = new Property(18, String.class, "resUrl", false, "RES_URL");
        public final static Property Cartoon = new Property(19, boolean.class, "cartoon", false, "CARTOON");
        public final static Property Intensity = new Property(20, double.class, "intensity", false, "INTENSITY");
        public final static Property Mouth = new Property(21, double.class, "mouth", false, "MOUTH");
        public final static Property ResMd5 = new Property(22, String.class, "resMd5", false, "RES_MD5");
        public final static Property ShowNotify = new Property(23, boolean.class, "showNotify", false, "SHOW_NOTIFY");
        public final static Property NeedBeautyShape = new Property(24, boolean.class, "needBeautyShape", false, "NEED_BEAUTY_SHAPE");
        public final static Property Version = new Property(25, String.class, "version", false, "VERSION");
        /**
         * UID has a unique index, so two rows cannot share the same non-null UID.
         */
        public final static Property Uid = new Property(26, String.class, "uid", false, "UID");
        public final static Property ImageUrl = new Property(27, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property HasDownloaded = new Property(28, boolean.class, "hasDownloaded", false, "HAS_DOWNLOADED");
        public final static Property Status = new Property(29, int.class, "status", false, "STATUS");
        public final static Property Name = new Property(30, String.class, "name", false, "NAME");
        public final static Property DownloadPath = new Property(31, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        public final static Property Installdir = new Property(32, String.class, "installdir", false, "INSTALLDIR");
        public final static Property PromptType = new Property(33, int.class, "promptType", false, "PROMPT_TYPE");
        public final static Property SampleUrl = new Property(34, String.class, "sampleUrl", false, "SAMPLE_URL");
        public final static Property ApplyFilterId = new Property(35, String.class, "applyFilterId", false, "APPLY_FILTER_ID");
        public final static Property IsPaid = new Property(36, boolean.class, "isPaid", false, "IS_PAID");
        /**
         * Boxed Long, unlike the primitive fields, so this column may be NULL and is read back as
         * null rather than a number.
         */
        public final static Property DownloadTimeStamp = new Property(37, Long.class, "downloadTimeStamp", false, "DOWNLOAD_TIME_STAMP");
        public final static Property AudioUrl = new Property(38, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property AudioMd5 = new Property(39, String.class, "audioMd5", false, "AUDIO_MD5");
    }


    /**
     * Config and session go unchanged to AbstractDao, which holds the table metadata and
     * statements that the overrides below fill in.
     */
    public SceneDetailDao(DaoConfig config, BeanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix applies to both the table and its index, so calling this with true on an
        // existing schema skips both statements instead of failing on the second one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields get NOT NULL columns because they always have a value to bind;
        // String and boxed Long fields get nullable columns. The "_id" column uses AUTOINCREMENT,
        // so SQLite assigns ids that are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STICKER_NAME\" TEXT," + // 1: stickerName
                "\"NEED_BEAUTY\" INTEGER NOT NULL ," + // 2: needBeauty
                "\"STRENGTH\" REAL NOT NULL ," + // 3: strength
                "\"EYE_ENLARGING\" REAL NOT NULL ," + // 4: eyeEnlarging
                "\"FILTER_NAME\" TEXT," + // 5: filterName
                "\"FOREHEAD\" REAL NOT NULL ," + // 6: forehead
                "\"CHEEK_THINNING\" REAL NOT NULL ," + // 7: cheekThinning
                "\"ADJUST_COLOR\" REAL NOT NULL ," + // 8: adjustColor
                "\"SUPPORTED_ASPECT_RATIOS\" TEXT," + // 9: supportedAspectRatios
                "\"SHARPEN\" INTEGER NOT NULL ," + // 10: sharpen
                "\"PARTICLE_TYPE\" INTEGER NOT NULL ," + // 11: particleType
                "\"INTRODUCTION\" TEXT," + // 12: introduction
                "\"WHITEN\" REAL NOT NULL ," + // 13: whiten
                "\"NOSE\" REAL NOT NULL ," + // 14: nose
                "\"STROKE_ONLY\" INTEGER NOT NULL ," + // 15: strokeOnly
                "\"GRAY_SCALE\" INTEGER NOT NULL ," + // 16: grayScale
                "\"SHARP\" REAL NOT NULL ," + // 17: sharp
                "\"RES_URL\" TEXT," + // 18: resUrl
                "\"CARTOON\" INTEGER NOT NULL ," + // 19: cartoon
                "\"INTENSITY\" REAL NOT NULL ," + // 20: intensity
                "\"MOUTH\" REAL NOT NULL ," + // 21: mouth
                "\"RES_MD5\" TEXT," + // 22: resMd5
                "\"SHOW_NOTIFY\" INTEGER NOT NULL ," + // 23: showNotify
                "\"NEED_BEAUTY_SHAPE\" INTEGER NOT NULL ," + // 24: needBeautyShape
                "\"VERSION\" TEXT," + // 25: version
                "\"UID\" TEXT," + // 26: uid
                "\"IMAGE_URL\" TEXT," + // 27: imageUrl
                "\"HAS_DOWNLOADED\" INTEGER NOT NULL ," + // 28: hasDownloaded
                "\"STATUS\" INTEGER NOT NULL ," + // 29: status
                "\"NAME\" TEXT," + // 30: name
                "\"DOWNLOAD_PATH\" TEXT," + // 31: downloadPath
                "\"INSTALLDIR\" TEXT," + // 32: installdir
                "\"PROMPT_TYPE\" INTEGER NOT NULL ," + // 33: promptType
                "\"SAMPLE_URL\" TEXT," + // 34: sampleUrl
                "\"APPLY_FILTER_ID\" TEXT," + // 35: applyFilterId
                "\"IS_PAID\" INTEGER NOT NULL ," + // 36: isPaid
                "\"DOWNLOAD_TIME_STAMP\" INTEGER," + // 37: downloadTimeStamp
                "\"AUDIO_URL\" TEXT," + // 38: audioUrl
                "\"AUDIO_MD5\" TEXT);"); // 39: audioMd5
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SCENE_DETAIL_UID_DESC ON \"SCENE_DETAIL\"" +
                " (\"UID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing; dropping the table
        // also removes its UID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneDetail entity) {
        // The statement may be reused from an earlier row; clearing first means any nullable field
        // skipped below is bound as NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL in the AUTOINCREMENT key and SQLite
        // picks the next id; a set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind indexes are 1-based, so each field binds at its Property ordinal plus one:
        // stickerName, ordinal 1, binds at index 2.
        String stickerName = entity.getStickerName();
        if (stickerName != null) {
            stmt.bindString(2, stickerName);
        }
        // Booleans become 1 or 0; for example, needBeauty true binds 1L to index 3, and readEntity
        // turns it back into true because 1 is not 0.
        stmt.bindLong(3, entity.getNeedBeauty() ? 1L: 0L);
        // Double and int fields are primitives, so they are bound every time with no null check;
        // this matches their NOT NULL columns.
        stmt.bindDouble(4, entity.getStrength());
        stmt.bindDouble(5, entity.getEyeEnlarging());
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(6, filterName);
        }
        stmt.bindDouble(7, entity.getForehead());
        stmt.bindDouble(8, entity.getCheekThinning());
        stmt.bindDouble(9, entity.getAdjustColor());
 
        String supportedAspectRatios = entity.getSupportedAspectRatios();
        if (supportedAspectRatios != null) {
            stmt.bindString(10, supportedAspectRatios);
        }
        stmt.bindLong(11, entity.getSharpen() ? 1L: 0L);
        // The int particleType is widened to long because the statement only has a long binder for
        // integers.
        stmt.bindLong(12, entity.getParticleType());
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(13, introduction);
        }
        stmt.bindDouble(14, entity.getWhiten());
        stmt.bindDouble(15, entity.getNose());
        stmt.bindLong(16, entity.getStrokeOnly() ? 1L: 0L);
        stmt.bindLong(17, entity.getGrayScale() ? 1L: 0L);
        stmt.bindDouble(18, entity.getSharp());
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(19, resUrl);
        }
        stmt.bindLong(20, entity.getCartoon() ? 1L: 0L);
        stmt.bindDouble(21, entity.getIntensity());
        stmt.bindDouble(22, entity.getMouth());
 
        String resMd5 = entity.getResMd5();
        if (resMd5 != null) {
            stmt.bindString(23, resMd5);
        }
        stmt.bindLong(24, entity.getShowNotify() ? 1L: 0L);
        stmt.bindLong(25, entity.getNeedBeautyShape() ? 1L: 0L);
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(26, version);
        }
 
        // A null uid stays NULL; SQLite's unique index allows many NULLs, so only rows with the
        // same non-null uid collide.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(27, uid);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(28, imageUrl);
        }
        stmt.bindLong(29, entity.getHasDownloaded() ? 1L: 0L);
        stmt.bindLong(30, entity.getStatus());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(31, name);
        }
 
        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(32, downloadPath);
        }
 
        String installdir = entity.getInstalldir();
        if (installdir != null) {
            stmt.bindString(33, installdir);
        }
        stmt.bindLong(34, entity.getPromptType());
 
        String sampleUrl = entity.getSampleUrl();
        if (sampleUrl != null) {
            stmt.bindString(35, sampleUrl);
        }
 
        String applyFilterId = entity.getApplyFilterId();
        if (applyFilterId != null) {
            stmt.bindString(36, applyFilterId);
        }
        stmt.bindLong(37, entity.getIsPaid() ? 1L: 0L);
 
        // The Long is auto-unboxed once it is known to be non-null, so a missing timestamp is
        // stored as NULL rather than causing an exception.
        Long downloadTimeStamp = entity.getDownloadTimeStamp();
        if (downloadTimeStamp != null) {
            stmt.bindLong(38, downloadTimeStamp);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(39, audioUrl);
        }
 
        String audioMd5 = entity.getAudioMd5();
        if (audioMd5 != null) {
            // Index 40 is the last column: audioMd5 has ordinal 39, plus one for 1-based binding.
            stmt.bindString(40, audioMd5);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneDetail entity) {
        // Same mapping as the SQLiteStatement overload, written against the library's own
        // statement interface; both must stay identical, or rows written through one path would
        // differ from rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stickerName = entity.getStickerName();
        if (stickerName != null) {
            stmt.bindString(2, stickerName);
        }
        stmt.bindLong(3, entity.getNeedBeauty() ? 1L: 0L);
        stmt.bindDouble(4, entity.getStrength());
        stmt.bindDouble(5, entity.getEyeEnlarging());
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(6, filterName);
        }
        stmt.bindDouble(7, entity.getForehead());
        stmt.bindDouble(8, entity.getCheekThinning());
        stmt.bindDouble(9, entity.getAdjustColor());
 
        String supportedAspectRatios = entity.getSupportedAspectRatios();
        if (supportedAspectRatios != null) {
            stmt.bindString(10, supportedAspectRatios);
        }
        stmt.bindLong(11, entity.getSharpen() ? 1L: 0L);
        stmt.bindLong(12, entity.getParticleType());
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(13, introduction);
        }
        stmt.bindDouble(14, entity.getWhiten());
        stmt.bindDouble(15, entity.getNose());
        stmt.bindLong(16, entity.getStrokeOnly() ? 1L: 0L);
        stmt.bindLong(17, entity.getGrayScale() ? 1L: 0L);
        stmt.bindDouble(18, entity.getSharp());
 
        String resUrl = entity.getResUrl();
        if (resUrl != null) {
            stmt.bindString(19, resUrl);
        }
        stmt.bindLong(20, entity.getCartoon() ? 1L: 0L);
        stmt.bindDouble(21, entity.getIntensity());
        stmt.bindDouble(22, entity.getMouth());
 
        String resMd5 = entity.getResMd5();
        if (resMd5 != null) {
            stmt.bindString(23, resMd5);
        }
        stmt.bindLong(24, entity.getShowNotify() ? 1L: 0L);
        stmt.bindLong(25, entity.getNeedBeautyShape() ? 1L: 0L);
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(26, version);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(27, uid);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(28, imageUrl);
        }
        stmt.bindLong(29, entity.getHasDownloaded() ? 1L: 0L);
        stmt.bindLong(30, entity.getStatus());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(31, name);
        }
 
        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(32, downloadPath);
        }
 
        String installdir = entity.getInstalldir();
        if (installdir != null) {
            stmt.bindString(33, installdir);
        }
        stmt.bindLong(34, entity.getPromptType());
 
        String sampleUrl = entity.getSampleUrl();
        if (sampleUrl != null) {
            stmt.bindString(35, sampleUrl);
        }
 
        String applyFilterId = entity.getApplyFilterId();
        if (applyFilterId != null) {
            stmt.bindString(36, applyFilterId);
        }
        stmt.bindLong(37, entity.getIsPaid() ? 1L: 0L);
 
        Long downloadTimeStamp = entity.getDownloadTimeStamp();
        if (downloadTimeStamp != null) {
            stmt.bindLong(38, downloadTimeStamp);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(39, audioUrl);
        }
 
        String audioMd5 = entity.getAudioMd5();
        if (audioMd5 != null) {
            stmt.bindString(40, audioMd5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SceneDetail entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public SceneDetail readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row through the all-arguments constructor, passing
        // columns in ordinal order. offset is where this table's columns start in the row, so with
        // offset 5 the id comes from column 5 and audioMd5 from column 44.
        SceneDetail entity = new SceneDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stickerName
            cursor.getShort(offset + 2) != 0, // needBeauty
            cursor.getDouble(offset + 3), // strength
            cursor.getDouble(offset + 4), // eyeEnlarging
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filterName
            cursor.getDouble(offset + 6), // forehead
            cursor.getDouble(offset + 7), // cheekThinning
            cursor.getDouble(offset + 8), // adjustColor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // supportedAspectRatios
            cursor.getShort(offset + 10) != 0, // sharpen
            cursor.getInt(offset + 11), // particleType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // introduction
            cursor.getDouble(offset + 13), // whiten
            cursor.getDouble(offset + 14), // nose
            cursor.getShort(offset + 15) != 0, // strokeOnly
            cursor.getShort(offset + 16) != 0, // grayScale
            cursor.getDouble(offset + 17), // sharp
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // resUrl
            cursor.getShort(offset + 19) != 0, // cartoon
            cursor.getDouble(offset + 20), // intensity
            cursor.getDouble(offset + 21), // mouth
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // resMd5
            cursor.getShort(offset + 23) != 0, // showNotify
            cursor.getShort(offset + 24) != 0, // needBeautyShape
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // version
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // uid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // imageUrl
            cursor.getShort(offset + 28) != 0, // hasDownloaded
            cursor.getInt(offset + 29), // status
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // name
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // downloadPath
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // installdir
            cursor.getInt(offset + 33), // promptType
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // sampleUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // applyFilterId
            cursor.getShort(offset + 36) != 0, // isPaid
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // downloadTimeStamp
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // audioUrl
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // audioMd5
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, so a key can be taken without building the whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SceneDetail entity, long rowId) {
        // rowId is the id SQLite just assigned; for example, the first insert into an empty
        // AUTOINCREMENT table gets 1, which is stored in the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SceneDetail entity, int offset) {
        // In-place form of readEntity: it overwrites every field of an existing object, including
        // the id, with the cursor row starting at offset. It uses the same null checks and 0/1
        // boolean decoding as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNeedBeauty(cursor.getShort(offset + 2) != 0);
        entity.setStrength(cursor.getDouble(offset + 3));
        entity.setEyeEnlarging(cursor.getDouble(offset + 4));
        entity.setFilterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setForehead(cursor.getDouble(offset + 6));
        entity.setCheekThinning(cursor.getDouble(offset + 7));
        entity.setAdjustColor(cursor.getDouble(offset + 8));
        entity.setSupportedAspectRatios(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSharpen(cursor.getShort(offset + 10) != 0);
        entity.setParticleType(cursor.getInt(offset + 11));
        entity.setIntroduction(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWhiten(cursor.getDouble(offset + 13));
        entity.setNose(cursor.getDouble(offset + 14));
        entity.setStrokeOnly(cursor.getShort(offset + 15) != 0);
        entity.setGrayScale(cursor.getShort(offset + 16) != 0);
        entity.setSharp(cursor.getDouble(offset + 17));
        entity.setResUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCartoon(cursor.getShort(offset + 19) != 0);
        entity.setIntensity(cursor.getDouble(offset + 20));
        entity.setMouth(cursor.getDouble(offset + 21));
        entity.setResMd5(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setShowNotify(cursor.getShort(offset + 23) != 0);
        entity.setNeedBeautyShape(cursor.getShort(offset + 24) != 0);
        entity.setVersion(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setImageUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setHasDownloaded(cursor.getShort(offset + 28) != 0);
        entity.setStatus(cursor.getInt(offset + 29));
        entity.setName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDownloadPath(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setInstalldir(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPromptType(cursor.getInt(offset + 33));
        entity.setSampleUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setApplyFilterId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // As with the other booleans, any non-zero stored value reads back as true, not only 1.
        entity.setIsPaid(cursor.getShort(offset + 36) != 0);
        entity.setDownloadTimeStamp(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setAudioUrl(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setAudioMd5(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(SceneDetail entity) {
        // Unlike getKey, this does not check the entity for null, so callers must pass a non-null
        // one; an entity that was never inserted has a null id and reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities as mutable, which is what allows updateKeyAfterInsert to
        // set the new id on them.
        return true;
    }
    
}
