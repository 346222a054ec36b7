/*
 * Serializable response holding a status code and a list of TuiVideo items, each with course,
 * subject, teacher, image, info and video source strings.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.List;

public class TuiVideoBean implements Serializable{

	public int code;
	public List<TuiVideo> data;
	
	
	
	
	@Override
	public String toString() {
		return "TuiVideoBean [code=" + code + ", data=" + data + "]";
	}




	/**
	 * As a non-static inner class, each TuiVideo keeps a hidden reference to its enclosing
	 * TuiVideoBean, which serialization also writes out.
	 */
	public class TuiVideo implements Serializable{
		public String freecourses;
		public String freecoursesid;
		public String subject;
		public String teachers;
		public String freecoursesimg;
		public String freecoursesinfo;
		public String videosource;
		@Override
		public String toString() {
			return "TuiVideo [freecoursesid=" + freecoursesid + ", subject="
					+ subject + ", teachers=" + teachers + ", freecoursesimg="
					+ freecoursesimg + ", freecoursesinfo=" + freecoursesinfo
					+ ", videosource=" + videosource + "]";
		}
	}
}
