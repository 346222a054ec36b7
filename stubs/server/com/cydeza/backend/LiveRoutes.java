/*
 * Part of the backend stand-in (see Backend): the routes of live courses and the live classroom: lists, details, lessons, NetEase rooms, chat history, coupons, salesmen.
 * Its tables are in backend/live.json, merged into Backend.seed at start; the courses are seed.json's livecourses
 * (a course may hold sub_courses, the tree of my live courses). A lesson's times are given relative to the server's
 * start (start_in, duration in seconds), so its state (0 to come, 1 live, 2 ended) and countdown follow the clock.
 */
package com.cydeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class LiveRoutes {
	private LiveRoutes() {
	}

	static void install(Backend b) {
		final long t0 = now();
		// Subjects are shared with the free courses: the live area's own list stands in only where none is seeded.
		if (!b.seed.has("subjects")) b.seed.add("subjects", b.seed.get("livesubjects"));
		b.on("subject:getAll", p -> Backend.put(Backend.ok(), "data", b.seed.getAsJsonArray("subjects")));
		b.on("courseCategory:getAll", p -> Backend.put(Backend.ok(), "data", b.seed.getAsJsonArray("coursecategories")));

		// The course list: filtered by category and subject, a page of pageSize rows.
		b.on("livecourse:search", p -> courses(b, p, true));
		b.on("livecourse:getAll", p -> courses(b, p, false));
		b.on("livecourse:getBySubjectId", p -> courses(b, p, false));
		b.on("livecourse:getByCourseId", p -> {
			JsonObject c = course(b.seed.getAsJsonArray("livecourses"), p.get("courseId"));
			if (c == null) return Backend.reply(300, "课程不存在");
			JsonArray data = new JsonArray();
			data.add(c);
			return Backend.put(Backend.ok(), "data", data);
		});
		// My live courses as a flat list: the courses of the account's paid orders.
		b.on("livecourse:getByToken", p -> {
			if (b.user(p) == null) return Backend.notLoggedIn();
			JsonArray out = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("livecourses")) {
				JsonObject c = e.getAsJsonObject();
				if (b.bought(p, 1, c.get("id").getAsString()).get("boolData").getAsBoolean()) out.add(c);
			}
			return Backend.put(Backend.ok(), "data", page(out, p));
		});

		// Lessons.
		b.on("livecw:getByCourseId", p -> {
			if (b.user(p) == null) return Backend.notLoggedIn();
			JsonArray out = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("livecws")) {
				if (e.getAsJsonObject().get("course_id").getAsString().equals(p.get("courseId"))) out.add(lesson(e.getAsJsonObject(), t0));
			}
			return Backend.put(Backend.ok(), "data", out);
		});
		b.on("livecw:getStateByCWId", p -> {
			JsonObject cw = b.find("livecws", "cw_id", p.get("cwId"));
			if (cw == null) return b.user(p) == null ? Backend.notLoggedIn() : Backend.reply(300, "课次不存在");
			return Backend.put(Backend.ok(), "intData", lesson(cw, t0).get("state").getAsInt());
		});
		b.on("livecw:getCountdownByCWId", p -> {
			JsonObject cw = b.find("livecws", "cw_id", p.get("cwId"));
			if (cw == null) return b.user(p) == null ? Backend.notLoggedIn() : Backend.reply(300, "课次不存在");
			return Backend.put(Backend.ok(), "intData", lesson(cw, t0).get("countdown").getAsInt());
		});
		// The player's token for a lesson's encrypted replay.
		b.on("livecw:getVideoToken", p -> {
			JsonObject cw = b.find("livecws", "netease_encrypt_id", String.valueOf(p.get("neteaseEncryptId")));
			return cw == null || Backend.blank(p.get("neteaseEncryptId")) ? Backend.reply(300, "视频不存在")
					: Backend.put(Backend.ok(), "data", "vt-" + cw.get("netease_encrypt_id").getAsString());
		});
		b.on("livecw:getVideoTokenByCWId", p -> {
			JsonObject cw = b.find("livecws", "cw_id", p.get("cwId"));
			if (b.user(p) == null) return Backend.notLoggedIn();
			return cw == null ? Backend.reply(300, "课次不存在")
					: Backend.put(Backend.ok(), "data", Backend.blank(cw.get("netease_encrypt_id").getAsString()) ? ""
					: "vt-" + cw.get("netease_encrypt_id").getAsString());
		});
		b.on("livecw:updatePlayNum", p -> count(b, p, "play_num"));
		b.on("livecw:updateDownloadNum", p -> count(b, p, "download_num"));
		// A lesson's replay file: where to play it and where to download it.
		b.on("neteaselive:getByFileId", p -> {
			if (b.user(p) == null) return Backend.notLoggedIn();
			JsonObject cw = b.find("livecws", "netease_video_id", String.valueOf(p.get("fileId")));
			if (cw == null || "0".equals(p.get("fileId"))) return Backend.reply(300, "回放视频不存在");
			JsonObject v = new JsonObject();
			v.addProperty("play_url", "http://media.example/files/replay" + p.get("fileId") + ".mp4");
			v.addProperty("download_url", "http://media.example/files/replay" + p.get("fileId") + ".mp4");
			JsonArray data = new JsonArray();
			data.add(v);
			return Backend.put(Backend.ok(), "data", data);
		});

		// The classroom's chat history (the lesson's messages; the old screens name the lesson as groupName).
		b.on("message:getByCwId", p -> messages(b, p.get("cwId")));
		b.on("message:getByGroupName", p -> messages(b, p.get("groupName")));
		b.on("message:add", p -> {
			if (Backend.blank(p.get("text"))) return Backend.reply(300, "请输入发送内容");
			JsonArray all = b.seed.getAsJsonArray("messages");
			JsonObject m = new JsonObject();
			m.addProperty("message_id", all.size() + 1);
			m.addProperty("cw_id", p.get("groupName"));
			m.addProperty("room_id", p.get("roomId"));
			m.addProperty("message_type", p.get("messageType"));
			m.addProperty("user_name", p.get("userName"));
			m.addProperty("nick_name", p.get("nickName"));
			m.addProperty("text", p.get("text"));
			m.addProperty("created_on", now());
			all.add(m);
			return Backend.reply(200, "发送成功");
		});

		// Enrolment teachers of a group (the salesman pick).
		b.on("employee:getByGroupId", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("employees")) {
				if (e.getAsJsonObject().get("group_id").getAsString().equals(p.get("groupId"))) out.add(e);
			}
			return Backend.put(Backend.ok(), "data", out);
		});
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The top-level courses of a category (the current list) and subject, a page of them. */
	private static JsonObject courses(Backend b, Map<String, String> p, boolean byCategory) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonArray("livecourses")) {
			JsonObject c = e.getAsJsonObject();
			if (byCategory && !c.get("category_id").getAsString().equals(p.get("categoryId"))) continue;
			if (!Backend.blank(p.get("subjectId")) && !"0".equals(p.get("subjectId"))
					&& !c.get("subject_id").getAsString().equals(p.get("subjectId"))) continue;
			out.add(c);
		}
		return Backend.put(Backend.ok(), "data", page(out, p));
	}

	private static JsonArray page(JsonArray rows, Map<String, String> p) {
		int size = Backend.blank(p.get("pageSize")) ? rows.size() : Integer.parseInt(p.get("pageSize"));
		int from = (Backend.blank(p.get("currentPage")) ? 0 : Integer.parseInt(p.get("currentPage")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, from); i < rows.size() && i < from + size; i++) out.add(rows.get(i));
		return out;
	}

	/** A course by id, at any depth of the sub_courses. */
	private static JsonObject course(JsonArray courses, String id) {
		for (JsonElement e : courses) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("id").getAsString().equals(id)) return c;
			JsonObject sub = c.has("sub_courses") ? course(c.getAsJsonArray("sub_courses"), id) : null;
			if (sub != null) return sub;
		}
		return null;
	}

	/** A lesson as the app reads it: its times, state and seconds until it starts, from the clock. */
	private static JsonObject lesson(JsonObject row, long t0) {
		JsonObject cw = row.deepCopy();
		long start = t0 + row.get("start_in").getAsLong(), end = start + row.get("duration").getAsLong(), now = now();
		cw.addProperty("start_time", start);
		cw.addProperty("end_time", end);
		cw.addProperty("state", now < start ? 0 : now < end ? 1 : 2);
		cw.addProperty("countdown", Math.max(0, start - now));
		cw.remove("start_in");
		cw.remove("duration");
		return cw;
	}

	private static JsonObject count(Backend b, Map<String, String> p, String field) {
		JsonObject cw = b.find("livecws", "cw_id", p.get("cwId"));
		if (cw == null) return Backend.reply(300, "课次不存在");
		cw.addProperty(field, cw.get(field).getAsInt() + 1);
		return Backend.ok();
	}

	private static JsonObject messages(Backend b, String cwId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonArray("messages")) {
			if (e.getAsJsonObject().get("cw_id").getAsString().equals(cwId)) out.add(e);
		}
		return Backend.put(Backend.ok(), "data", out);
	}
}
