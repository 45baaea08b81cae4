/*
 * Performs one blocking HTTP exchange with HttpURLConnection, writing a JSON body only for POST,
 * and returns the status code and body text in a Response; any IOException instead yields a
 * Response with code 500 and an error text in data.
 */
package com.honeywell.obd.net.task;

import com.honeywell.obd.bean.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest extends AsyncRequest {
    public HttpRequest(String url) {
        super(url);
    }

    /**
     * Reads 1024-byte chunks until end of stream, closing the input even if a read fails; toString
     * decodes the bytes with the platform default charset.
     */
    private String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        String s = out.toString();
        out.close();
        return s;
    }

    @Override
    public Response sendRequest(String url, String data, String cookie) {
        Response response = new Response();
        try {
            URL uri = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
            // the field holds the HTTP method
            connection.setRequestMethod(this.url);

            connection.addRequestProperty("Cookie", cookie);

            // Both limits are 20 seconds; a timeout raises an IOException subclass and so ends in
            // the catch with code 500.
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);
            connection.addRequestProperty("Content-Type", "application/json");

            // Only POST writes data, so it must be non-null then; for GET the body argument is
            // ignored.
            if (this.url.equals(AsyncRequest.METHOD_POST)) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes());
                out.flush();
            }

            response.setCode(connection.getResponseCode());

            // For a status of 400 or more getInputStream throws, so such replies end in the catch
            // with code 500.
            InputStream in = connection.getInputStream();
            String responseStr = readStream(in);
            response.setMessage(responseStr);
            return response;
        } catch (IOException e) {
            response.setCode(500);
            response.setData("网络访问错误" + e.getMessage());
            return response;
        }
    }
}
