package org.xutils;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpManager;

/**
 * Stand-in for xUtils3's x: a small working replacement written for this app. Entry point for HTTP,
 * image binding and the SQLite ORM.
 */
public final class x {
	private static Application app;
	private static HttpManager http;
	private static ImageManager image;
	private static final Map<String, DbManager> dbs = new HashMap<String, DbManager>();

	private x() {
	}

	public static synchronized HttpManager http() {
		if (http == null) http = new HttpManager();
		return http;
	}

	public static synchronized ImageManager image() {
		if (image == null) image = new ImageManager();
		return image;
	}

	/** One DbManager per database name, opened in the app's database directory. */
	public static synchronized DbManager getDb(DbManager.DaoConfig config) {
		if (app == null) throw new IllegalStateException("x.Ext.init(Application) has not been called");
		DbManager db = dbs.get(config.dbName);
		if (db == null || !db.isOpen()) {
			db = new DbManager(app.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null), config.dbVersion);
			dbs.put(config.dbName, db);
		}
		return db;
	}

	public static class Ext {
		public static void init(Application application) {
			synchronized (x.class) {
				if (application != app) { // a new application (as in each Robolectric test) starts afresh
					dbs.clear();
					http = null;
					image = null;
				}
				app = application;
			}
		}
	}
}
