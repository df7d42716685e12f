package com.sydazo.broid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request entry for Broid.http: its "url" field is the address, every other public field
 * that is set a query parameter. Timeouts are in milliseconds; socketTimeout is the read timeout.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequestEntry {
    String mode();

    int connectionTimeout();

    int socketTimeout();

    boolean cache();
}
