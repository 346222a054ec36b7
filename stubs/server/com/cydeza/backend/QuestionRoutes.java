/*
 * Part of the backend stand-in (see Backend): the routes of the question bank: teachers, sections, questions, papers.
 * Its tables are in backend/question.json, merged into Backend.seed at start.
 */
package com.cydeza.backend;

final class QuestionRoutes {
	private QuestionRoutes() {
	}

	static void install(Backend b) {
	}
}
