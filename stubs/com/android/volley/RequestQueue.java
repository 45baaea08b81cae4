// Stand-in for the RequestQueue of the app's Volley fork: sends each request with HttpURLConnection on a
// background thread and delivers the answer on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Requests go out at once with no start() call, no cache lookup and no cancellation, unlike
     * Volley, whose dispatchers must be started and which answers from its cache when it can.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = dispatch(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            request.deliverResponse(response.result, false);
                        } else {
                            request.deliverError(response.error);
                        }
                    }
                });
            }
        });
        return request;
    }

    private <T> Response<T> dispatch(Request<T> request) {
        NetworkResponse networkResponse;
        try {
            networkResponse = perform(request);
        } catch (VolleyError e) {
            return Response.error(e);
        }
        if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
            // Any status outside 200 to 299 becomes a plain VolleyError carrying the response,
            // whereas Volley raises typed errors such as AuthFailureError or ServerError.
            return Response.error(new VolleyError(networkResponse));
        }
        Response<T> response = request.parseNetworkResponse(networkResponse);
        if (response.error instanceof ParseError) {
            ((ParseError) response.error).mReturnCode = networkResponse.statusCode;
        }
        return response;
    }

    private NetworkResponse perform(Request<?> request) throws VolleyError {
        while (true) {
            // Timeouts reach the retry policy as a plain VolleyError rather than TimeoutError, and
            // other I/O failures end at once as a VolleyError, whereas Volley gives
            // NoConnectionError or NetworkError.
            try {
                return open(request);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new VolleyError(e));
            } catch (IOException e) {
                throw new VolleyError(e);
            }
        }
    }

    private NetworkResponse open(Request<?> request) throws IOException, AuthFailureError {
        // as Android's HttpURLConnection does, non-ASCII text in the URL goes out percent-encoded
        java.util.regex.Matcher text = java.util.regex.Pattern.compile("[^\\x00-\\x7F]+").matcher(request.getUrl());
        StringBuffer url = new StringBuffer();
        while (text.find()) {
            text.appendReplacement(url, java.net.URLEncoder.encode(text.group(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(text.appendTail(url).toString()).openConnection();
        try {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                if (request.getBodyContentEncoding() != null) {
                    connection.setRequestProperty("Content-Encoding", request.getBodyContentEncoding());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
