/*
 * Part of the backend stand-in (see Backend): the routes of live courses and the live classroom: lists, details, lessons, NetEase rooms, chat history, coupons, salesmen.
 * Its tables are in backend/live.json, merged into Backend.seed at start.
 */
package com.cydeza.backend;

final class LiveRoutes {
	private LiveRoutes() {
	}

	static void install(Backend b) {
	}
}
