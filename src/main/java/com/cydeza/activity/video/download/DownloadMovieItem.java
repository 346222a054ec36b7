package com.cydeza.activity.video.download;

import com.cydeza.util.DownloadFile;

import java.io.Serializable;

/**
 * 旧版下载记录（afinal FinalDb 和原生 SQL 读写 cydeza2.db 的表 downloadtask）。
 * downloadState：2 下载中，3 暂停，4/12 等待，5 出错，6 完成。typeId：1 免费视频，3 免费音频，2 直播视频，
 * 4 直播音频。progressCount/currentProgress 是字节数，currentSize 是 KB（只在内存里）。
 * 字段名就是表 downloadtask 的列名（旧版代码用原生 SQL 按这些列名读写），id 为空时由数据库生成。
 */
public class DownloadMovieItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long uuid;
	private String movieName;
	private String classId;
	private int typeId;
	private int cwId;
	private String downloadUrl;
	private String filePath;
	private String fileSize;
	private int downloadState;
	private String percentage;
	private Long progressCount = 0L;
	private Long currentProgress = 0L;
	private boolean isSelected;
	private boolean editState;
	private int movieId;
	private int setCount;
	private transient Long currentSize;
	/** 正在进行的下载任务，不入库 */
	private transient DownloadFile downloadFile;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUuid() {
		return uuid;
	}

	public void setUuid(Long uuid) {
		this.uuid = uuid;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getCwId() {
		return cwId;
	}

	public void setCwId(int cwId) {
		this.cwId = cwId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public Long getProgressCount() {
		return progressCount;
	}

	public void setProgressCount(Long progressCount) {
		this.progressCount = progressCount;
	}

	public Long getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(Long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public boolean isEditState() {
		return editState;
	}

	public void setEditState(boolean editState) {
		this.editState = editState;
	}

	public int getMovieId() {
		return movieId;
	}

	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}

	public int getSetCount() {
		return setCount;
	}

	public void setSetCount(int setCount) {
		this.setCount = setCount;
	}

	public Long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(Long currentSize) {
		this.currentSize = currentSize;
	}

	public DownloadFile getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(DownloadFile downloadFile) {
		this.downloadFile = downloadFile;
	}
}
