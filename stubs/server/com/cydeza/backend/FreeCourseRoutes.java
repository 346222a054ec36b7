/*
 * Part of the backend stand-in (see Backend): the routes of free courses and the recorded-course player: stages, subjects, course lists, lessons, play counts, lecture notes, comments.
 * Its tables are in backend/freecourse.json, merged into Backend.seed at start.
 */
package com.cydeza.backend;

final class FreeCourseRoutes {
	private FreeCourseRoutes() {
	}

	static void install(Backend b) {
	}
}
