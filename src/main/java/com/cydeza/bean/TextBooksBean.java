/*
 * Holds a parsed textbook response: a string return code and a list of textbooks, with every
 * textbook field kept as a string.
 */
package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 
 *类名称：TextBooksBean 
 *类描述：课程课本解析对象
 *
 */
public class TextBooksBean {
	public String code;//返回码
	public ArrayList<TextBooks> data;//课本信息
	
	public class TextBooks{
		public String id;//课本id
		public String title;//课本名称
		public String link;//课本路径
		public String order_sort;//课本序号
		public String addtime;//添加时间
		public String uptime;//修改时间
		public String photo;//封面图片路径
		public String content;//课本内容介绍
		
		/**
		 * Prints all eight fields in one line.
		 */
		@Override
		public String toString() {
			return "TextBook [id=" + id + ", title=" + title + ", link=" + link
					+ ", order_sort=" + order_sort + ", addtime=" + addtime
					+ ", uptime=" + uptime + ", photo=" + photo + ", content="
					+ content + "]";
		}		
	}	
}
