/*
 * Holds one data-access object per entity table for a single database session. Each table's shared
 * configuration is cloned, so the identity scope (the cache that maps keys to loaded entities)
 * belongs to this session alone. Each dao is registered under its entity class so the generic
 * session methods can find it. clear empties those caches without touching stored rows.
 */
package com.jalrazo.db.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig offlineTipsDaoConfig;
    private final DaoConfig uploadDaoConfig;
    private final DaoConfig downloadDaoConfig;

    private final OfflineTipsDao offlineTipsDao;
    private final UploadDao uploadDao;
    private final DownloadDao downloadDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope out of the map's shared config, so
        // other sessions built from the same map get their own caches.
        offlineTipsDaoConfig = daoConfigMap.get(OfflineTipsDao.class).clone();
        offlineTipsDaoConfig.initIdentityScope(type);

        uploadDaoConfig = daoConfigMap.get(UploadDao.class).clone();
        uploadDaoConfig.initIdentityScope(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        offlineTipsDao = new OfflineTipsDao(offlineTipsDaoConfig, this);
        uploadDao = new UploadDao(uploadDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);

        // Registration lets AbstractDaoSession route entity-typed calls, such as inserting or
        // deleting an OfflineTips, to the matching dao.
        registerDao(OfflineTips.class, offlineTipsDao);
        registerDao(Upload.class, uploadDao);
        registerDao(Download.class, downloadDao);
    }
    
    public void clear() {
        offlineTipsDaoConfig.getIdentityScope().clear();
        uploadDaoConfig.getIdentityScope().clear();
        downloadDaoConfig.getIdentityScope().clear();
    }

    public OfflineTipsDao getOfflineTipsDao() {
        return offlineTipsDao;
    }

    public UploadDao getUploadDao() {
        return uploadDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

}
