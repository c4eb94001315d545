// Stand-in for LitePal's model base, which no registry here serves. Each model class gets a table
// named after it, made on first use, with an "id" key and one column per field of the class.
// Conditions are a where clause followed by its arguments, e.g. ("date = ?", "2026-12-17").
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataSupport {

	/**
	 * Inserts this object as a new row.
	 */
	public boolean save() {
		// Always inserts a new row and never sets the object's id, whereas LitePal's save updates
		// the row of an object that was already saved and gives a newly saved object its id.
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(getClass())) {
				Object value = field.get(this);
				if (value instanceof Date) {
					values.put(field.getName(), ((Date) value).getTime());
				} else if (value != null) {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return table(getClass()).insert(getClass().getSimpleName().toLowerCase(), null, values) != -1;
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return where().find(modelClass);
	}

	public static Where where(String... conditions) {
		return new Where(conditions);
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return table(modelClass).update(modelClass.getSimpleName().toLowerCase(), values,
				clause(conditions), arguments(conditions));
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return table(modelClass).delete(modelClass.getSimpleName().toLowerCase(), clause(conditions),
				arguments(conditions));
	}

	/**
	 * A where clause waiting for the model class to read.
	 */
	public static class Where {
		private final String[] conditions;

		Where(String[] conditions) {
			this.conditions = conditions;
		}

		public <T> List<T> find(Class<T> modelClass) {
			List<T> rows = new ArrayList<T>();
			Cursor cursor = table(modelClass).query(modelClass.getSimpleName().toLowerCase(), null,
					clause(conditions), arguments(conditions), null, null, "id");
			try {
				while (cursor.moveToNext()) {
					T row = modelClass.newInstance();
					for (Field field : fields(modelClass)) {
						int column = cursor.getColumnIndex(field.getName());
						if (!cursor.isNull(column)) {
							field.set(row, read(cursor, column, field.getType()));
						}
					}
					rows.add(row);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				cursor.close();
			}
			return rows;
		}
	}

	private static Object read(Cursor cursor, int column, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(column);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(column);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(column);
		} else if (type == Date.class) {
			return new Date(cursor.getLong(column));
		}
		return cursor.getString(column);
	}

	private static String column(Class<?> type) {
		if (type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		}
		return "INTEGER";
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * The database, with the model's table made if it does not exist yet.
	 */
	private static SQLiteDatabase table(Class<?> modelClass) {
		// LitePal creates the tables of the classes mapped in litepal.xml, while this stub builds
		// a table from the class's own declared fields whenever it is first touched.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(modelClass.getSimpleName().toLowerCase())
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(modelClass)) {
			sql.append(", ").append(field.getName()).append(' ').append(column(field.getType()));
		}
		SQLiteDatabase database = LitePal.getDatabase();
		database.execSQL(sql.append(')').toString());
		return database;
	}

	private static String clause(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	private static String[] arguments(String[] conditions) {
		return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}
