package org.xutils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.db.Selector;
import org.xutils.db.TableInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Stand-in for xUtils3's DbManager: a small working replacement written for this app. A small ORM over
 * Android's SQLiteDatabase for classes annotated with @Table/@Column; a table is created on first use.
 * Entity values are bound as SQL parameters. save() also writes a generated id back to the entity, so
 * a later update(entity) finds its row.
 */
public final class DbManager {
	private final SQLiteDatabase db;
	private final Set<String> ready = new HashSet<String>();

	DbManager(SQLiteDatabase db, int version) {
		this.db = db;
		if (db.getVersion() != version) db.setVersion(version);
	}

	boolean isOpen() {
		return db.isOpen();
	}

	public static class DaoConfig {
		String dbName = "xUtils.db";
		int dbVersion = 1;

		public DaoConfig setDbName(String dbName) {
			this.dbName = dbName;
			return this;
		}

		public DaoConfig setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
			return this;
		}
	}

	private synchronized TableInfo table(Class<?> type) throws DbException {
		TableInfo t = TableInfo.of(type);
		if (ready.contains(t.name)) return t;
		try {
			Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{t.name});
			boolean exists;
			try {
				exists = c.moveToFirst();
			} finally {
				c.close();
			}
			if (!exists) {
				db.execSQL(t.createSql());
				if (!t.onCreated.isEmpty()) db.execSQL(t.onCreated);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
		ready.add(t.name);
		return t;
	}

	public <T> Selector<T> selector(Class<T> entityType) throws DbException {
		return new Selector<T>(db, table(entityType));
	}

	public void save(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		List<Field> fields = new ArrayList<Field>(t.columns);
		if (t.autoGen) fields.remove(t.id);
		long rowId = write("INSERT INTO", t, fields, entity);
		if (t.autoGen) t.setId(entity, rowId);
	}

	/** Inserts when the generated id is not set yet, otherwise writes the whole row under its id. */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		if (t.idMissing(entity)) save(entity);
		else write("INSERT OR REPLACE INTO", t, t.columns, entity);
	}

	private long write(String verb, TableInfo t, List<Field> fields, Object entity) throws DbException {
		StringBuilder sql = new StringBuilder(verb).append(" \"").append(t.name).append("\" (");
		StringBuilder marks = new StringBuilder();
		for (Field f : fields) {
			sql.append(marks.length() == 0 ? "" : ",").append('"').append(TableInfo.column(f)).append('"');
			marks.append(marks.length() == 0 ? "?" : ",?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		try {
			SQLiteStatement st = db.compileStatement(sql.toString());
			try {
				for (int i = 0; i < fields.size(); i++) DatabaseUtils.bindObjectToProgram(st, i + 1, t.get(entity, fields.get(i)));
				return st.executeInsert();
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none are named) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		TableInfo t = table(entity.getClass());
		List<String> names = Arrays.asList(updateColumnNames);
		StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.columns) {
			String col = TableInfo.column(f);
			if (f == t.id || (!names.isEmpty() && !names.contains(col))) continue;
			sql.append(args.isEmpty() ? "" : ",").append('"').append(col).append("\"=?");
			args.add(t.get(entity, f));
		}
		if (args.isEmpty()) return;
		sql.append(" WHERE \"").append(TableInfo.column(t.id)).append("\"=?");
		args.add(t.get(entity, t.id));
		try {
			db.execSQL(sql.toString(), args.toArray());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo t = table(entityType);
		try {
			db.execSQL("DELETE FROM \"" + t.name + '"' + whereBuilder.toSql(), whereBuilder.args());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Runs the given UPDATE or DELETE statement; returns the number of rows it changed. */
	public int executeUpdateDelete(String sql) throws DbException {
		try {
			SQLiteStatement st = db.compileStatement(sql);
			try {
				return st.executeUpdateDelete();
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
}
