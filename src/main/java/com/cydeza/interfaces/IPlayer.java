package com.cydeza.interfaces;

public abstract interface IPlayer {
	
	/**
	 * 播放器准备工作
	 */
	public void onPrepared();
	
	/**
	 * 开始播放
	 */
	public void onStartPlay();

	/**
	 * 缓存开始
	 */
	public void onBufferStart();
	
	/**
	 * 缓冲完毕
	 */
	public void onBufferEnd();
	
	/**
	 * 是否是大窗口模式
	 * @return
	 */
	public boolean onlyFullScreen();
	
	/**
	 * 切换到大窗口模式
	 */
	public void changeToFullPlayer();

	/**
	 * 退出播放器
	 */
	public void exit();
	
	/**
	 * 切换到小窗口模式
	 */
	public void changeToMiniPlayer();
	
	
	/**
	 * 播放完成
	 */
	public void onCompletion();
}
