/*
 * Sends a single HTTP POST or GET with string parameters and reports the result as an int. On a
 * 200 reply the response body is appended to the caller's StringBuffer, and the return value is
 * the HTTP status. When the request throws, the return value is one of the STATUS_ constants
 * instead. Each call builds its own client with fixed connect and read timeouts and shuts it down
 * before returning, so no connection state is kept between calls.
 */
package com.dorbevan.aitelcomm.music.net;

import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {	
	/**
	 * Callers get either the server's real HTTP status or one of these exception codes, in one
	 * numeric space; a server reply of 500 and a ConnectException therefore both come back as 500.
	 */
	public static final int STATUS_OK = 200;
	public static final int STATUS_REQ_UNKNOWN_ERR = 400;
	public static final int STATUS_REQUEST_TIMEOUT_ERR = 500;
	public static final int STATUS_NETWORK_ERR = 502;
	public static final int STATUS_RESPONSE_TIMEOUT_ERR = 513;
	
	/**
	 * Connect timeout and socket read timeout are in milliseconds: 8000 and 12000.
	 */
	private static final int HTTP_CONNECTION_TIMEOUT = 8*1000;
	private static final int HTTP_REQUEST_TIMEOUT = 12*1000;
	
	private static final String TAG = "HttpUtils";
	
	/**
	 * Joins entries as key=value pairs separated by '&', in HashMap iteration order, each value
	 * URL-encoded as UTF-8. For example {a=1, b=x&y} gives "a=1&b=x%26y". An empty map gives "".
	 */
	private static String generateReqParamsStr(HashMap<String, String> params) {
		String paramStr = "";
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			
			try {
				// Only the value is encoded; the key is appended as is. An encoding failure skips
				// that entry rather than aborting the whole string.
				paramStr = paramStr + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!paramStr.isEmpty() && paramStr.charAt(paramStr.length() - 1) == '&') {
			paramStr = paramStr.substring(0, paramStr.length() - 1);
		}
		
		return paramStr;
	}
	
	private static String generateGetReqStr(String url, HashMap<String, String> params) {
		String paramStr = generateReqParamsStr(params);
		return url + "?" + paramStr;
	}
	
	/**
	 * Sends params as a UTF-8 form-encoded body. Only a 200 reply writes to buf, and it appends to
	 * what buf already holds. Any other reply or exception leaves buf unchanged, and the status is
	 * returned either way.
	 */
	public static int postHttpReq(String url, HashMap<String, String> params, StringBuffer buf) {
		int statusCode = STATUS_REQ_UNKNOWN_ERR;
		
		Log.d(TAG, "postHttpReq()");
		
		StringEntity entity = null;
		String paramStr = generateReqParamsStr(params);
		try {
			// If building the entity fails, entity stays null and the POST goes out without a
			// body.
			entity = new StringEntity(paramStr, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new client is made per call, so these timeouts apply only to this request; the finally
		// block releases its connections on every path.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_REQUEST_TIMEOUT);
		HttpPost httpRequest = new HttpPost(url);//声明使用POST方法来提交
		httpRequest.setHeader("User-Agent", "quavador");
		
		try {
			httpRequest.setEntity(entity);
			//取得HTTP response
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			
			//若状态码为200，ok
			if (statusCode == HttpStatus.SC_OK) {
				// EntityUtils.toString decodes with the entity's declared charset, falling back to
				// ISO-8859-1 when none is given.
				String strResult = EntityUtils.toString(httpResponse.getEntity());//取出应答字符串
				buf.append(strResult);
			} else {
				AILog.e(TAG, "response code:" + statusCode, LogLevel.RELEASE);
			}
		} catch(UnknownHostException ex) {
			ex.printStackTrace();
			Log.e(TAG, "postHttpReq(), UnknownHostException");
			statusCode = STATUS_NETWORK_ERR;
		} catch(ConnectException ex) {
			ex.printStackTrace();
			Log.e(TAG, "postHttpReq(), ConnectException");
			statusCode = STATUS_REQUEST_TIMEOUT_ERR;
		} catch(SocketTimeoutException ex) {
			ex.printStackTrace();
			Log.e(TAG, "postHttpReq(), SocketTimeoutException");
			statusCode = STATUS_RESPONSE_TIMEOUT_ERR;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "postHttpReq(), HttpClient execute exception");
			statusCode = STATUS_REQ_UNKNOWN_ERR;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		Log.i(TAG, "postHttpReq(), return status:" + statusCode);
		return statusCode;
	}
	
	/**
	 * This is the same flow as postHttpReq, but params travel in the query string and there is no
	 * body. Non-200 replies are logged with Log here, not AILog.
	 */
	public static int getHttpReq(String url, HashMap<String, String> params, StringBuffer buf) {
		int statusCode = STATUS_REQ_UNKNOWN_ERR;
		
		Log.d(TAG, "getHttpReq()");

		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_REQUEST_TIMEOUT);

		try {
			// A malformed resulting URL makes HttpGet throw inside the try, so it is reported as
			// STATUS_REQ_UNKNOWN_ERR.
			HttpGet getRequest = new HttpGet(generateGetReqStr(url, params));
			getRequest.setHeader("User-Agent", "quavador");
			//取得HTTP response
			HttpResponse httpResponse = httpClient.execute(getRequest);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			
			//若状态码为200，ok
			if (statusCode == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());//取出应答字符串
				buf.append(strResult);
			} else {
				Log.e(TAG, "response code:" + statusCode);
			}
		} catch(UnknownHostException ex) {
			ex.printStackTrace();
			Log.e(TAG, "getHttpReq(), UnknownHostException");
			statusCode = STATUS_NETWORK_ERR;
		} catch(ConnectException ex) {
			ex.printStackTrace();
			Log.e(TAG, "getHttpReq(), ConnectException");
			statusCode = STATUS_REQUEST_TIMEOUT_ERR;
		} catch(SocketTimeoutException ex) {
			ex.printStackTrace();
			Log.e(TAG, "getHttpReq(), SocketTimeoutException");
			statusCode = STATUS_RESPONSE_TIMEOUT_ERR;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getHttpReq(), HttpClient execute exception");
			statusCode = STATUS_REQ_UNKNOWN_ERR;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		Log.i(TAG, "getHttpReq(), return status:" + statusCode);
		return statusCode;
	}
}
