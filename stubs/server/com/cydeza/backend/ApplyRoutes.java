/*
 * Part of the backend stand-in (see Backend): the routes of the sign-up (apply) flow: regions, schools, courses, classes, sign-up.
 * Its tables are in backend/apply.json, merged into Backend.seed at start: regions (region_id, region_name, parent_id;
 * the provinces are the children of "1"), schools (by region_id), schoolfaces (a school's courses) and faceclasses (a
 * course's classes). The sign-up order and payment signing are Backend's (order:, alipay/..., weixin/...).
 */
package com.cydeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ApplyRoutes {
	private ApplyRoutes() {
	}

	static void install(Backend b) {
		// Regions under a parent: parentid=1 gives the provinces, a province's id its cities.
		b.on("city:", p -> {
			JsonArray data = new JsonArray();
			for (JsonObject r : rows(b, "regions", "parent_id", p.get("parentid"))) {
				JsonObject c = new JsonObject();
				c.add("region_id", r.get("region_id"));
				c.add("region_name", r.get("region_name"));
				data.add(c);
			}
			return Backend.put(Backend.ok(), "data", data);
		});
		// The schools of a region (sid = the region's id); none gives an empty list.
		b.on("school:", p -> {
			JsonArray data = new JsonArray();
			for (JsonObject s : rows(b, "schools", "region_id", p.get("sid"))) data.add(s);
			return Backend.put(Backend.reply(200, data.size() == 0 ? "没有数据" : "成功"), "data", data);
		});
		// A school's courses (sid = schoolid), each with its classes.
		b.on("schoolface:", p -> {
			if (b.find("schools", "schoolid", String.valueOf(p.get("sid"))) == null) return Backend.reply(300, "学校不存在");
			JsonArray data = new JsonArray();
			for (JsonObject f : rows(b, "schoolfaces", "schoolid", p.get("sid"))) {
				JsonObject t = new JsonObject();
				t.add("facecoursesid", f.get("facecoursesid"));
				t.add("facecourses", f.get("facecourses"));
				JsonArray list = new JsonArray();
				for (JsonObject c : rows(b, "faceclasses", "facecoursesid", f.get("facecoursesid").getAsString())) list.add(c);
				t.add("list", list);
				data.add(t);
			}
			return Backend.put(Backend.ok(), "data", data);
		});
	}

	/** The rows of a seed table whose field equals value. */
	private static List<JsonObject> rows(Backend b, String table, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : b.seed.getAsJsonArray(table)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) out.add(e.getAsJsonObject());
		}
		return out;
	}
}
