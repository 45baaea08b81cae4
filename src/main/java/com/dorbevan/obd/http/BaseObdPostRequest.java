/*
 * Base for OBD JSON requests that fixes the request method code, a plain-text body content type
 * and a log tag, leaving the rest to subclasses.
 */
package com.dorbevan.obd.http;

import com.dorbevan.aibase.http.http.BaseJsonRequest;

public abstract class BaseObdPostRequest<T> extends BaseJsonRequest<T> {

	@Override
	public int getMethod() {
		// Method code 1 is returned for every subclass.
		return 1;
	}

	@Override
	public String getBodyContentType() {
		return "text/plain";
	}
	
	@Override
	public String getLogTag() {
		return "ObdPostRequest";
	}
	
}
