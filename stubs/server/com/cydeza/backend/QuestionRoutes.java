/*
 * Part of the backend stand-in (see Backend): the routes of the question bank: teachers, sections, questions, papers.
 * Its tables are in backend/question.json, merged into Backend.seed at start: sections (per teacher and question
 * type, free or not), questions (of a section or of a past paper, options and answer), papers and the paper subjects (bumenfa); the years are the free-course area's.
 * The teachers themselves are the seed's teachers rows that have a question_price.
 * A section that is not free answers its questions only to a token whose account has a paid question order for that
 * teacher (no order is ever paid here). Grading is the app's own; ask only says whether the sent answer is right.
 */
package com.cydeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class QuestionRoutes {
	private QuestionRoutes() {
	}

	static void install(Backend b) {
		// Teachers with a question bank (the app sends no question type: both tabs list the same teachers).
		b.on("tiku:", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("teachers")) {
				if (e.getAsJsonObject().has("question_price")) out.add(e);
			}
			return Backend.put(Backend.ok(), "data", out);
		});
		// Sections of a teacher: teacherId + questionType (current), or teachersid (old: the teacher with his sections).
		b.on("tikulist:", p -> {
			String teacher = p.containsKey("teacherId") ? p.get("teacherId") : p.get("teachersid");
			JsonObject t = b.find("teachers", "teachersid", String.valueOf(teacher));
			if (t == null) return Backend.reply(300, "教师不存在");
			JsonArray sections = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("sections")) {
				JsonObject s = e.getAsJsonObject();
				if (!s.get("teachersid").getAsString().equals(teacher)) continue;
				if (p.containsKey("questionType") && !s.get("question_type").getAsString().equals(p.get("questionType"))) continue;
				JsonObject row = s.deepCopy();
				for (String k : new String[] {"teachers", "subject", "teachersinfo", "teachersheadimg"}) row.add(k, t.get(k));
				sections.add(row);
			}
			if (p.containsKey("teacherId")) return Backend.put(Backend.ok(), "data", sections);
			JsonObject data = t.deepCopy();
			data.add("list", sections);
			return Backend.put(Backend.ok(), "data", data);
		});
		// The questions of a section: teacherId, sectionId, questionGroup (1 objective, 2 subjective), token; or the
		// old teachersid, sectionid.
		b.on("tikuask:", p -> {
			String sectionId = p.containsKey("sectionId") ? p.get("sectionId") : p.get("sectionid");
			String teacher = p.containsKey("teacherId") ? p.get("teacherId") : p.get("teachersid");
			JsonObject s = b.find("sections", "sectionid", String.valueOf(sectionId));
			if (s == null || !s.get("teachersid").getAsString().equals(teacher)) return Backend.reply(300, "章节不存在");
			if (p.containsKey("questionGroup") && !s.get("question_type").getAsString().equals(p.get("questionGroup"))) {
				return Backend.reply(300, "章节不存在");
			}
			if (!s.get("is_free").getAsBoolean()) {
				if (b.user(p) == null) return Backend.notLoggedIn();
				if (!b.bought(p, 4, teacher).get("boolData").getAsBoolean()) return Backend.reply(300, "请先购买该老师的题库");
			}
			return questions(b, "questions_sectionid", s.get("sectionid").getAsString(), s.get("section").getAsString());
		});
		b.on("tikuask:getByPaperId", p -> {
			JsonObject paper = b.find("papers", "id", String.valueOf(p.get("id")));
			if (paper == null) return Backend.reply(300, "试卷不存在");
			return questions(b, "questions_paperid", paper.get("id").getAsString(), paper.get("title").getAsString());
		});
		// The analysis of one question; answer says whether the sent answer ("A,C") is the right one.
		b.on("ask:", p -> {
			JsonObject q = b.find("questions", "questionsid", String.valueOf(p.get("questionsid")));
			if (q == null) return Backend.reply(300, "题目不存在");
			JsonObject data = q.deepCopy();
			data.addProperty("answer", q.get("questions_answer").getAsString().equals(p.get("answer")) ? "1" : "0");
			return Backend.put(Backend.ok(), "data", data);
		});
		// Past papers, filtered by subjectid, yearid (the year's id or its text) and sel (1 single, 2 multiple, 3 mixed).
		b.on("paper:", p -> {
			String year = null;
			if (p.get("yearid") != null) {
				year = p.get("yearid");
				for (JsonElement e : b.seed.getAsJsonArray("years")) {
					if (e.getAsJsonObject().get("yearid").getAsString().equals(year)) year = e.getAsJsonObject().get("year").getAsString();
				}
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : b.seed.getAsJsonArray("papers")) {
				JsonObject paper = e.getAsJsonObject();
				if (p.get("subjectid") != null && !paper.get("subjectid").getAsString().equals(p.get("subjectid"))) continue;
				if (year != null && !paper.get("year").getAsString().equals(year)) continue;
				if (p.get("sel") != null && !paper.get("sel").getAsString().equals(p.get("sel"))) continue;
				out.add(paper);
			}
			return Backend.put(Backend.ok(), "data", out);
		});
		b.on("bumenfa:", p -> Backend.put(Backend.ok(), "data", b.seed.getAsJsonArray("bumenfa")));
	}

	/** {"code":200,"data":{"count":n,"list":[...]}} of the questions whose field is value, with what sharing reads. */
	private static JsonObject questions(Backend b, String field, String value, String title) {
		JsonArray list = new JsonArray();
		for (JsonElement e : b.seed.getAsJsonArray("questions")) {
			JsonObject q = e.getAsJsonObject();
			if (!q.get(field).getAsString().equals(value)) continue;
			JsonObject row = q.deepCopy();
			row.addProperty("share_title", title + " 第" + (list.size() + 1) + "题");
			row.addProperty("share_text", q.get("questions").getAsString());
			row.addProperty("share_url", "http://api.exam-app.example/index.php/Home/Share/tikuask?questionsid=" + q.get("questionsid").getAsString());
			list.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", String.valueOf(list.size()));
		data.add("list", list);
		return Backend.put(Backend.ok(), "data", data);
	}
}
