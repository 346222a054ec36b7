/*
 * Part of the backend stand-in (see Backend): the routes of free courses and the recorded-course player: stages, subjects, course lists, lessons, play counts, lecture notes, comments.
 * Its tables are in backend/freecourse.json, merged into Backend.seed at start: years, subjects, stages, freecourses
 * (one row a course: year, subject, stage, teacher, lecture, dates in seconds, permission 1 = log in first) and videos
 * (one row a lesson of a course: name, length in seconds, play_right 1 = log in first, play and download counts).
 * A lesson's media are /files/fc<videoid>_<seconds>s.mp4 (video) and .mp3 (audio), on line 1 or 2's host
 * (networkTypeFree); Backend.serveFile makes them as tiny media files of that length.
 */
package com.cydeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.cydeza.backend.Backend.blank;
import static com.cydeza.backend.Backend.ok;
import static com.cydeza.backend.Backend.put;
import static com.cydeza.backend.Backend.reply;

final class FreeCourseRoutes {
	private FreeCourseRoutes() {
	}

	static void install(Backend b) {
		b.on("year:", p -> put(ok(), "data", b.seed.getAsJsonArray("years")));
		b.on("subject:getAll", p -> put(ok(), "data", b.seed.getAsJsonArray("subjects")));
		// Stages (older course-list screens): the bean reads them from "liststage".
		b.on("course:", p -> put(ok(), "liststage", b.seed.getAsJsonArray("stages")));
		// Courses of a subject in a year (current), of a stage in a year (older screens).
		b.on("freeCourse:search", p -> put(ok(), "data", courses(b, "freecourses_subjectid", p.get("subjectId"), p.get("year"))));
		b.on("freeCourse:getAll", p -> put(ok(), "data", courses(b, "freecourses_stageid", p.get("stageid"), p.get("year"))));
		b.on("freeCourse:isHaveChildren", p -> {
			if (b.find("freecourses", "freecoursesid", String.valueOf(p.get("freecoursesid"))) == null) return reply(300, "课程不存在");
			return put(ok(), "boolData", lessons(b, p.get("freecoursesid")).size() > 0);
		});
		// A course's lessons with their media on the chosen line.
		b.on("video:", p -> {
			JsonObject c = b.find("freecourses", "freecoursesid", String.valueOf(p.get("freecoursesid")));
			if (c == null) return reply(300, "课程不存在");
			String host = "2".equals(p.get("networkTypeFree")) ? "http://media2.courses.example" : "http://media.courses.example";
			JsonArray list = new JsonArray();
			for (JsonObject v : lessons(b, p.get("freecoursesid"))) {
				JsonObject o = v.deepCopy();
				String file = host + "/files/fc" + v.get("videoid").getAsInt() + "_" + v.get("seconds").getAsInt() + "s";
				o.addProperty("videosource", file + ".mp4");
				o.addProperty("videoaudiosource", file + ".mp3");
				list.add(o);
			}
			JsonObject data = new JsonObject();
			data.add("freecourses", c.get("freecourses"));
			data.add("audio_cover", c.get("audio_cover"));
			data.add("list", list);
			return put(ok(), "data", data);
		});
		b.on("video:updatePlayNum", p -> count(b, p, "playnum"));
		b.on("video:updateDownloadNum", p -> count(b, p, "downloadnum"));
		b.on("comment:add", p -> {
			JsonObject a = b.user(p);
			if (a == null) return Backend.notLoggedIn();
			if (blank(p.get("content"))) return reply(300, "请输入评论内容");
			if (b.find("freecourses", "freecoursesid", String.valueOf(p.get("objectId"))) == null) return reply(300, "课程不存在");
			JsonObject c = new JsonObject();
			c.addProperty("object_id", p.get("objectId"));
			c.addProperty("object_type", p.get("objectType"));
			c.addProperty("account_id", Backend.id(a));
			c.addProperty("nick_name", a.get("nick_name").getAsString());
			c.addProperty("content", p.get("content").trim());
			c.addProperty("created_on", System.currentTimeMillis() / 1000);
			b.seed.getAsJsonArray("comments").add(c);
			return reply(200, "评论成功");
		});
	}

	private static JsonArray courses(Backend b, String field, String value, String year) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonArray("freecourses")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get(field).getAsString().equals(value) && c.get("year").getAsString().equals(year)) out.add(c);
		}
		return out;
	}

	private static java.util.List<JsonObject> lessons(Backend b, String freecoursesid) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : b.seed.getAsJsonArray("videos")) {
			if (e.getAsJsonObject().get("freecoursesid").getAsString().equals(freecoursesid)) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject count(Backend b, Map<String, String> p, String field) {
		JsonObject v = b.find("videos", "videoid", String.valueOf(p.get("videoId")));
		if (v == null) return reply(300, "视频不存在");
		v.addProperty(field, v.get(field).getAsInt() + 1);
		return put(ok(), "intData", v.get(field).getAsInt());
	}
}
