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
        daoMaster = new BeanDaoMaster(dbHelper.c());
        daoSession = daoMaster.d();
        gifyouDao = daoSession.e();
    }

    private static GifyouDbManager instance;

    public static GifyouDbManager getInstance() {
        if (instance == null) {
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
            gifyouDao.g(entity);
        }
    }

    public Gifyou queryByUid(String uid) {
        QueryBuilder<Gifyou> qb = gifyouDao.B();
        qb.n(GifyouDao.Properties.Uid.a(uid));
        return qb.m();
    }

    public ArrayList<Gifyou> getAll() {
        ArrayList<Gifyou> list = new ArrayList<>();
        QueryBuilder<Gifyou> qb = gifyouDao.B();
        qb.l(GifyouDao.Properties.TimeStamp);
        list.addAll(qb.j());
        return list;
    }

    public void save(Gifyou gifyou) {
        Gifyou dbGifyou = queryByUid(gifyou.uid);
        if (gifyou.getTimeStamp() == 0) {
            gifyou.setTimeStamp(System.currentTimeMillis());
        }
        if (dbGifyou == null) {
            gifyouDao.s(gifyou);
        } else {
            gifyouDao.g(dbGifyou);
            gifyouDao.s(gifyou);
        }
    }


}
