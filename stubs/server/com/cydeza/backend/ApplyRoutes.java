/*
 * Part of the backend stand-in (see Backend): the routes of the sign-up (apply) flow: regions, schools, courses, classes, sign-up.
 * Its tables are in backend/apply.json, merged into Backend.seed at start.
 */
package com.cydeza.backend;

final class ApplyRoutes {
	private ApplyRoutes() {
	}

	static void install(Backend b) {
	}
}
