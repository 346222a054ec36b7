/*
 * Part of the backend stand-in (see Backend): the routes of the home tab and the screens it opens: ads, articles, recommended courses, books, search, teachers, face classes.
 * Its tables are in backend/home.json, merged into Backend.seed at start.
 */
package com.cydeza.backend;

final class HomeRoutes {
	private HomeRoutes() {
	}

	static void install(Backend b) {
	}
}
