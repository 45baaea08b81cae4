/*
 * Declares a generic callback that delivers either a result list or an error code and description.
 */
package com.dorbevan.aitelcomm.music.net;

import java.util.List;

public interface IMusicRemote {

	public interface IDataCallback<T> {
		void onResult(List<T> data);
		void onError(int errorCode, String errorDesc);
	}
	
	
}
