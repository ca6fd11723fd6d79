/*
 * Keeps one greenDAO session over the local SQLite database and wraps the three entity tables
 * behind simple calls. The session is built once in the private constructor and shared by every
 * method through getInstance. Offline tips are upserted by their date. Downloads are inserted only
 * when no row has the same tip id, and uploads are inserted, listed and deleted without checks.
 * Each lookup runs a query and takes the first matching row, or null when there is none.
 */
package com.jalrazo.db.helper;

import android.database.sqlite.SQLiteDatabase;

import com.jalrazo.core.AAAApplication;
import com.jalrazo.db.model.DaoMaster;
import com.jalrazo.db.model.DaoSession;
import com.jalrazo.db.model.Download;
import com.jalrazo.db.model.DownloadDao;
import com.jalrazo.db.model.OfflineTips;
import com.jalrazo.db.model.OfflineTipsDao;
import com.jalrazo.db.model.Upload;
import com.jalrazo.db.model.UploadDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
	private DaoSession daoSession;
	private static DBHelper dbHelper = null;
	
	/**
	 * Creates the instance on the first call, which opens the database; every later call returns
	 * that same object and session.
	 */
	public static DBHelper getInstance() {
		if(dbHelper == null) {
			dbHelper = new DBHelper();
		}
		return dbHelper;
	}
	
	private DBHelper() {
		// Opening a writable database here means the first getInstance call does disk work on
		// whichever thread makes it.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AAAApplication.appContext, "sex_db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
	}
	
	public void insertOfflineTips(OfflineTips offlineTips) {
		// Tips insertion.
		OfflineTipsDao offlineTipsDao = daoSession.getOfflineTipsDao();
		// The existing row is matched on date alone. On a match only its response is copied over,
		// so other fields of the passed object are not written and the passed object itself is not
		// stored.
		OfflineTips offlineTipsDb = isOfflineTipsExists(offlineTipsDao, offlineTips.getDate());
		if(offlineTipsDb != null) {
			// Update.
			offlineTipsDb.setResponse(offlineTips.getResponse());
			offlineTipsDao.update(offlineTipsDb);
		}
		else {
			// Insert.
			offlineTipsDao.insert(offlineTips);			
		}		
	}
	
	/**
	 * Returns the first row whose date equals the given value, or null when the query finds none;
	 * if several rows share a date, the later ones are ignored.
	 */
	private OfflineTips isOfflineTipsExists(OfflineTipsDao offlineTipsDao, String date) {
		QueryBuilder<OfflineTips> offlineTipsBuilder = offlineTipsDao.queryBuilder().where(OfflineTipsDao.Properties.Date.eq(date));
		Query<OfflineTips> offlineTipsQuery = offlineTipsBuilder.build();
		List<OfflineTips> offlineTipsList = offlineTipsQuery.list();
		
		if(offlineTipsList != null && !offlineTipsList.isEmpty()) {
			return offlineTipsList.get(0);
		}
		else {
			return null;
		}
	}
	
	public OfflineTips getOfflineTips(String date) {
		OfflineTipsDao offlineTipsDao = daoSession.getOfflineTipsDao();
		QueryBuilder<OfflineTips> offlineTipsBuilder =
                offlineTipsDao.queryBuilder().where(OfflineTipsDao.Properties.Date.eq(date));
		Query<OfflineTips> offlineTipsQuery = offlineTipsBuilder.build();
		List<OfflineTips> offlineTipsList = offlineTipsQuery.list();
		
		if(offlineTipsList != null && !offlineTipsList.isEmpty()) {
			return offlineTipsList.get(0);
		}
		else {
			return null;
		}
	}
	
	public void insertUpload(Upload upload) {
		UploadDao uploadDao = daoSession.getUploadDao();
		uploadDao.insert(upload);
	}
	
	public List<Upload> getUploadList(String tipId) {
		UploadDao uploadDao = daoSession.getUploadDao();
		// A null tip id means no filter, so every upload row is returned.
		if(tipId != null) {
			QueryBuilder<Upload> uploadBuilder =
	                uploadDao.queryBuilder().where(UploadDao.Properties.TipId.eq(tipId));
			Query<Upload> uploadQuery = uploadBuilder.build();
			return uploadQuery.list();
		}
		return uploadDao.loadAll();
	}
	
	public void removeUpload(Upload upload) {
		UploadDao uploadDao = daoSession.getUploadDao();
		uploadDao.delete(upload);
	}
	
	public void insertDownload(Download download) {
		DownloadDao downloadDao = daoSession.getDownloadDao();
		// A download whose tip id is already stored is skipped and the existing row is left
		// untouched, so a repeated call changes nothing.
		Download downloadDb = isDownloadExist(downloadDao, download.getTipId());
		if(downloadDb == null) {
			downloadDao.insert(download);
		}
	}
	
	public void removeDownload(Download download) {
		DownloadDao downloadDao = daoSession.getDownloadDao();
		downloadDao.delete(download);
	}
	
	public List<Download> getDownloadList() {
		DownloadDao downloadDao = daoSession.getDownloadDao();
		return downloadDao.loadAll();
	}
	
	/**
	 * Looks up by tip id in the given dao and returns the first match or null; insertDownload
	 * treats null as absent.
	 */
	public Download isDownloadExist(DownloadDao downloadDao, String id) {
		QueryBuilder<Download> downloadQueryBuilder = downloadDao.queryBuilder().where(DownloadDao.Properties.TipId.eq(id));
		Query<Download> downloadQuery = downloadQueryBuilder.build();
		List<Download> downloadList = downloadQuery.list();
		if(downloadList != null && !downloadList.isEmpty()) {
			return downloadList.get(0);
		}
		return null;
	}
}
