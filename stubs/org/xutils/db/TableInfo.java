package org.xutils.db;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * Part of the xUtils3 stand-in written for this app: the table an entity class maps to, read from its
 * {@link Table} and {@link Column} annotations (fields without @Column are not stored).
 */
public final class TableInfo {
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	public final String name;
	public final String onCreated;
	/** Every column, the id first. */
	public final List<Field> columns = new ArrayList<Field>();
	public final Field id;
	public final boolean autoGen;
	private final Constructor<?> constructor;

	private TableInfo(Class<?> type) throws DbException {
		Table t = type.getAnnotation(Table.class);
		if (t == null) throw new DbException(type.getName() + " has no @Table");
		name = t.name();
		onCreated = t.onCreated();
		Field idField = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Column col = f.getAnnotation(Column.class);
				if (col == null) continue;
				f.setAccessible(true);
				if (col.isId()) idField = f;
				else columns.add(f);
			}
		}
		if (idField == null) throw new DbException(type.getName() + " has no @Column(isId = true)");
		id = idField;
		autoGen = id.getAnnotation(Column.class).autoGen();
		columns.add(0, id);
		try {
			constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new DbException(e);
		}
	}

	public static synchronized TableInfo of(Class<?> type) throws DbException {
		TableInfo t = TABLES.get(type);
		if (t == null) {
			t = new TableInfo(type);
			TABLES.put(type, t);
		}
		return t;
	}

	public static String column(Field f) {
		return f.getAnnotation(Column.class).name();
	}

	public String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
		for (Field f : columns) {
			if (f != id) sql.append(", ");
			sql.append('"').append(column(f)).append("\" ").append(sqlType(f.getType()));
			if (f == id) sql.append(autoGen ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			String property = f.getAnnotation(Column.class).property();
			if (!property.isEmpty()) sql.append(' ').append(property);
		}
		return sql.append(')').toString();
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		return "INTEGER";
	}

	/** A field value as SQLite takes it: booleans as 1/0, dates as milliseconds. */
	public static Object sqlValue(Object v) {
		if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
		if (v instanceof Date) return ((Date) v).getTime();
		return v;
	}

	public Object get(Object entity, Field f) throws DbException {
		try {
			return sqlValue(f.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** True when the id is autoGen and not set yet (null or 0). */
	public boolean idMissing(Object entity) throws DbException {
		Object v = get(entity, id);
		return autoGen && (v == null || ((Number) v).longValue() == 0);
	}

	public void setId(Object entity, long rowId) throws DbException {
		Class<?> t = id.getType();
		try {
			if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
			else if (t == long.class || t == Long.class) id.set(entity, rowId);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public Object read(Cursor c) throws DbException {
		try {
			Object entity = constructor.newInstance();
			for (Field f : columns) {
				int i = c.getColumnIndex(column(f));
				if (i < 0) continue;
				Class<?> t = f.getType();
				if (c.isNull(i)) {
					if (!t.isPrimitive()) f.set(entity, null);
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, c.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, c.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(entity, c.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(entity, c.getDouble(i));
				} else if (t == Date.class) {
					f.set(entity, new Date(c.getLong(i)));
				} else {
					f.set(entity, c.getString(i));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}
}
