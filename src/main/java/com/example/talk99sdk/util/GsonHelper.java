/*
 * Converts between JSON and Java objects with Gson, using a yyyy-MM-dd HH:mm:ss date pattern in
 * every conversion. The byte-array overloads decode UTF-8 and either delegate to or mirror the
 * String overloads. Every fromJson variant returns null for null or empty input and also returns
 * null when any exception is caught. resolveJSONArray parses an array one element at a time into a
 * list, and toJson serializes any object.
 */
package com.example.talk99sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** 
* @Description: 使用Gson来转换Json
 */
public class GsonHelper {

	/**
	 * 将一个byte数组转换为bean对象，byte数组为一段json数据。其编码为UTF-8
	 * 
	 * @param <T>
	 *            Bean类
	 * @param json
	 *            json数据格式的byte数组
	 * @param beanClassType
	 *            bean类
	 * */
	public static <T> T fromJson(byte[] json, Class<T> beanClassType) {
		// The bytes are decoded as UTF-8 and passed to the String/Class overload. The outer catch
		// covers the checked encoding exception, and parse errors are already caught inside that
		// overload.
		if (json == null || json.length == 0)
			return null;
		T bean = null;
		try {
			bean = fromJson(new String(json, "UTF-8"), beanClassType);
		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * 将一个byte数组转换为bean对象，byte数组为一段json数据。其编码为UTF-8
	 * 
	 * @param json
	 *            json数据格式的byte数组
	 * @param beanClassType
	 *            bean类, 此类可以是ArrayList，也可以是其他Bean
	 * */
	public static <T> T fromJson(byte[] json, Type beanClassType) {
		if (json == null || json.length == 0)
			return null;
		T bean = null;
		// A new Gson is built on every call, with date fields read and written in the yyyy-MM-dd
		// HH:mm:ss pattern.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		try {
			// Accepting a Type lets callers pass a generic type, for example one from a Gson
			// TypeToken for List<Bean>.
			bean = gson.fromJson(new String(json, "utf-8"), beanClassType);
		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * 将json数据流转换为bean对象
	 * 
	 * @param <T>
	 *            Bean类
	 * @param json
	 *            json数据格式的字符串
	 * @param beanClassType
	 *            bean类
	 * */
	public static <T> T fromJson(String json, Type beanClassType) {
		if (json == null || json.length() == 0)
			return null;
		T bean = null;
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		try {
			bean = gson.fromJson(json, beanClassType);
		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * 将json数据流转换为bean对象
	 * 
	 * @param <T>
	 *            Bean类
	 * @param json
	 *            json数据格式的字符串
	 * @param beanClassType
	 *            bean类
	 * */
	public static <T> T fromJson(String json, Class<T> beanClassType) {
		if (json == null || json.length() == 0)
			return null;
		T bean = null;
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		try {
			bean = gson.fromJson(json, beanClassType);
		} catch (Exception e) {
		}
		return bean;
	}
	
	/**
	 * 将json数组字符串转换为列表
	 * 
	 * @param json
	 *            json数组字符串
	 * */
	public static <T> List<T> resolveJSONArray(String json, Class<T> beanType) {
		List<T> list = new ArrayList<T>();
		if(!TextUtils.isEmpty(json)){
			JsonParser parser = new JsonParser();
			// Unlike fromJson, this method has no catch, so invalid JSON or a non-array value
			// throws to the caller. Null or empty input returns an empty list, and a JSON null
			// element adds a null entry.
			JsonArray Jarray = parser.parse(json).getAsJsonArray();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			for(JsonElement obj : Jarray){
				T bean = gson.fromJson(obj, beanType);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 将bean对象转换为json数据格式
	 * 
	 * @param obj
	 *            bean, 若泛型为ArrayList<BeanType>，那么可以达如下调用方式
	 *            Result<List<BeanType>>
	 * @return json串， 如果bean为null，那么返回字符串的“null”
	 * */
	public static String toJson(Object obj) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		// With Gson's default settings, fields whose values are null are left out of the output.
		return gson.toJson(obj);
	}

}
