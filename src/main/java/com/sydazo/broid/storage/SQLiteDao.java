/*
 * Maps a class to a SQLite table by reflection. The constructor creates the table if it is absent
 * and records the storable fields in mFields. save, get and the column helpers share that list, so
 * the same columns are written and read. save inserts one row per object and writes the generated
 * key back into the marked field. get rebuilds every row into a new instance.
 */
package com.sydazo.broid.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydazo.broid.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores objects of a @Table class in a table named after the class, one column per public
 * instance field of type String, int, double, boolean or Date (kept as milliseconds).
 */
public class SQLiteDao<T> {
    private final SQLiteDatabase mDatabase;
    private final Class<T> mClass;
    private final String mTable;
    /**
     * Holds only public instance fields whose type columnType maps; other fields are neither
     * stored nor read.
     */
    private final List<Field> mFields = new ArrayList<Field>();
    /**
     * The field marked isAutoKey, or null if there is none; SQLite assigns its value on insert.
     */
    private Field mAutoKey;

    public SQLiteDao(SQLiteDatabase database, Class<T> clazz) {
        mDatabase = database;
        mClass = clazz;
        mTable = clazz.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTable).append(" (");
        for (Field field : clazz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || columnType(field.getType()) == null) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.isAutoKey()) {
                mAutoKey = field;
            }
            // For example, a class Score with an auto-key int id, String name and double points
            // yields CREATE TABLE IF NOT EXISTS Score (id INTEGER PRIMARY KEY AUTOINCREMENT, name
            // TEXT, points REAL), with columns in getFields order.
            sql.append(mFields.isEmpty() ? "" : ", ").append(field.getName()).append(' ')
                    .append(field == mAutoKey ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(field.getType()));
            mFields.add(field);
        }
        // IF NOT EXISTS leaves an existing table unchanged, even if the class has since gained or
        // lost fields.
        mDatabase.execSQL(sql.append(')').toString());
    }

    /** Every stored row, in insertion order. */
    public ArrayList<T> get() {
        ArrayList<T> list = new ArrayList<T>();
        // Ordering by rowid gives insertion order; with an auto key, that column is the rowid.
        Cursor cursor = mDatabase.query(mTable, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                T item = mClass.getDeclaredConstructor().newInstance();
                for (Field field : mFields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A NULL column leaves the field at the value the constructor set.
                    if (!cursor.isNull(index)) {
                        field.set(item, read(cursor, index, field.getType()));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes all rows. */
    public void del() {
        mDatabase.delete(mTable, null, null);
    }

    public void save(T item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                // The auto key is left out so that SQLite picks the next id.
                if (field != mAutoKey) {
                    put(values, field.getName(), field.get(item));
                }
            }
            // insertOrThrow raises SQLException instead of returning -1, so a failed insert ends
            // save with an exception.
            long id = mDatabase.insertOrThrow(mTable, null, values);
            if (mAutoKey != null) {
                // The new rowid is narrowed to int to fit the key field.
                mAutoKey.set(item, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save(List<T> items) {
        if (items == null) {
            return;
        }
        // The whole list is saved in one transaction. An exception from any save skips
        // setTransactionSuccessful, so endTransaction rolls back every row of this call.
        mDatabase.beginTransaction();
        try {
            for (T item : items) {
                save(item);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == boolean.class || type == Date.class) {
            return "INTEGER";
        } else if (type == double.class) {
            return "REAL";
        }
        // Null marks a type the table has no column for.
        return null;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, which read turns back with != 0.
            values.put(key, (Boolean) value ? 1 : 0);
        } else {
            // Only Date can reach here, since mFields holds no other types; it is stored as epoch
            // milliseconds.
            values.put(key, ((Date) value).getTime());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        // Only Date fields reach here.
        return new Date(cursor.getLong(index));
    }
}
