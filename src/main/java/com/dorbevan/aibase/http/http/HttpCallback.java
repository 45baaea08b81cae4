/*
 * A ResultCallback with nothing added.
 */
package com.dorbevan.aibase.http.http;

public abstract class HttpCallback<T> extends ResultCallback<T> {
}
