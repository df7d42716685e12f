package com.sydazo.broid;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydazo.broid.apkupdate.UpdateChecker;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

/** Entry point of the framework: storage, HTTP requests and the app update check. */
public class Broid {
    private static final String DATABASE_NAME = "broid.db";
    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    /** Called from Application.onCreate; keeps the application context. */
    public static synchronized void onCreate(Application application) {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sContext = application.getApplicationContext();
        sDatabase = null;
    }

    /** The app's one SQLite database, shared by every SQLiteDao. */
    private static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    public static <T> SQLiteDao<T> getSQLiteDao(Class<T> clazz) {
        return new SQLiteDao<T>(getDatabase(), clazz);
    }

    public static <T> PreferencesDao<T> getPreferencesDao(Class<T> clazz) {
        return new PreferencesDao<T>(sContext, clazz);
    }

    /** Starts the request described by entry at once; the callback gets the result on the main thread. */
    public static <E, T> Http<E> http(E entry, HttpCallback<T> callback) {
        return new Http<E>(entry, callback);
    }

    /** Checks for a newer version and offers it; nothing is reported to listener (callers pass null). */
    public static void update(Context context, Object listener) {
        UpdateChecker.check(context);
    }
}
