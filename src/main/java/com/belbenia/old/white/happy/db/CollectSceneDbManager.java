/*
 * Keeps one process-wide greenDAO session over its own "collect_scene.db" file to record, find and
 * remove collected scene uids, each with the time it was added. The first getInstance call opens
 * the database and caches the DAO, and all methods use that DAO. Inserting checks for the uid
 * first, so one row per uid is kept and re-inserting changes nothing.
 */
package com.belbenia.old.white.happy.db;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.scene.CollectScene;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoSession;
import com.belbenia.old.white.happy.common.dao.bean.CollectSceneDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

public class CollectSceneDbManager {
    private CollectSceneDao collectSceneDao;

    protected DaoOpenHelper dbHelper;
    protected BeanDaoMaster daoMaster;
    protected BeanDaoSession daoSession;


    private CollectSceneDbManager() {
        // Using DaoOpenHelper means a schema change migrates this file's tables.
        dbHelper = new DaoOpenHelper(MainApplication.getInstance(), "collect_scene.db");
        daoMaster = new BeanDaoMaster(dbHelper.getWritableDb());
        daoSession = daoMaster.newSession();
        collectSceneDao = daoSession.getCollectSceneDao();
    }

    private static CollectSceneDbManager instance;

    public static CollectSceneDbManager getInstance() {
        if (instance == null) {
            // Locks on an interned string literal, so the lock is shared with any other code that
            // synchronizes on the same text.
            synchronized ("CollectSceneDbMgr") {
                if (instance == null) {
                    instance = new CollectSceneDbManager();
                }
            }
        }
        return instance;
    }

    public void deleteByUid(String uid) {
        CollectScene entity = queryByUid(uid);
        if (entity != null) {
            collectSceneDao.delete(entity);
            String s = " delete data = " + uid;
        }
    }

    public CollectScene queryByUid(String uid) {
        QueryBuilder<CollectScene> qb = collectSceneDao.queryBuilder();
        qb.where(CollectSceneDao.Properties.Uid.eq(uid));
        // Returns null when the uid is absent.
        return qb.unique();
    }

    public HashMap<String, Long> getTimeStamps() {
        HashMap<String, Long> map = new HashMap<>();
        QueryBuilder<CollectScene> qb = collectSceneDao.queryBuilder();
        // Descending order is lost once rows go into the HashMap, so the result maps uid to stamp
        // with no order, and it is empty when nothing is stored.
        qb.orderDesc(CollectSceneDao.Properties.TimeStamp);
        List<CollectScene> list = qb.list();
        for (int i = 0; i < list.size(); i++) {
            CollectScene entity = list.get(i);
            map.put(entity.uid, entity.timeStamp);
        }
        return map;
    }


    public void insert(String uid) {
        // A uid already present keeps its original timestamp, because no write happens.
        if (queryByUid(uid) == null) {
            CollectScene entity = new CollectScene();
            entity.uid = uid;
            entity.timeStamp = System.currentTimeMillis();
            collectSceneDao.insertOrReplace(entity);
            String s = " insert data = " + uid;
        }
    }



}
