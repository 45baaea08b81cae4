/*
 * Builds the request URL by appending params to url and opens it with 10-second connect and read
 * timeouts. It reads the whole body into memory, decodes it with charset and disconnects on every
 * path.
 */
package com.dorbevan.hudble.devicecheck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking GET of url plus the URL-encoded params; run it off the main thread.
 */
class HttpUtil {

    /**
     * Returns the reply body, or null when the request fails.
     */
    static String request(String url, Map<String, String> params, String charset) {
        // Params follow url directly, so url brings its own '?'. For example, url 'x?' with a=1
        // and b=2 gives 'x?a=1&b=2&' in the map's order, with the trailing '&' kept.
        StringBuilder query = new StringBuilder(url);
        HttpURLConnection connection = null;
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(param.getValue(), charset)).append('&');
            }
            connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString(charset);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
