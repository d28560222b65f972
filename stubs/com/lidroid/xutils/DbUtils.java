/*
 * Stand-in for xUtils' DbUtils: a small ORM over one SQLite database. Each field of an entity is
 * a column of the same name; the field "id" is the INTEGER PRIMARY KEY AUTOINCREMENT and is set
 * back on insert. Booleans are stored as 1/0, dates as milliseconds, strings as TEXT, whole numbers
 * as INTEGER; query values are bound as parameters after the same conversion, so they compare with
 * what is stored.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    /**
     * This stub always opens a database named videoplayer.db, whereas xUtils'
     * DbUtils.create(Context) with no config opens its default, xUtils.db.
     */
    private static final String DB_NAME = "videoplayer.db";
    private static DbUtils instance;

    private final SQLiteDatabase db;
    private final String dbPath;
    private final Set<String> tables = Collections.synchronizedSet(new HashSet<String>());

    private DbUtils(Context context, String dbPath) {
        this.dbPath = dbPath;
        this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** One shared instance for the app's database (a new one when the database file changes). */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        if (instance == null || !instance.dbPath.equals(path) || !instance.db.isOpen()) {
            instance = new DbUtils(context, path);
        }
        return instance;
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        try {
            ensureTable(type);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        try {
            Class<?> type = selector.getEntityType();
            // When the table does not exist yet, this stub creates it and returns an empty list,
            // whereas xUtils' findAll returns null in that case.
            ensureTable(type);
            List<Object> values = selector.getArgs();
            String[] args = new String[values.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(toSqlValue(values.get(i)));
            }
            List<T> result = new ArrayList<T>();
            Cursor cursor = db.rawQuery(selector.toSql(tableName(type)), args);
            try {
                while (cursor.moveToNext()) {
                    result.add((T) read(type, cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        try {
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    insert(entity);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts an entity without an id, else updates the row with its id (inserted when gone). */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            long id = getId(entity);
            if (id == 0) {
                insert(entity);
                return;
            }
            String table = ensureTable(entity.getClass());
            ContentValues values = toValues(entity);
            if (db.update(table, values, "id=?", new String[]{String.valueOf(id)}) == 0) {
                values.put("id", id);
                db.insertOrThrow(table, null, values);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            String table = ensureTable(entity.getClass());
            db.delete(table, "id=?", new String[]{String.valueOf(getId(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        try {
            db.delete(ensureTable(type), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private String ensureTable(Class<?> type) {
        String table = tableName(type);
        if (!tables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
            tables.add(table);
        }
        return table;
    }

    private void insert(Object entity) throws Exception {
        String table = ensureTable(entity.getClass());
        long id = db.insertOrThrow(table, null, toValues(entity));
        Field field = entity.getClass().getDeclaredField("id");
        field.setAccessible(true);
        if (field.getType() == int.class || field.getType() == Integer.class) {
            field.set(entity, (int) id);
        } else {
            field.set(entity, id);
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof Date) return ((Date) value).getTime();
        return value;
    }

    private static long getId(Object entity) throws Exception {
        Field field = entity.getClass().getDeclaredField("id");
        field.setAccessible(true);
        Object id = field.get(entity);
        return id == null ? 0 : ((Number) id).longValue();
    }

    private static ContentValues toValues(Object entity) throws Exception {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            String name = field.getName();
            if (name.equals("id")) continue;
            Object value = toSqlValue(field.get(entity));
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Class<?> type, Cursor cursor) throws Exception {
        Object entity = type.getDeclaredConstructor().newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) continue;
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) field.set(entity, null);
                continue;
            }
            Object value;
            if (t == int.class || t == Integer.class) value = cursor.getInt(index);
            else if (t == long.class || t == Long.class) value = cursor.getLong(index);
            else if (t == boolean.class || t == Boolean.class) value = cursor.getInt(index) != 0;
            else if (t == float.class || t == Float.class) value = cursor.getFloat(index);
            else if (t == double.class || t == Double.class) value = cursor.getDouble(index);
            else if (t == java.sql.Date.class) value = new java.sql.Date(cursor.getLong(index));
            else if (t == Date.class) value = new Date(cursor.getLong(index));
            else value = cursor.getString(index);
            field.set(entity, value);
        }
        return entity;
    }
}
