/*
 * Holds a stage id and name, read-only; the fixed serialVersionUID keeps cached instances readable
 * after compatible changes.
 */
package com.cydeza.bean;

import java.io.Serializable;

/** 课程阶段；会整个缓存进 ACache（"step"） */
public class StageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stageid;
	private String stage;

	public String getStageid() {
		return stageid;
	}

	public String getStage() {
		return stage;
	}
}
