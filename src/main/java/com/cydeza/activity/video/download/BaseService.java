/*
 * Base for services that are only started: onBind returns null, so binding to a subclass yields no
 * interface.
 */
package com.cydeza.activity.video.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 旧版下载服务的基类：只用 startService 启动，不提供绑定 */
public abstract class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
