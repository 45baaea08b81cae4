/*
 * A POST HttpRequest of this package with nothing added.
 */
package com.dorbevan.aibase.http.base;

public abstract class BaseRequest<T> extends HttpRequest<T> {
}
