package com.dorbevan.common;

/**
 * A {@link DataCallback} that may instead implement callback and error.
 */
public interface RequestCallback<T> extends DataCallback<T> {

	@Override
	default void onSuccess(T data, String status) {
		callback(data, status);
	}

	@Override
	default void onFailure(Throwable throwable, boolean canceled) {
		error(throwable, canceled);
	}

	default void callback(T data, String status) {
	}

	default void error(Throwable throwable, boolean canceled) {
	}
}
