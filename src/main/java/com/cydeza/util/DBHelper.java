/*
 * Returns the xUtils DbManager for cydeza2.db at schema version 1, building a new config on each
 * call.
 */
package com.cydeza.util;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 下载记录（表 downloadtask）所在的数据库。和旧版下载代码用同一个文件 cydeza2.db，
 * 三代下载代码读写的是同一张表。
 */
public class DBHelper {

	public static DbManager getInstance() {
		return x.getDb(new DbManager.DaoConfig().setDbName("cydeza2.db").setDbVersion(1));
	}
}
