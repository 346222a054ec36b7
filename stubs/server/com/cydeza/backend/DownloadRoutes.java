/*
 * Part of the backend stand-in (see Backend): the lists of the downloaded-lessons screens (my downloads → downloaded →
 * free courses), which only they call: the stages, and the subjects of a stage's free courses. They read the
 * free-course tables (backend/freecourse.json); a downloaded lesson's classId is "<stageid>|<subjectid>".
 */
package com.cydeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.cydeza.backend.Backend.ok;
import static com.cydeza.backend.Backend.put;

final class DownloadRoutes {
	private DownloadRoutes() {
	}

	static void install(Backend b) {
		b.on("stage:", p -> put(ok(), "liststage", b.seed.getAsJsonArray("stages")));
		b.on("subjectlist:", p -> {
			JsonArray out = new JsonArray();
			Set<String> seen = new HashSet<>();
			for (JsonElement e : b.seed.getAsJsonArray("freecourses")) {
				JsonObject c = e.getAsJsonObject();
				if (!c.get("freecourses_stageid").getAsString().equals(p.get("stageid"))
						|| !seen.add(c.get("freecourses_subjectid").getAsString())) continue;
				JsonObject s = new JsonObject();
				s.add("freecourses_subjectid", c.get("freecourses_subjectid"));
				s.add("subject", c.get("subject"));
				out.add(s);
			}
			return put(ok(), "data", out);
		});
	}
}
