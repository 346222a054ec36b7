/*
 * Holds a parsed response with a string code and one subject's teacher details, plus its sections,
 * each given as a name and an id.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class SimulateListBean {

	public String code;
	public  SimulateList data;
	
	public class SimulateList{
		public ArrayList<Section> list;
		public String subject;
		public String teachers;
		public String teachersheadimg;
		public String teachersid;
		public String teachersinfo;
		
	}
	public class Section{
		public String section;
		public String sectionid;
	}
}
