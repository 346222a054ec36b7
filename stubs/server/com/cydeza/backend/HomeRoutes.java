/*
 * Part of the backend stand-in (see Backend): the routes of the home tab and the screens it opens: ads, articles, recommended courses, books, search, teachers, face classes.
 * Its tables are in backend/home.json, merged into Backend.seed at start; search finds the free-course area's lessons.
 */
package com.cydeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
	private HomeRoutes() {
	}

	static void install(Backend b) {
		// Banner ads of one class (the home page asks for classid=2), in their sort order.
		b.on("index:getAds", p -> Backend.put(Backend.ok(), "data", sorted(where(b, "ads", "classid", p.get("classid")), "sort", false)));
		b.on("article:getRecommendArticle", p -> Backend.put(Backend.ok(), "data", where(b, "articles", "is_recommend", "1")));
		// Articles, newest first, one page (currentPage from 1, pageSize).
		b.on("article:getAll", p -> Backend.put(Backend.ok(), "data", page(sorted(b.seed.getAsJsonArray("articles"), "created_on", true), p)));
		b.on("recommendCourse:", p -> Backend.put(Backend.ok(), "data", b.seed.getAsJsonArray("recommendcourses")));
		b.on("book:getRecommendBook", p -> Backend.put(Backend.ok(), "data", sorted(where(b, "books", "is_recommend", "1"), "order_sort", false)));
		// The older textbook list: every book.
		b.on("textbook:", p -> Backend.put(Backend.ok(), "data", sorted(b.seed.getAsJsonArray("books"), "order_sort", false)));
		// The free courses' lessons whose name, course or teacher name holds the keyword, with their media.
		b.on("search:", p -> {
			String key = p.get("search") == null ? "" : p.get("search").trim();
			if (key.isEmpty()) return Backend.reply(300, "请输入搜索内容");
			JsonArray out = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("videos")) {
				JsonObject v = e.getAsJsonObject(), c = b.find("freecourses", "freecoursesid", v.get("freecoursesid").getAsString());
				if (c == null || !(v.get("video").getAsString() + " " + c.get("freecourses").getAsString() + " " + c.get("teachers").getAsString()).contains(key)) continue;
				JsonObject o = v.deepCopy();
				o.add("freecourses", c.get("freecourses"));
				o.add("teachers", c.get("teachers"));
				o.addProperty("videosource", "http://media.courses.example/files/fc" + v.get("videoid").getAsInt() + "_" + v.get("seconds").getAsInt() + "s.mp4");
				out.add(o);
			}
			return Backend.put(Backend.ok(), "data", out);
		});
		// tid=0: every teacher (a list); otherwise that teacher (one object).
		b.on("teacher:", p -> {
			String tid = p.get("tid") == null ? "0" : p.get("tid");
			if (tid.equals("0")) return Backend.put(Backend.ok(), "data", b.seed.getAsJsonArray("teachers"));
			JsonObject t = b.find("teachers", "teachersid", tid);
			return t == null ? Backend.reply(300, "讲师不存在") : Backend.put(Backend.ok(), "data", t);
		});
		b.on("face:", p -> Backend.put(Backend.ok(), "data", b.seed.getAsJsonArray("faces")));
	}

	/** The rows of a table whose field equals value (every row when value is null). */
	private static JsonArray where(Backend b, String table, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonArray(table)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (value == null || (f != null && f.getAsString().equals(value))) out.add(e);
		}
		return out;
	}

	private static JsonArray sorted(JsonArray rows, String field, boolean descending) {
		List<JsonElement> list = new ArrayList<>();
		rows.forEach(list::add);
		list.sort((x, y) -> Double.compare(x.getAsJsonObject().get(field).getAsDouble(), y.getAsJsonObject().get(field).getAsDouble()) * (descending ? -1 : 1));
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	/** One page of rows: currentPage counts from 1, pageSize defaults to 10. */
	private static JsonArray page(JsonArray rows, Map<String, String> p) {
		int size = number(p.get("pageSize"), 10), from = (number(p.get("currentPage"), 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) out.add(rows.get(i));
		return out;
	}

	private static int number(String s, int otherwise) {
		try {
			return s == null ? otherwise : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
