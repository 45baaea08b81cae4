/*
 * Reflection over a ParamEntity gives the request URL. getUrl reads the Path annotation and
 * makeUrl reads the entity's fields at call time, so one builder reflects later changes to the
 * entity.
 */
package com.dorbevan.aibase.http.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * Builds a request's URL from its ParamEntity: host + url of the entity's Path annotation, then
 * a query of the fields that the entity's own class declares and that are set, followed by its
 * common parameters.
 */
public class URLBuilder {

    /**
     * Runtime retention lets getUrl find it with getAnnotation.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Path {
        String host();

        String url();
    }

    private final ParamEntity entity;

    public URLBuilder(ParamEntity entity) {
        this.entity = entity;
    }

    /** host + url, without a query. */
    public String getUrl() {
        // Walks up from the concrete class, so an entity may inherit Path and the nearest
        // annotated class wins.
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            Path path = c.getAnnotation(Path.class);
            if (path != null) {
                return path.host() + path.url();
            }
        }
        throw new IllegalStateException(entity.getClass().getName() + " has no URLBuilder.Path");
    }

    public String makeUrl() {
        StringBuilder query = new StringBuilder();
        // Only fields of the concrete class count, not inherited ones, and getDeclaredFields has
        // no fixed order, so the order of pairs may vary.
        for (Field field : entity.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(entity);
                // Null values are skipped; primitives always appear, e.g. an int page left at 0
                // gives page=0.
                if (value != null) {
                    // Values are form-encoded, e.g. a city of "a b" gives city=a+b.
                    query.append(query.length() > 0 ? "&" : "").append(field.getName()).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            } catch (IllegalAccessException | UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        String common = entity.getCommonParam();
        if (!TextUtils.isEmpty(common)) {
            // One leading & in the common part is dropped, e.g. id=3 plus "&v=1" gives id=3&v=1.
            query.append(query.length() > 0 ? "&" : "").append(common.charAt(0) == '&' ? common.substring(1) : common);
        }
        // With no pairs and no common part the URL has no ?.
        return query.length() > 0 ? getUrl() + "?" + query : getUrl();
    }
}
