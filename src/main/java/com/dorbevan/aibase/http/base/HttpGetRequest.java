/*
 * A GetRequest with nothing added, so it is sent as GET.
 */
package com.dorbevan.aibase.http.base;

public abstract class HttpGetRequest<T> extends GetRequest<T> {
}
