/*
 * Sends a string to a URL as the single file part of a multipart/form-data POST, then logs the
 * HTTP status and response body. uploadFile builds the part headers and the closing delimiter
 * around a random UUID boundary and writes them around the content. It then drains the response
 * through readStream, which reads a stream into a string and closes it. The connection is
 * disconnected even when writing or reading throws, and IOExceptions reach the caller.
 */
package com.honeywell.obd.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class FileUploader {

    /**
     * Reads in 1024-byte chunks until end of stream and closes the input in finally even on
     * failure. The bytes are decoded with the platform default charset.
     */
    private static String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
        } finally {
            inStream.close();
        }
        String result = outSteam.toString();
        outSteam.close();
        return result;
    }

    public static void uploadFile(String path, String fileContent)
            throws IOException {
        // A random UUID makes a boundary that is unlikely to appear inside the content.
        String id = UUID.randomUUID().toString();
        String fileName = "fuel.txt";
        // Field name "upload_file" and file name "fuel.txt" are fixed whatever the content is. The
        // blank line ends the part headers.
        String start =
                new StringBuffer().append("--").append(id).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(
                        "upload_file").append("\"; filename=\"").append(
                        fileName).append("\"").append("\r\n").toString()
                        +
                        "Content-Type: application/octet-stream" + "\r\n"
                        + "\r\n";
        // The leading CRLF belongs to the delimiter, not the content, and the trailing "--" marks
        // the last part.
        String end =
                "\r\n"
                        + new StringBuffer().append("--").append(id).append(
                        "--").append("\r\n").toString();
        byte[] startBytes = start.getBytes();
        byte[] endBytes = end.getBytes();
        URL url = new URL(path);
        HttpURLConnection httpURLConnection =
                (HttpURLConnection) url.openConnection();
        try {
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // This boundary value must equal the id used in the start and end delimiters, or the
            // server cannot split the body.
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + id);
            // Request properties must be set before this call, because it opens the connection.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                outputStream.write(startBytes);
                outputStream.write(fileContent.getBytes());
                outputStream.write(endBytes);
            } finally {
                outputStream.close();
            }
            // Asking for the response code completes the request. getInputStream throws an
            // IOException for error statuses, and that propagates.
            Log.i("123", ""+httpURLConnection.getResponseCode());
            Log.i("123", readStream(httpURLConnection.getInputStream()));
        } finally {
            httpURLConnection.disconnect();
        }
    }
}
