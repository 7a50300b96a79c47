/*
 * Stand-in for xUtils 2's DbUtils: keeps objects in an SQLite database, one table per class
 * (named after the class, one column per plain field), keyed by the field marked @Id.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, utils);
        }
        return utils;
    }

    /**
     * Unlike xUtils, which answers null for a table that does not exist yet, this stub creates the
     * table on a lookup.
     */
    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (idValue == null) {
            return null;
        }
        try {
            createTableIfNeeded(entityType);
            Field id = idField(entityType);
            Cursor cursor = db.query(table(entityType), null, quote(id.getName()) + " = ?",
                    new String[] { String.valueOf(idValue) }, null, null, null, "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                java.lang.reflect.Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                T entity = constructor.newInstance();
                for (Field field : columns(entityType)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                return entity;
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * A null id is refused here, and a numeric id of 0 is stored as key 0; xUtils instead leaves a
     * 0 int or long id to SQLite's auto-increment and writes the new id back into the entity.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            createTableIfNeeded(entity.getClass());
            if (idField(entity.getClass()).get(entity) == null) {
                throw new DbException(new IllegalArgumentException("id is null"));
            }
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Double || value instanceof Float) {
                        values.put(field.getName(), ((Number) value).doubleValue());
                    } else {
                        values.put(field.getName(), ((Number) value).longValue());
                    }
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNeeded(Class<?> type) throws DbException {
        if (created.contains(type)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table(type))).append(" (");
        for (Field field : columns(type)) {
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            sql.append(field.equals(id) ? " PRIMARY KEY, " : ", ");
        }
        sql.setLength(sql.length() - 2);
        db.execSQL(sql.append(')').toString());
        created.add(type);
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** The field marked @Id, else one named id or _id. */
    private static Field idField(Class<?> type) throws DbException {
        Field named = null;
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                named = field;
            }
        }
        if (named == null) {
            throw new DbException(new IllegalArgumentException(type.getName() + " has no id field"));
        }
        return named;
    }

    /** The fields kept as columns: instance fields of text, number and boolean types. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Fields of other types, such as java.util.Date or byte[], get no column here and
                // are silently neither saved nor read, whereas xUtils converts them to columns.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? Character.valueOf('\0') : Character.valueOf(s.charAt(0));
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        return c.getInt(i);
    }
}
