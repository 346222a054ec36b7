package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.TableInfo;

/**
 * Stand-in for xUtils3's WhereBuilder: a small working replacement written for this app. Conditions
 * are joined with AND; values are bound as parameters, expr text is taken as given.
 */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return b().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append('"').append(columnName).append("\" ");
		if (value == null && "=".equals(op)) {
			sql.append("IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			sql.append("IS NOT NULL");
		} else {
			sql.append(op).append(" ?");
			args.add(TableInfo.sqlValue(value));
		}
		return this;
	}

	public WhereBuilder expr(String expr) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append(expr);
		return this;
	}

	/** " WHERE ..." or "" when there is no condition. */
	public String toSql() {
		return sql.length() == 0 ? "" : " WHERE " + sql;
	}

	public Object[] args() {
		return args.toArray();
	}
}
