package com.sydazo.broid.http;

/**
 * Result of a Broid.http request, delivered on the main thread. The type argument of the subclass
 * decides how the body is read: String gives the text, any other type is parsed from JSON.
 */
public abstract class HttpCallback<T> {
    /** Where a request failed. */
    public enum Part {
        /** Connecting or sending the request. */
        REQUEST,
        /** A status other than 2xx, or reading the body. */
        RESPONSE,
        /** The body is not JSON of the expected type. */
        PARSE
    }

    protected abstract void onComplete(T result);

    protected abstract void onError(Part part, Throwable tr);
}
