package com.cydeza.bean;

import java.util.List;

/** 地区列表（省、市），url=city 的返回 */
public class ApplyBean {
	public List<City> data;

	/** 非静态内部类：调用方用 apply.new City() 创建 */
	public class City {
		public String region_id;
		public String region_name;
	}
}
