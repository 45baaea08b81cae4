/*
 * Adds nothing to ResultCallback; it is the same callback under another type name.
 */
package com.dorbevan.aibase.http.http;

public abstract class ResponseCallback<T> extends ResultCallback<T> {
}
