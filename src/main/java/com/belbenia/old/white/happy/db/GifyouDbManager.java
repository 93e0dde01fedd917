/*
 * Stores Gifyou records in its own "collect_gifyou.db" through one lazily created greenDAO
 * session, keyed for lookup by uid. save stamps records that have no time yet and swaps out any
 * stored row with the same uid, getAll returns them newest first, and deleteByUid removes one by
 * uid. Each write path looks the uid up first with queryByUid.
 */
package com.belbenia.old.white.happy.db;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoSession;
import com.belbenia.old.white.happy.common.dao.bean.GifyouDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;

public class GifyouDbManager {
    private GifyouDao gifyouDao;

    protected DaoOpenHelper dbHelper;
    protected BeanDaoMaster daoMaster;
    protected BeanDaoSession daoSession;

    private GifyouDbManager() {
        dbHelper = new DaoOpenHelper(MainApplication.getInstance(), "collect_gifyou.db");
        daoMaster = new BeanDaoMaster(dbHelper.getWritableDb());
        daoSession = daoMaster.newSession();
        gifyouDao = daoSession.getGifyouDao();
    }

    private static GifyouDbManager instance;

    public static GifyouDbManager getInstance() {
        if (instance == null) {
            // Locks on an interned string literal shared with any code that locks on the same
            // text.
            synchronized ("CollectGifyouDbMgr") {
                if (instance == null) {
                    instance = new GifyouDbManager();
                }
            }
        }
        return instance;
    }

    public void deleteByUid(String uid) {
        Gifyou entity = queryByUid(uid);
        if (entity != null) {
            gifyouDao.delete(entity);
        }
    }

    public Gifyou queryByUid(String uid) {
        QueryBuilder<Gifyou> qb = gifyouDao.queryBuilder();
        qb.where(GifyouDao.Properties.Uid.eq(uid));
        // Null when no row has this uid.
        return qb.unique();
    }

    public ArrayList<Gifyou> getAll() {
        ArrayList<Gifyou> list = new ArrayList<>();
        // The result is a new ArrayList, so callers may change it without touching the query
        // result.
        QueryBuilder<Gifyou> qb = gifyouDao.queryBuilder();
        qb.orderDesc(GifyouDao.Properties.TimeStamp);
        list.addAll(qb.list());
        return list;
    }

    public void save(Gifyou gifyou) {
        Gifyou dbGifyou = queryByUid(gifyou.uid);
        // A stamp of 0 means "not set", and it is replaced by the current time, so getAll places a
        // freshly saved record first.
        if (gifyou.getTimeStamp() == 0) {
            gifyou.setTimeStamp(System.currentTimeMillis());
        }
        if (dbGifyou == null) {
            gifyouDao.insertOrReplace(gifyou);
        } else {
            // Deleting the stored row before inserting leaves at most one row per uid even when
            // the new object carries a different key, which keeps queryByUid's unique() lookup
            // working.
            gifyouDao.delete(dbGifyou);
            gifyouDao.insertOrReplace(gifyou);
        }
    }


}
