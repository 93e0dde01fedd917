/*
 * Holds one DAO per table for a single session. The constructor takes the master's shared config
 * map and clones each DAO's config. It gives each clone this session's identity scope, builds the
 * DAO on that clone, and registers the DAO under its entity class. The generic AbstractDaoSession
 * methods then find the right DAO from an entity's class, and the getters return the same DAO
 * instances for the life of the session. The order inside the constructor matters: a config must
 * be cloned and scoped before the DAO that uses it is built.
 */
package com.belbenia.old.white.happy.common.dao.bean;

import java.util.Map;

import com.belbenia.old.white.happy.common.bean.filter.CollectFilter;
import com.belbenia.old.white.happy.common.bean.gif.CollectGif;
import com.belbenia.old.white.happy.common.bean.scene.CollectScene;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.bean.ScenePromptHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
*/
public class BeanDaoSession extends AbstractDaoSession {

    /**
     * These are private copies of the master's configs, one per table. Each copy carries an
     * identity scope that belongs to this session only.
     */
    private final DaoConfig collectFilterDaoConfig;
    private final DaoConfig collectGifDaoConfig;
    private final DaoConfig collectSceneDaoConfig;
    private final DaoConfig filterNetDownloadDetailDaoConfig;
    private final DaoConfig gifyouDaoConfig;
    private final DaoConfig gifyouFaceDaoConfig;
    private final DaoConfig makeUpNetDownloadDetailDaoConfig;
    private final DaoConfig sceneDetailDaoConfig;
    private final DaoConfig scenePromptHistoryDaoConfig;

    /**
     * Each DAO is created once in the constructor and works on the database passed to super.
     */
    private final CollectFilterDao collectFilterDao;
    private final CollectGifDao collectGifDao;
    private final CollectSceneDao collectSceneDao;
    private final FilterNetDownloadDetailDao filterNetDownloadDetailDao;
    private final GifyouDao gifyouDao;
    private final GifyouFaceDao gifyouFaceDao;
    private final MakeUpNetDownloadDetailDao makeUpNetDownloadDetailDao;
    private final SceneDetailDao sceneDetailDao;
    private final ScenePromptHistoryDao scenePromptHistoryDao;

    public BeanDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db so session-level calls run against the same database as the
        // DAOs.
        super(db);

        // The clone keeps the identity scope per session. Running initIdentityScope on the
        // master's shared config would give every session the same cache. If a DAO class was never
        // registered in the master, get returns null and the clone call throws a
        // NullPointerException.
        collectFilterDaoConfig = daoConfigMap.get(CollectFilterDao.class).clone();
        // The type chosen in newSession decides caching. Session keeps loaded entities by key, and
        // None turns the cache off.
        collectFilterDaoConfig.initIdentityScope(type);

        collectGifDaoConfig = daoConfigMap.get(CollectGifDao.class).clone();
        collectGifDaoConfig.initIdentityScope(type);

        collectSceneDaoConfig = daoConfigMap.get(CollectSceneDao.class).clone();
        collectSceneDaoConfig.initIdentityScope(type);

        filterNetDownloadDetailDaoConfig = daoConfigMap.get(FilterNetDownloadDetailDao.class).clone();
        filterNetDownloadDetailDaoConfig.initIdentityScope(type);

        gifyouDaoConfig = daoConfigMap.get(GifyouDao.class).clone();
        gifyouDaoConfig.initIdentityScope(type);

        gifyouFaceDaoConfig = daoConfigMap.get(GifyouFaceDao.class).clone();
        gifyouFaceDaoConfig.initIdentityScope(type);

        makeUpNetDownloadDetailDaoConfig = daoConfigMap.get(MakeUpNetDownloadDetailDao.class).clone();
        makeUpNetDownloadDetailDaoConfig.initIdentityScope(type);

        sceneDetailDaoConfig = daoConfigMap.get(SceneDetailDao.class).clone();
        sceneDetailDaoConfig.initIdentityScope(type);

        scenePromptHistoryDaoConfig = daoConfigMap.get(ScenePromptHistoryDao.class).clone();
        scenePromptHistoryDaoConfig.initIdentityScope(type);

        // Each DAO receives a config whose initIdentityScope has already run, so the scope is in
        // place when the DAO starts using it.
        collectFilterDao = new CollectFilterDao(collectFilterDaoConfig, this);
        collectGifDao = new CollectGifDao(collectGifDaoConfig, this);
        collectSceneDao = new CollectSceneDao(collectSceneDaoConfig, this);
        filterNetDownloadDetailDao = new FilterNetDownloadDetailDao(filterNetDownloadDetailDaoConfig, this);
        gifyouDao = new GifyouDao(gifyouDaoConfig, this);
        gifyouFaceDao = new GifyouFaceDao(gifyouFaceDaoConfig, this);
        makeUpNetDownloadDetailDao = new MakeUpNetDownloadDetailDao(makeUpNetDownloadDetailDaoConfig, this);
        sceneDetailDao = new SceneDetailDao(sceneDetailDaoConfig, this);
        scenePromptHistoryDao = new ScenePromptHistoryDao(scenePromptHistoryDaoConfig, this);

        // Registration links each entity class to its DAO. A session-level call such as
        // insert(entity) then picks the DAO from the entity's class. An entity class not listed
        // here has no DAO in this session.
        registerDao(CollectFilter.class, collectFilterDao);
        registerDao(CollectGif.class, collectGifDao);
        registerDao(CollectScene.class, collectSceneDao);
        registerDao(FilterNetDownloadDetail.class, filterNetDownloadDetailDao);
        registerDao(Gifyou.class, gifyouDao);
        registerDao(GifyouFace.class, gifyouFaceDao);
        registerDao(MakeUpNetDownloadDetail.class, makeUpNetDownloadDetailDao);
        registerDao(SceneDetail.class, sceneDetailDao);
        registerDao(ScenePromptHistory.class, scenePromptHistoryDao);
    }

    /**
     * Returns the instance built in the constructor; every call returns the same object.
     */
    public CollectFilterDao getCollectFilterDao() {
        return collectFilterDao;
    }

    public CollectSceneDao getCollectSceneDao() {
        return collectSceneDao;
    }

    public FilterNetDownloadDetailDao getFilterNetDownloadDetailDao() {
        return filterNetDownloadDetailDao;
    }

    public GifyouDao getGifyouDao() {
        return gifyouDao;
    }

    public GifyouFaceDao getGifyouFaceDao() {
        return gifyouFaceDao;
    }

    public MakeUpNetDownloadDetailDao getMakeUpNetDownloadDetailDao() {
        return makeUpNetDownloadDetailDao;
    }

    public SceneDetailDao getSceneDetailDao() {
        return sceneDetailDao;
    }

    public ScenePromptHistoryDao getScenePromptHistoryDao() {
        return scenePromptHistoryDao;
    }

}
