/*
 * Keeps one process-wide greenDAO session over its own "collect_filter.db" file and uses it to
 * record, look up and remove collected filter uids, each stamped with the time it was first added.
 * The first getInstance call builds the open helper, master, session and DAO in that order, and
 * every later call goes through that same DAO. Both insert and deleteByUid look the uid up first
 * with queryByUid, so they rely on a uid matching at most one row.
 */
package com.belbenia.old.white.happy.db;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.filter.CollectFilter;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoSession;
import com.belbenia.old.white.happy.common.dao.bean.CollectFilterDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

public class CollectFilterDbManager {
    private CollectFilterDao collectFilterDao;

    protected DaoOpenHelper dbHelper;
    protected BeanDaoMaster daoMaster;
    protected BeanDaoSession daoSession;

    private CollectFilterDbManager(){
        // DaoOpenHelper runs its table migration when the schema version changes.
        dbHelper = new DaoOpenHelper(MainApplication.getInstance(), "collect_filter.db");
        daoMaster = new BeanDaoMaster(dbHelper.getWritableDb());
        daoSession = daoMaster.newSession();
        collectFilterDao = daoSession.getCollectFilterDao();
    }

    private static CollectFilterDbManager instance;

    public static CollectFilterDbManager getInstance() {
        if (instance == null) {
            // The lock is a string literal, and Java interns literals, so any code that locks on
            // the same text shares this monitor.
            synchronized ("CollectFilterDbMgr") {
                if (instance == null) {
                    instance = new CollectFilterDbManager();
                }
            }
        }
        return instance;
    }

    public void deleteByUid(String uid) {
        CollectFilter entity = queryByUid(uid);
        if (entity != null) {
            collectFilterDao.delete(entity);
            String s = " delete data = " + uid;
        }
    }

    public CollectFilter queryByUid(String uid) {
        QueryBuilder<CollectFilter> qb = collectFilterDao.queryBuilder();
        qb.where(CollectFilterDao.Properties.Uid.eq(uid));
        // unique() gives null when no row has this uid, which is how insert and deleteByUid detect
        // absence.
        return qb.unique();
    }


    public HashMap<String, Long> getTimeStamps() {
        HashMap<String, Long> map = new HashMap<>();
        QueryBuilder<CollectFilter> qb = collectFilterDao.queryBuilder();
        // Rows are read newest first, but HashMap keeps no order, so callers can only look stamps
        // up by uid.
        qb.orderDesc(CollectFilterDao.Properties.TimeStamp);
        List<CollectFilter> list = qb.list();
        for (int i = 0; i < list.size(); i++) {
            CollectFilter entity = list.get(i);
            map.put(entity.uid, entity.timeStamp);
        }
        // This key is added after the rows, so it always maps to 0 even if a stored row has that
        // uid, and the map is never empty.
        map.put("filter_cancel_mark", 0L);
        return map;
    }



    public void insert(String uid) {
        // Inserting a uid that already exists does nothing, so the first stamp is kept:
        // insert("a") at 100 ms and again at 200 ms leaves 100.
        if (queryByUid(uid) == null) {
            CollectFilter entity = new CollectFilter();
            entity.uid = uid;
            entity.timeStamp = System.currentTimeMillis();
            collectFilterDao.insertOrReplace(entity);
            String s = " insert data = " + uid;
        }
    }


}
