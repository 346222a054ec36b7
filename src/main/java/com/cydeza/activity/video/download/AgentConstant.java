/*
 * Keeps the downloadtask table name in one constant for the download code.
 */
package com.cydeza.activity.video.download;

public interface AgentConstant {
	/**数据表名称**/
	public static final String DOWNLOADTASK_TABLE = "downloadtask";
}
