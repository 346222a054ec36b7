package org.xutils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/** Stand-in for xUtils3's Selector: a small working replacement written for this app. */
public final class Selector<T> {
	private final SQLiteDatabase db;
	private final TableInfo table;
	private final WhereBuilder where = WhereBuilder.b();
	private String orderBy = "";
	private int limit = -1;
	private int offset;

	public Selector(SQLiteDatabase db, TableInfo table) {
		this.db = db;
		this.table = table;
	}

	public Selector<T> where(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector<T> and(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	/** Raw SQL after WHERE; it may end with its own ORDER BY. */
	public Selector<T> expr(String expr) {
		where.expr(expr);
		return this;
	}

	public Selector<T> orderBy(String columnName, boolean desc) {
		orderBy += (orderBy.isEmpty() ? " ORDER BY " : ", ") + '"' + columnName + '"' + (desc ? " DESC" : "");
		return this;
	}

	public Selector<T> limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector<T> offset(int offset) {
		this.offset = offset;
		return this;
	}

	/** Every matching row; an empty list when none match. */
	@SuppressWarnings("unchecked")
	public List<T> findAll() throws DbException {
		String sql = "SELECT * FROM \"" + table.name + '"' + where.toSql() + orderBy;
		if (limit >= 0 || offset > 0) sql += " LIMIT " + limit + " OFFSET " + offset;
		Object[] args = where.args();
		String[] text = new String[args.length];
		for (int i = 0; i < args.length; i++) text[i] = args[i] == null ? null : String.valueOf(args[i]);
		List<T> list = new ArrayList<T>();
		try {
			Cursor c = db.rawQuery(sql, text);
			try {
				while (c.moveToNext()) list.add((T) table.read(c));
			} finally {
				c.close();
			}
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
		return list;
	}
}
