package com.dorbevan.common;

/**
 * Data delivered by a request; see {@link ResponseListener}.
 */
public interface DataCallback<T> extends ResponseListener<T> {
}
