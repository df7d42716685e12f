/*
 * Maps a class's public instance fields to string entries in one SharedPreferences file. save
 * writes every field as text in a single commit. get builds a fresh instance and turns each stored
 * text back into the field's type with parse.
 */
package com.sydazo.broid.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydazo.broid.annotation.PreferencesPair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Stores one object of a @Preferences class in a SharedPreferences file named after the class,
 * each public instance field (String, int, double, boolean, Date) kept as text under its name.
 */
public class PreferencesDao<T> {
    private final SharedPreferences mPreferences;
    private final Class<T> mClass;

    public PreferencesDao(Context context, Class<T> clazz) {
        mPreferences = context.getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE);
        mClass = clazz;
    }

    /** A new object from the stored values; a field never saved takes its @PreferencesPair text. */
    public T get() {
        try {
            // The class needs an accessible no-argument constructor.
            T item = mClass.getDeclaredConstructor().newInstance();
            for (Field field : mClass.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                PreferencesPair pair = field.getAnnotation(PreferencesPair.class);
                // The stored text is used first, then the annotation's default; with neither, the
                // field keeps its initial value.
                String text = mPreferences.getString(field.getName(), pair == null ? null : pair.value());
                if (text != null) {
                    field.set(item, parse(text, field.getType()));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save(T item) {
        SharedPreferences.Editor editor = mPreferences.edit();
        try {
            for (Field field : mClass.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(item);
                if (value == null) {
                    // Removing the key lets a later get fall back to the PreferencesPair default
                    // again.
                    editor.remove(field.getName());
                } else {
                    // A Date is saved as its milliseconds in text, e.g. 1000 becomes "1000", which
                    // parse turns back into a Date.
                    editor.putString(field.getName(), value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // commit writes synchronously before save returns.
        editor.commit();
    }

    private static Object parse(String text, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            // Only "true", ignoring case, reads as true; any other text gives false.
            return Boolean.parseBoolean(text);
        } else if (type == Date.class) {
            return new Date(Long.parseLong(text));
        }
        // String fields and any type not listed above get the raw text.
        return text;
    }
}
