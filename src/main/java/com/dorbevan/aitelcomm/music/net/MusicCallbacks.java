/*
 * Callback for music network queries, receiving either a result list or an error code and message.
 */
package com.dorbevan.aitelcomm.music.net;

import java.util.List;

public interface MusicCallbacks {
	public interface DataCallback<T> {
		void onSuccess(List<T> result);

		void onError(int errorCode, String errorMsg);
	}
}
