/*
 * Hands out DAO objects for seven kinds of stored data, all sharing one FSDbObrilor helper. Call
 * init first, because open uses the helper it creates. Each open call builds a new DAO around the
 * writable database. Kinds without a case get null. destroy closes the helper.
 */
package com.obrilor.video.db;

import android.content.Context;

/**
 * 封神数据库Helper类
 * 
 * 
 */
public class FSDbImpl extends FSDb {

	public FSDbObrilor dbObrilor;

	@Override
	public void init(Context context) {
		dbObrilor = new FSDbObrilor(context);
	}

	@Override
	public FSDao open(FSDao.Dao dao) {
		// Stays null when no case matches, so callers must check the result before use.
		FSDao fsDao = null;
		switch (dao) {
		case PUSH:
			fsDao = new FSPushDao(dbObrilor.getWritableDatabase());
			break;
		case HISTORY:
			fsDao = new FSHistoryDao(dbObrilor.getWritableDatabase());
			break;
		case FAVORITE:
			fsDao = new FSFavoriteDao(dbObrilor.getWritableDatabase());
			break;
		case APP_DOWNLOAD:
			fsDao = new FSAppDownloadDao(dbObrilor.getWritableDatabase());
			break;
		case DOWNLOAD:
			fsDao = new FSDownloadDao(dbObrilor.getWritableDatabase());
			break;
		case COOKIE:
			fsDao = new FSCookieDao(dbObrilor.getWritableDatabase());
			break;
		case LOCAL_VIDEO:
			fsDao = new FSLocalVideoDao(dbObrilor.getWritableDatabase());
			break;
		
		default:
			break;
		}
		return fsDao;
	}

	@Override
	public void destroy() {
		if (null != dbObrilor)
			dbObrilor.close();
	}
}
