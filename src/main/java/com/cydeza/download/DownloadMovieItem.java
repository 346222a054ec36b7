/*
 * Carries one courseware download between the database, the download code and the list screens.
 * The annotated fields map to columns of downloadtask for both xUtils and afinal, while the
 * transient task stays in memory. setDownloadFile turns either library's running task into one
 * DownloadFile, so callers stop any download the same way.
 */
package com.cydeza.download;

import com.cydeza.util.DownloadFile;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 一条课件下载记录（xUtils 实体，表 downloadtask）。
 * downloadState：2 下载中，3 暂停，4/12 等待，5 出错，6 完成。typeId：1 免费视频，3 免费音频，2 直播视频，
 * 4 直播音频。progressCount/currentProgress 是字节数，currentSize 是 KB（只在内存里）。
 * 字段名就是表 downloadtask 的列名（旧版代码用原生 SQL 按这些列名读写），id 为空时由数据库生成。
 */
@Table(name = "downloadtask")
@net.tsz.afinal.annotation.sqlite.Table(name = "downloadtask")
public class DownloadMovieItem implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	private Long id;
	@Column(name = "uuid")
	private Long uuid;
	@Column(name = "movieName")
	private String movieName;
	@Column(name = "classId")
	private String classId;
	/**
	 * typeId decides playback: PlayerUtil.goFullPlayer treats 3 and 4 as audio and every other
	 * value as video.
	 */
	@Column(name = "typeId")
	private int typeId;
	@Column(name = "cwId")
	private int cwId;
	@Column(name = "downloadUrl")
	private String downloadUrl;
	@Column(name = "filePath")
	private String filePath;
	/**
	 * fileSize and percentage are stored as text, not numbers, so any formatting is left to the
	 * caller.
	 */
	@Column(name = "fileSize")
	private String fileSize;
	/**
	 * State codes are plain ints; nothing here checks that a value is one of the listed states.
	 */
	@Column(name = "downloadState")
	private int downloadState;
	@Column(name = "percentage")
	private String percentage;
	/**
	 * Both byte counters start at 0 rather than null, so a new item can be unboxed in progress
	 * arithmetic before its first update.
	 */
	@Column(name = "progressCount")
	private Long progressCount = 0L;
	@Column(name = "currentProgress")
	private Long currentProgress = 0L;
	@Column(name = "isSelected")
	private boolean isSelected;
	@Column(name = "editState")
	private boolean editState;
	@Column(name = "movieId")
	private int movieId;
	@Column(name = "setCount")
	private int setCount;
	private Long currentSize;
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

	/**
	 * Returns null until setDownloadFile is given a task, and again after it is given null; it is
	 * also null on any deserialized copy, because the field is transient.
	 */
	public DownloadFile getDownloadFile() {
		return downloadFile;
	}

	/**
	 * 放入下载任务：afinal 的 DownloadFile（DownloadUtil）或 xUtils 的任务（DownloadBll）。后者包一层，
	 * 这样 getDownloadFile() 的 stopDownload() 和 cancel() 对两种任务都能停下载。
	 */
	public void setDownloadFile(final Callback.Cancelable task) {
		// A null task clears the slot, and an afinal DownloadFile is stored as it is.
		if (task == null || task instanceof DownloadFile) {
			downloadFile = (DownloadFile) task;
		} else {
			// Any other task, such as an xUtils Callback.Cancelable, gets an anonymous
			// DownloadFile whose stopDownload forwards to task.cancel(); task is final so that the
			// subclass can capture it.
			downloadFile = new DownloadFile() {
				@Override
				public void stopDownload() {
					// Only stopDownload is overridden; the other DownloadFile members keep their
					// inherited behaviour.
					task.cancel();
				}
			};
		}
	}
}
