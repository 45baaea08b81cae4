/*
 * Makes a new URLBuilder around the given entity on each call, like URLBuilderFactory.build.
 */
package com.dorbevan.aibase.http.http;

public class UrlFactory {

    public static URLBuilder create(ParamEntity entity) {
        return new URLBuilder(entity);
    }
}
