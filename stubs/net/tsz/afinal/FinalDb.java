// Stand-in for afinal's FinalDb: a small working replacement written for this app.
// One SQLite file per name. A bean class maps to the table its @Table names, else to one named after
// the class ('.' becomes '_'), with one typed column per plain field and the field "id" as key.
// The where and order strings come from the callers and run as they are given.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> OPEN = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb fdb = OPEN.get(path);
		if (fdb == null || !fdb.db.isOpen()) {
			fdb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			OPEN.put(path, fdb);
		}
		return fdb;
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, "SELECT * FROM \"" + table(clazz) + "\" WHERE " + strWhere);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, "SELECT * FROM \"" + table(clazz) + "\" WHERE " + strWhere + " ORDER BY " + orderBy);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.execSQL("DELETE FROM \"" + table(clazz) + "\" WHERE " + strWhere);
	}

	/** Creates the table on first use. */
	private synchronized String table(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		String name = table != null ? table.name() : clazz.getName().replace('.', '_');
		if (tables.add(name)) {
			// The key is always an INTEGER AUTOINCREMENT column named id, and every other column
			// gets a declared type; afinal also takes an @Id or _id field as the key, makes a
			// non-numeric key TEXT and leaves the other columns untyped.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
					.append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz)) {
				if (!f.getName().equals("id")) {
					Class<?> t = f.getType();
					String type = t == String.class ? "TEXT" : t == double.class || t == Double.class
							|| t == float.class || t == Float.class ? "REAL" : "INTEGER";
					sql.append(", \"").append(f.getName()).append("\" ").append(type);
				}
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	/**
	 * afinal also maps Date, short, byte and char fields; this list leaves them out, so such
	 * fields get no column and are never filled in by a query.
	 */
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
			long.class, Long.class, boolean.class, Boolean.class, double.class, Double.class, float.class, Float.class);

	/** Non-static, non-transient fields of the TYPES, superclasses included. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (TYPES.contains(f.getType()) && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private <T> List<T> query(Class<T> clazz, String sql) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(clazz);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cursor.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(bean, value(cursor, i, f.getType()));
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object value(Cursor c, int i, Class<?> t) {
		if (t == String.class) return c.getString(i);
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == double.class || t == Double.class) return c.getDouble(i);
		return c.getFloat(i);
	}
}
