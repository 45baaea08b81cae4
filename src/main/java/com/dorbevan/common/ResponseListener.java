package com.dorbevan.common;

/**
 * Result of an account or server request: data with the server's status text, or the failure.
 */
public interface ResponseListener<T> extends ResultCallback<T> {
}
