/*
 * Makes a new URLBuilder around the given entity on each call; RequestHandler builds its URL
 * through it.
 */
package com.dorbevan.aibase.http.http;

public class URLBuilderFactory {

    public static URLBuilder build(ParamEntity entity) {
        return new URLBuilder(entity);
    }
}
