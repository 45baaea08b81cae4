package com.dorbevan.aitelcomm.music.proxy;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP plumbing of the local media proxy: collects the player's request, points it at the remote
 * host, and splits the first block of the remote answer into header and body.
 */
public class RemoteProxy {
    private static final Pattern RANGE = Pattern.compile("Range: bytes=(\\d+)-", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_RANGE = Pattern.compile("Content-Range: bytes (\\d+)-\\d+/(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_LENGTH = Pattern.compile("Content-Length: (\\d+)", Pattern.CASE_INSENSITIVE);

    private final String remoteHost;
    private final String localHost;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public RemoteProxy(String remoteHost, int remotePort, String localHost, int localPort) {
        this.remoteHost = remotePort > 0 ? remoteHost + ":" + remotePort : remoteHost;
        this.localHost = localHost + ":" + localPort;
    }

    /**
     * Collects the bytes read so far; returns the whole request once its blank line has arrived,
     * else null.
     */
    public byte[] readRequest(byte[] buffer, int length) {
        pending.write(buffer, 0, length);
        byte[] all = pending.toByteArray();
        if (indexOfHeaderEnd(all, all.length) < 0) {
            return null;
        }
        pending.reset();
        return all;
    }

    /**
     * The request with the proxy's address replaced by the remote host, and the range it asks for.
     */
    public RequestInfo parseRequest(byte[] request, long totalSize) {
        RequestInfo info = new RequestInfo();
        info.request = new String(request).replace(localHost, remoteHost);
        Matcher m = RANGE.matcher(info.request);
        if (m.find()) {
            info.hasRange = true;
            info.rangeStart = Long.parseLong(m.group(1));
        }
        return info;
    }

    /**
     * Splits the first block of a response: its header, the body bytes after it, where that body
     * starts in the file and the file's length.
     */
    public ResponseChunk parseResponse(byte[] buffer, int length) {
        ResponseChunk chunk = new ResponseChunk();
        int end = indexOfHeaderEnd(buffer, Math.max(length, 0));
        if (end < 0) {
            chunk.header = new byte[Math.max(length, 0)];
            System.arraycopy(buffer, 0, chunk.header, 0, chunk.header.length);
            return chunk;
        }
        chunk.header = new byte[end];
        System.arraycopy(buffer, 0, chunk.header, 0, end);
        if (length > end) {
            chunk.body = new byte[length - end];
            System.arraycopy(buffer, end, chunk.body, 0, chunk.body.length);
        }
        String header = new String(chunk.header);
        Matcher range = CONTENT_RANGE.matcher(header);
        if (range.find()) {
            chunk.bodyOffset = Long.parseLong(range.group(1));
            chunk.contentLength = Long.parseLong(range.group(2));
        } else {
            Matcher len = CONTENT_LENGTH.matcher(header);
            if (len.find()) {
                chunk.contentLength = Long.parseLong(len.group(1));
            }
        }
        return chunk;
    }

    private static int indexOfHeaderEnd(byte[] data, int length) {
        for (int i = 3; i < length; i++) {
            if (data[i - 3] == '\r' && data[i - 2] == '\n' && data[i - 1] == '\r' && data[i] == '\n') {
                return i + 1;
            }
        }
        return -1;
    }

    public static class RequestInfo {
        public String request;
        public long rangeStart;
        public boolean hasRange;
    }

    public static class ResponseChunk {
        public byte[] header;
        public byte[] body;
        public long bodyOffset;
        public long contentLength;
    }
}
