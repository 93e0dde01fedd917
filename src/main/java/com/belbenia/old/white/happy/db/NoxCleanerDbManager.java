/*
 * Gives access to the shared "noxcleaner_db" database holding scene details, gifyou faces and
 * makeup and filter download records. The open helper is created with the singleton, the master
 * and session on the first getDaoSession call, and each DAO on the first call to its getter, all
 * cached in fields and reused. Scene details are kept at one row per uid: replaceSceneDetail
 * clears every row with a uid before writing, and startSceneSync later removes the duplicates it
 * finds, keeping the highest numeric version.
 */
package com.belbenia.old.white.happy.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoSession;
import com.belbenia.old.white.happy.common.dao.bean.FilterNetDownloadDetailDao;
import com.belbenia.old.white.happy.common.dao.bean.GifyouFaceDao;
import com.belbenia.old.white.happy.common.dao.bean.MakeUpNetDownloadDetailDao;
import com.belbenia.old.white.happy.common.dao.bean.SceneDetailDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * describe: 数据库管理类
 */
public class NoxCleanerDbManager {
    private static NoxCleanerDbManager instance;

    private NoxCleanerDbManager() {
    }

    /**
     * Locks on the class, which the DAO getters below also use for their inner locks.
     */
    public static NoxCleanerDbManager getInstance() {
        if (instance == null) {
            synchronized (NoxCleanerDbManager.class) {
                if (instance == null) {
                    instance = new NoxCleanerDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both stay null until getDaoSession first runs, then are reused for the life of the
     * singleton.
     */
    BeanDaoMaster daoMaster = null;
    BeanDaoSession daoSession = null;
    /**
     * Because this is a field initializer it runs during construction, so the helper exists once
     * getInstance returns, but no database is opened until getWritableDb.
     */
    private final DaoOpenHelper dbHelper = new DaoOpenHelper(MainApplication.getInstance(), "noxcleaner_db");

    /**
     * Makes one retry after a 10 ms pause if opening throws; if the second attempt also throws, it
     * returns null. Synchronized so two threads never open at the same time.
     */
    private synchronized SQLiteDatabase getWritableDb() {
        SQLiteDatabase sqLiteDatabase;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            try {
                SystemClock.sleep(10);
                sqLiteDatabase = dbHelper.getWritableDatabase();
            } catch (Exception e1) {
                sqLiteDatabase = null;
            }
        }
        return sqLiteDatabase;
    }

    /**
     * Not synchronized itself. The DAO getters call it while holding the instance lock.
     */
    public BeanDaoSession getDaoSession() {
        if (daoMaster == null) {
            daoMaster = new BeanDaoMaster(getWritableDb());
        }
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private GifyouFaceDao gifyouFaceDao;

    /**
     * The outer synchronized on the instance and the inner class lock together ensure the DAO is
     * fetched from the session once and then served from the field.
     */
    public synchronized GifyouFaceDao getGifyouFaceDao() {
        if (gifyouFaceDao == null) {
            synchronized (NoxCleanerDbManager.class) {
                if (gifyouFaceDao == null) {
                    gifyouFaceDao = getDaoSession().getGifyouFaceDao();
                }
            }
        }
        return gifyouFaceDao;
    }

    private SceneDetailDao sceneDetailDao;

    public synchronized SceneDetailDao getSceneDetailDao() {
        if (sceneDetailDao == null) {
            synchronized (NoxCleanerDbManager.class) {
                if (sceneDetailDao == null) {
                    sceneDetailDao = getDaoSession().getSceneDetailDao();
                }
            }
        }
        return sceneDetailDao;
    }

    private MakeUpNetDownloadDetailDao makeUpNetDownloadDetailDao;

    public synchronized MakeUpNetDownloadDetailDao getMakeUpNetDownloadDetailDao() {
        if (null == makeUpNetDownloadDetailDao) {
            synchronized (NoxCleanerDbManager.class) {
                if (null == makeUpNetDownloadDetailDao) {
                    makeUpNetDownloadDetailDao = getDaoSession().getMakeUpNetDownloadDetailDao();
                }
            }
        }
        return makeUpNetDownloadDetailDao;
    }

    private FilterNetDownloadDetailDao filterNetDownloadDetailDao;

    public synchronized FilterNetDownloadDetailDao getFilterNetDownloadDetailDao() {
        if (null == filterNetDownloadDetailDao) {
            synchronized (NoxCleanerDbManager.class) {
                if (null == filterNetDownloadDetailDao) {
                    filterNetDownloadDetailDao = getDaoSession().getFilterNetDownloadDetailDao();
                }
            }
        }
        return filterNetDownloadDetailDao;
    }

    public void saveFilterNetDownloadDetail(FilterNetDownloadDetail detail) {
        // A detail whose key matches a stored row overwrites it; otherwise a new row is added.
        getFilterNetDownloadDetailDao().insertOrReplace(detail);
    }

    public void saveMakeUpNetDownloadDetail(MakeUpNetDownloadDetail detail) {
        getMakeUpNetDownloadDetailDao().insertOrReplace(detail);
    }

    public void replaceSceneDetail(SceneDetail detail) {
        // Every stored row with this uid is deleted before the insert, so afterwards only the
        // passed detail remains: rows at versions 1 and 2 for uid "s1", replaced with a version 3
        // detail, leave just version 3.
        List<SceneDetail> sceneDetails = querySceneDetails(detail.uid);
        if (null != sceneDetails && sceneDetails.size() > 0) {
            for (int i = 0; i < sceneDetails.size(); i++) {
                SceneDetail detail1 = sceneDetails.get(i);
                if (null != detail1) {
                    getSceneDetailDao().delete(detail1);
                }
            }
        }
        getSceneDetailDao().insertOrReplace(detail);
    }

    /**
     * Starts a background thread that waits 2 s, then reads all scene details and deletes extra
     * rows per uid, keeping the one with the largest integer version.
     */
    public void startSceneSync() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(2000);
                try {
                    HashMap<String, SceneDetail> detailHashMap = new HashMap<>();
                    SceneDetailDao sceneDetailDao = getSceneDetailDao();
                    QueryBuilder<SceneDetail> qb = sceneDetailDao.queryBuilder();
                    List<SceneDetail> list = qb.list();
                    for (int i = 0; i < list.size(); i++) {
                        SceneDetail entity = list.get(i);
                        if (entity != null) {
                            // The map holds the row kept so far for each uid. Tracing rows A(u,
                            // "3"), B(u, "5"), C(u, "5"): A is kept; 5 > 3 deletes A and keeps B;
                            // for C, 5 > 5 is false, so C is deleted. On a tie, the row read first
                            // survives.
                            if (detailHashMap.containsKey(entity.getUid())) {
                                SceneDetail sceneDetail = detailHashMap.get(entity.getUid());
                                if (null != sceneDetail) {
                                    if (Integer.parseInt(entity.version) > Integer.parseInt(sceneDetail.version)) {
                                        getInstance().deleteSceneDetail(sceneDetail);
                                        detailHashMap.put(entity.getUid(), entity);
                                    } else {
                                        getInstance().deleteSceneDetail(entity);
                                    }
                                }
                            } else {
                                detailHashMap.put(entity.getUid(), entity);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public void deleteSceneDetail(SceneDetail detail) {
        getSceneDetailDao().delete(detail);
    }

    public List<SceneDetail> querySceneDetails(String uid) {
        SceneDetailDao sceneDetailDao = getSceneDetailDao();
        QueryBuilder<SceneDetail> qb = sceneDetailDao.queryBuilder();
        qb.where(SceneDetailDao.Properties.Uid.eq(uid));
        // Gives an empty list, not null, when no row matches.
        List<SceneDetail> details = qb.list();
        return details;
    }


}
