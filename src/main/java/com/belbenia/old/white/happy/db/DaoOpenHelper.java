/*
 * Opens a named database through the generated drop-all helper, but replaces its upgrade step so
 * stored rows are carried into the new schema instead of being lost. The database managers pass
 * their own file names to this one class, and onUpgrade hands the same nine DAO classes to
 * MigrationHelper whichever file is being upgraded.
 */
package com.belbenia.old.white.happy.db;

import android.content.Context;

import com.belbenia.old.white.happy.common.dao.bean.BeanDaoMaster;
import com.belbenia.old.white.happy.common.dao.bean.CollectFilterDao;
import com.belbenia.old.white.happy.common.dao.bean.CollectGifDao;
import com.belbenia.old.white.happy.common.dao.bean.CollectSceneDao;
import com.belbenia.old.white.happy.common.dao.bean.FilterNetDownloadDetailDao;
import com.belbenia.old.white.happy.common.dao.bean.GifyouDao;
import com.belbenia.old.white.happy.common.dao.bean.GifyouFaceDao;
import com.belbenia.old.white.happy.common.dao.bean.MakeUpNetDownloadDetailDao;
import com.belbenia.old.white.happy.common.dao.bean.SceneDetailDao;
import com.belbenia.old.white.happy.common.dao.bean.ScenePromptHistoryDao;

import org.greenrobot.greendao.database.Database;

public class DaoOpenHelper extends BeanDaoMaster.DropAllOpenHelper {
    public DaoOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * The old and new version numbers are not read, so every upgrade takes the same single
     * migration step.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // migrate all tables to the new schema
        MigrationHelper.migrate(db, SceneDetailDao.class,
                GifyouFaceDao.class,
                GifyouDao.class,
                CollectSceneDao.class,
                CollectGifDao.class,
                CollectFilterDao.class,
                ScenePromptHistoryDao.class,
                MakeUpNetDownloadDetailDao.class,
                FilterNetDownloadDetailDao.class);
    }
}
