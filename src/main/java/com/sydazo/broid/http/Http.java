/*
 * Sends one HTTP request on a background thread and hands the outcome to an HttpCallback on the
 * main thread. The constructor reads the entry's annotation, builds the URL from its public fields
 * and finds the callback's result type, then starts the thread. request connects, checks the
 * status, reads the body as text and converts it. deliver posts either the result or the failing
 * Part. cancel and deliver share the volatile flags, so a cancel made before the posted runnable
 * runs suppresses the callback.
 */
package com.sydazo.broid.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydazo.broid.annotation.HttpRequestEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request made from an entry (see HttpRequestEntry), run on its own thread. The URL is read
 * from the entry when the request is made, so the entry may be changed and reused afterwards.
 */
public class Http<E> {
    /**
     * Gson reads dates in result objects with this pattern.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private final HttpCallback<Object> mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Thread mThread;
    /**
     * Set on the main thread when the posted outcome runs, or at once by cancel.
     */
    private volatile boolean mFinished;
    private volatile boolean mCancelled;
    /**
     * Published by the worker so that cancel, on another thread, can disconnect the request in
     * progress.
     */
    private volatile HttpURLConnection mConnection;

    @SuppressWarnings("unchecked")
    public Http(E entry, HttpCallback<?> callback) {
        mCallback = (HttpCallback<Object>) callback;
        // The entry's class must carry HttpRequestEntry; request takes the method, timeouts and
        // cache flag from it.
        final HttpRequestEntry config = entry.getClass().getAnnotation(HttpRequestEntry.class);
        final String url = buildUrl(entry);
        final Type type = resultType(callback);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, config, type);
            }
        });
        mThread.start();
    }

    public boolean isFinished() {
        return mFinished;
    }

    /** Stops the request; its callback is not called any more. */
    public void cancel() {
        mCancelled = true;
        mFinished = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
        // If the worker still finishes, deliver sees mCancelled and drops the outcome.
        mThread.interrupt();
    }

    /** Stops the request in flight, like cancel. */
    public void interrupt() {
        cancel();
    }

    private void request(String url, HttpRequestEntry config, Type type) {
        // Stays REQUEST until a status code arrives, so connect failures and connect timeouts
        // report REQUEST, while a bad status or an unreadable body reports RESPONSE.
        HttpCallback.Part part = HttpCallback.Part.REQUEST;
        HttpURLConnection connection = null;
        String body;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            mConnection = connection;
            connection.setRequestMethod(config.mode());
            connection.setConnectTimeout(config.connectionTimeout());
            connection.setReadTimeout(config.socketTimeout());
            connection.setUseCaches(config.cache());
            int code = connection.getResponseCode();
            part = HttpCallback.Part.RESPONSE;
            // Any non-2xx status, such as 404, is an error even though the server answered.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            body = read(connection.getInputStream());
        } catch (IOException e) {
            fail(part, e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Object result;
        try {
            // An empty body or the literal null gives onComplete(null) rather than a parse error.
            if (body.length() == 0 || "null".equals(body.trim())) {
                result = null;
            } else if (type == String.class) {
                result = body;
            } else {
                // A JSON syntax or type mismatch arrives as a Gson RuntimeException and is
                // reported as PARSE.
                result = GSON.fromJson(body, type);
            }
        } catch (RuntimeException e) {
            fail(HttpCallback.Part.PARSE, e);
            return;
        }
        deliver(result, null, null);
    }

    private void fail(HttpCallback.Part part, Throwable tr) {
        deliver(null, part, tr);
    }

    private void deliver(final Object result, final HttpCallback.Part part, final Throwable tr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set before the cancel check, so isFinished turns true whatever the outcome.
                mFinished = true;
                if (mCancelled) {
                    return;
                }
                if (part == null) {
                    mCallback.onComplete(result);
                } else {
                    mCallback.onError(part, tr);
                }
            }
        });
    }

    private static String buildUrl(Object entry) {
        StringBuilder query = new StringBuilder();
        String url = null;
        try {
            for (Field field : entry.getClass().getFields()) {
                // Static fields are skipped and null fields left out, so only values that were set
                // become parameters.
                Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(entry);
                if (value == null) {
                    continue;
                }
                if ("url".equals(field.getName())) {
                    url = value.toString();
                } else {
                    query.append(query.length() == 0 ? "" : "&").append(field.getName()).append('=')
                            .append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
        } catch (IllegalAccessException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (query.length() == 0) {
            return url;
        }
        // An address that already has a query string gets the parameters after an ampersand.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** The type argument T of the callback's class, which extends HttpCallback<T>. */
    private static Type resultType(HttpCallback<?> callback) {
        Type superclass = callback.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // For new HttpCallback<Descriptor>() {...} this is Descriptor.
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        // A callback class without a type argument gets the raw body text.
        return String.class;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
