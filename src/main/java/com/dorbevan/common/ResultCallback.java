/*
 * Callback for reporting a typed success with a result string, or a failure.
 */
package com.dorbevan.common;

public interface ResultCallback<ResultType> {
	
	void onSuccess(ResultType resultType, String result);
	
	void onFailure(Throwable throwable, boolean isOnCallback);
	
}
