/*
 * Runs the greenDAO-backed managers against Robolectric's SQLite and checks how each one handles
 * repeated saves, finds rows and deletes them. It then checks that DaoOpenHelper.onUpgrade keeps
 * rows from an older table layout and creates tables that were missing. The managers are process
 * singletons, so the first test runs them all in sequence and ProcessSingletons.reset clears them
 * after each test.
 */
package com.belbenia.old.white.happy.db;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import android.content.Context;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.bean.ScenePromptHistory;
import com.belbenia.old.white.happy.common.bean.filter.CollectFilter;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoSession;
import com.belbenia.old.white.happy.common.dao.bean.CollectFilterDao;
import com.belbenia.old.white.happy.common.dao.bean.GifyouFaceDao;

import org.greenrobot.greendao.database.StandardDatabase;
import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/** The DB managers as the app calls them; all in one test because the managers are process singletons. */
@RunWith(RobolectricTestRunner.class)
public class DbManagersTest {

    @After
    public void resetProcess() {
        ProcessSingletons.reset();
    }

    @Test
    public void managersStoreFindAndDeleteRows() {
        CollectFilterDbManager filters = CollectFilterDbManager.getInstance();
        filters.insert("f1");
        // f1 goes in twice; the map then holds two keys, f1 and filter_cancel_mark at 0, and a
        // HashMap keeps f1 once whatever the row count.
        filters.insert("f1");
        HashMap<String, Long> stamps = filters.getTimeStamps();
        assertEquals(2, stamps.size());
        assertEquals(Long.valueOf(0L), stamps.get("filter_cancel_mark"));
        filters.deleteByUid("f1");
        assertNull(filters.queryByUid("f1"));

        CollectSceneDbManager scenes = CollectSceneDbManager.getInstance();
        scenes.insert("s1");
        assertTrue(scenes.getTimeStamps().containsKey("s1"));
        scenes.deleteByUid("s1");
        assertTrue(scenes.getTimeStamps().isEmpty());

        GifyouDbManager gifs = GifyouDbManager.getInstance();
        gifs.save(new Gifyou("g1", "old", false, null, 1, 1, 0));
        // Saving the same uid twice leaves one row with the later values, and the stored row has a
        // positive time stamp.
        gifs.save(new Gifyou("g1", "new", true, null, 2, 2, 0));
        List<Gifyou> all = gifs.getAll();
        assertEquals(1, all.size());
        assertEquals("new", all.get(0).resUrl);
        assertTrue(all.get(0).getTimeStamp() > 0);
        gifs.deleteByUid("g1");
        assertNull(gifs.queryByUid("g1"));

        NoxCleanerDbManager db = NoxCleanerDbManager.getInstance();
        SceneDetail v1 = new SceneDetail();
        v1.uid = "scene";
        v1.version = "1";
        db.replaceSceneDetail(v1);
        SceneDetail v2 = new SceneDetail();
        v2.uid = "scene";
        v2.version = "2";
        // A second detail with the same uid replaces the first: one row, version 2.
        db.replaceSceneDetail(v2);
        List<SceneDetail> details = db.querySceneDetails("scene");
        assertEquals(1, details.size());
        assertEquals("2", details.get(0).version);
        db.deleteSceneDetail(details.get(0));
        assertTrue(db.getSceneDetailDao().loadAll().isEmpty());

        // Found again through its add time of 42.
        GifyouFace face = new GifyouFace(null, 42L, 0.3f, 0.6f, true);
        db.getGifyouFaceDao().insert(face);
        GifyouFace found = db.getDaoSession().getGifyouFaceDao().queryBuilder()
                .where(GifyouFaceDao.Properties.AddTime.eq(42L)).unique();
        // A zero delta: the float must come back exactly.
        assertEquals(0.6f, found.mouthTop, 0f);
        db.getGifyouFaceDao().delete(found);
        assertEquals(0, db.getGifyouFaceDao().count());

        db.saveFilterNetDownloadDetail(new FilterNetDownloadDetail("flt", 1, "", ""));
        // Versions 1 then 3 for the same key leave a single row at version 3; make-up details are
        // checked the same way with version 5.
        db.saveFilterNetDownloadDetail(new FilterNetDownloadDetail("flt", 3, "", ""));
        List<FilterNetDownloadDetail> filterDetails = db.getFilterNetDownloadDetailDao().loadAll();
        assertEquals(1, filterDetails.size());
        assertEquals(3, filterDetails.get(0).version);
        db.saveMakeUpNetDownloadDetail(new MakeUpNetDownloadDetail("mk", 5, "", ""));
        assertEquals(5, db.getMakeUpNetDownloadDetailDao().loadAll().get(0).version);

        ScenePromptHistory history = new ScenePromptHistory();
        history.uuid = "prompt";
        ScenePromptHistoryDbManager.getInstance().save(history);
        // The same history is saved twice before the lookup, and an unknown uuid gives null.
        ScenePromptHistoryDbManager.getInstance().save(history);
        assertNotNull(ScenePromptHistoryDbManager.getInstance().queryByUuid("prompt"));
        assertNull(ScenePromptHistoryDbManager.getInstance().queryByUuid("other"));
    }

    @Test
    public void upgradeKeepsRows() {
        Context app = RuntimeEnvironment.getApplication();
        // old.db lives in the app's database folder, the same name DaoOpenHelper is given below.
        SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        // an older COLLECT_FILTER without TIME_STAMP and with a column that is gone now
        raw.execSQL("CREATE TABLE COLLECT_FILTER (_id INTEGER PRIMARY KEY AUTOINCREMENT, UID TEXT, OLD_FLAG INTEGER)");
        raw.execSQL("INSERT INTO COLLECT_FILTER (UID, OLD_FLAG) VALUES ('kept', 1)");

        // Wrapped for greenDAO and upgraded from schema 1 to 2 directly, without opening through
        // the helper.
        StandardDatabase db = new StandardDatabase(raw);
        new DaoOpenHelper(app, "old.db").onUpgrade(db, 1, 2);

        BeanDaoSession session = new BeanDaoMaster(db).newSession();
        List<CollectFilter> rows = session.getCollectFilterDao().queryBuilder()
                .where(CollectFilterDao.Properties.Uid.eq("kept")).list();
        assertEquals(1, rows.size());
        // The kept row reads timeStamp 0 after the upgrade, and the dropped OLD_FLAG column does
        // not stop the query.
        assertEquals(0L, rows.get(0).timeStamp);
        // tables that were not there before are created
        assertEquals(0, session.getSceneDetailDao().count());
        raw.close();
    }
}
