package com.cydeza.util;

import com.google.gson.Gson;

public class ParseData {
	
	/** 用Gson解析Bean
	 * @param content 需要解析的内容
	 * @param objectClass 目标实体类
	 * @return 如果解析成功返回该实体，失败返回null*/
	public static <T> T parseData(String content,Class<T> objectClass){
		// Any parse exception yields null, so callers must check the result.
		T result=null;
		try {
			result=new Gson().fromJson(content, objectClass);
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
}
