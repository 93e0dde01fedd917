/*
 * Keeps one greenDAO session over "scenePromptHistory.db" to save scene prompt history records and
 * find them by uuid. The constructor builds the helper, opens the database through getWritableDb,
 * then creates the master, session and DAO, which every method then uses. Unlike the other
 * managers it uses the generated DropAllOpenHelper directly, so DaoOpenHelper's migration step is
 * not part of opening this file.
 */
package com.belbenia.old.white.happy.db;

import android.database.sqlite.SQLiteDatabase;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.ScenePromptHistory;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.BeanDaoSession;
import com.belbenia.old.white.happy.common.dao.bean.ScenePromptHistoryDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class ScenePromptHistoryDbManager {

    private ScenePromptHistoryDbManager() {
        // The helper is set before getWritableDb runs, so that method reuses it and does not build
        // a second one.
        dbHelper = new BeanDaoMaster.DropAllOpenHelper(MainApplication.getInstance(), "scenePromptHistory.db", null);
        daoMaster = new BeanDaoMaster(getWritableDb());
        daoSession = daoMaster.newSession();
        scenePromptHistoryDao = daoSession.getScenePromptHistoryDao();
    }

    private BeanDaoMaster.DropAllOpenHelper dbHelper;
    private BeanDaoMaster daoMaster;
    private BeanDaoSession daoSession;
    /**
     * Final, so it must be assigned in the constructor, which is why the database is opened there
     * and not lazily.
     */
    private final ScenePromptHistoryDao scenePromptHistoryDao;
    private static ScenePromptHistoryDbManager instance;

    public static ScenePromptHistoryDbManager getInstance() {
        if (instance == null) {
            // Locks on an interned string literal, shared with any code that locks on the same
            // text.
            synchronized ("ScenePromptHistoryMgr") {
                if (instance == null) {
                    instance = new ScenePromptHistoryDbManager();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase getWritableDb() {
        // Rebuilds the helper if it is ever null, with the same file name and no cursor factory as
        // the constructor.
        if (dbHelper == null) {
            dbHelper = new BeanDaoMaster.DropAllOpenHelper(MainApplication.getInstance(), "scenePromptHistory.db", null);
        }
        return dbHelper.getWritableDatabase();
    }

    public void save(ScenePromptHistory sceneData) {
        // A record whose key matches a stored row replaces it; otherwise it is added.
        scenePromptHistoryDao.insertOrReplace(sceneData);
    }

    public ScenePromptHistory queryByUuid(String uuid) {
        QueryBuilder<ScenePromptHistory> qb = scenePromptHistoryDao.queryBuilder();
        qb.where(ScenePromptHistoryDao.Properties.Uuid.eq(uuid));
        // Null when no record has this uuid.
        return qb.build().unique();
    }


}
