/*
 * Acts as a local HTTP proxy for one client connection to a media URL. run reads the client's
 * request through RemoteProxy, then takes one of two paths. If a complete cache file exists, it
 * answers from disk with a 200 or 206 header. Otherwise it opens the origin through
 * ProxyConnector, relays the response to the client and copies the body into a "-tmp" file,
 * serving bytes already in that file from disk before asking the origin for the rest with a new
 * Range header. responseInfo, the buffers, totalSize and fallbackToTmp are shared between run and
 * sendCachedFile, and responseInfo must be parsed before either branch runs.
 */
package com.dorbevan.aitelcomm.music.proxy;

import android.content.Context;
import android.net.Uri;

import com.dorbevan.aibase.common.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Each instance serves a single accepted client socket; its fields hold the state of that one
 * request.
 */
public class ProxyRequestThread extends Thread {
    private Context context;
    private String url;
    private int localPort;
    private Socket remoteSocket = null;

    private Socket clientSocket = null;
    /**
     * Receives raw request bytes from the client until RemoteProxy reports a complete request.
     */
    private byte[] readBuffer = new byte[5120];
    /**
     * Chunk size for copies from a cache file to the client.
     */
    private byte[] copyBuffer = new byte[1448];
    /**
     * Receives bytes from the origin socket.
     */
    private byte[] remoteBuffer = new byte[72400];
    /**
     * Stays null if the client closes before a complete request arrives; run then only closes the
     * client socket.
     */
    private RemoteProxy.RequestInfo responseInfo;
    private RemoteProxy remoteProxy;
    /**
     * Lets the cache branch accept the tmp file in place of the final file; run sets it to true
     * when connecting to the origin fails and back to false once the connection succeeds.
     */
    private boolean fallbackToTmp = false;
    /**
     * Holds the origin's Content-Length from the first response and decides whether the tmp file
     * is complete.
     */
    private long totalSize = 0;

    public ProxyRequestThread(Context context, String url, int localPort, Socket clientSocket) {
        this.context = context;
        this.url = url;
        this.localPort = localPort;
        this.clientSocket = clientSocket;
    }

    /**
     * Nulls the field after closing, so calling it again does nothing; run calls it before
     * returning on most paths.
     */
    public void closeClientSocket() {
        try {
            if (clientSocket != null) {
                clientSocket.close();
                clientSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void run() {

        Uri uri = Uri.parse(url);

        String urlHost = uri.getHost();

        // getPort returns -1 when the URL has no explicit port, which is mapped to 80 before
        // connecting.
        int urlPort = uri.getPort();

        // The final file holds a complete download; the same path plus "-tmp" collects bytes while
        // they stream.
        String localCacheFile =  PlaybackPositions.getCacheFilePath(context,url);
        File localCacheTmpFile =null;
        final File localCacheFileFinal = new File(localCacheFile);
        localCacheTmpFile = new File(localCacheFile + "-tmp");

        Logger.d("RequestThread", "localCacheFile=" + localCacheFile);

                try {
                    // Built with the origin host and port and the local proxy address, which
                    // readRequest and parseRequest use.
                    remoteProxy = new RemoteProxy(urlHost, urlPort, "127.0.0.1", localPort);

                    // readRequest returning null means the request is not complete yet, so the
                    // loop reads more; a read of -1 leaves the loop with responseInfo unchanged.
                    while (true) {
                        int n = clientSocket.getInputStream().read(readBuffer);
                        if (n != -1) {
                            byte[] buffer = remoteProxy.readRequest(readBuffer, n);
                            if (buffer == null) {
                                continue;
                            }
                            // totalSize is still 0 at this point, because no response has been
                            // read yet.
                            responseInfo = remoteProxy.parseRequest(buffer,totalSize);
                        }
                        break;
                    }
                    boolean hasLocalCacheFileFinal = localCacheFileFinal.exists();

                    if (hasLocalCacheFileFinal || (localCacheTmpFile.exists() && fallbackToTmp)) {
                        RandomAccessFile f = null;

                        try {

                            // Reads the tmp file only when the final file is absent; an existing
                            // final file always wins.
                            boolean readFromTmp = localCacheTmpFile.exists() && fallbackToTmp && !localCacheFileFinal.exists();
                            if (readFromTmp) {
                                f = new RandomAccessFile(localCacheTmpFile, "r");
                            } else {
                                f = new RandomAccessFile(localCacheFileFinal, "r");
                            }

                            String response;
                            // A nonzero start or an explicit Range yields a 206 built from the
                            // file length, e.g. length 1000 and rangeStart 200 give Content-Length
                            // 800 and Content-Range bytes 200-999/1000.
                            if ((readFromTmp || localCacheFileFinal.exists()) && (responseInfo.rangeStart > 0
                                    || responseInfo.hasRange)) {
                                response = "HTTP/1.1 206 Partial Content\r\nAccept-Ranges: bytes\r\nContent-Length: "
                                        + Long.toString(localCacheFileFinal.length() - responseInfo.rangeStart) + "\r\n"
                                        + "Content-Range: bytes " + Long.toString(responseInfo.rangeStart) + "-"
                                        + Long.toString(localCacheFileFinal.length() - 1) + "/" + localCacheFileFinal.length() + "\r\n"
                                        + "Content-Type: application/octet-stream\r\n"
                                        + "\r\n";
                                if (responseInfo.rangeStart > 0 || responseInfo.hasRange) {
                                    f.seek(responseInfo.rangeStart);
                                }
                            } else {
                                response = "HTTP/1.1 200 OK\r\n" +
                                        "Accept-Ranges: bytes\r\n" +
                                        "Content-Length: " + Long.toString(localCacheFileFinal.length()) + "\r\n" +
                                        "Content-Disposition: attachment\r\n" +
                                        "Content-Type: application/octet-stream\r\n"+
                                        "\r\n";
                            }

                            // The header text is all ASCII, so its char count equals its byte
                            // count.
                            clientSocket.getOutputStream().write(response.getBytes(), 0, response.length());
                            int len;
                            while ((len = f.read(copyBuffer)) != -1) {
                                // isClosed only reports a close made on this side, such as a call
                                // to closeClientSocket.
                                if (clientSocket.isClosed()) {
                                    break;
                                }
                                clientSocket.getOutputStream().write(copyBuffer, 0, len);
                            }
                            clientSocket.getOutputStream().flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (f != null) {
                                f.close();
                            }
                        }
                        // After a cache hit the connection is closed and run returns without
                        // contacting the origin.
                        this.closeClientSocket();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            // Contacts the origin only when a request was parsed and no complete cache file
            // exists.
            if (responseInfo != null && !localCacheFileFinal.exists()) {

                ProxyConnector connector;
                try {

                    int urlPorts = urlPort == -1 ? 80 : urlPort;
                    InetSocketAddress socketAddress = new InetSocketAddress(urlHost, urlPorts);
                    connector = new ProxyConnector(clientSocket, socketAddress);
                    remoteSocket = connector.sendRequest(responseInfo.request);
                    // With a 1500 ms read timeout, a stalled socket throws; the catch at the end
                    // of the copy loop then ends the transfer.
                    clientSocket.setSoTimeout(1500);
                    remoteSocket.setSoTimeout(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When the connection fails, whatever the tmp file already holds is sent
                    // instead.
                    fallbackToTmp = true;
                 //   连socket都没有建立
                    sendCachedFile(localCacheTmpFile);
                    this.closeClientSocket();
                    return;
                }
                fallbackToTmp = false;
                if (remoteSocket != null) {
                    int readSize = 0;
                    int totalLen = 0;
                    RandomAccessFile localCacheFileWrite = null;

                    try {
                        // The first read carries the response header and possibly the start of the
                        // body; parseResponse splits them and gives the file position of the body.
                        readSize = remoteSocket.getInputStream().read(remoteBuffer);
                        RemoteProxy.ResponseChunk chunk = remoteProxy.parseResponse(remoteBuffer, readSize);
                        if (chunk.contentLength > 0) {
                            totalSize = chunk.contentLength;
                        }
                        try {
                            localCacheFileWrite = new RandomAccessFile(localCacheTmpFile, "rwd");
                        } catch (FileNotFoundException ex) {
                        }
                        // The origin's header is passed to the client unchanged, so status and
                        // length come from the origin.
                        clientSocket.getOutputStream().write(chunk.header);


                        if (chunk.body != null) {
                            clientSocket.getOutputStream().write(chunk.body);
                            // Writing at bodyOffset puts a ranged body at its true byte position
                            // in the tmp file.
                            localCacheFileWrite.seek(chunk.bodyOffset);
                            localCacheFileWrite.write(chunk.body, 0, chunk.body.length);
                            totalLen += chunk.body.length;
                        }

                        boolean enterSeek=false;
                        while (true) {

                            // If an earlier run left the tmp file longer than the current position
                            // (rangeStart plus totalLen), the next bytes come from disk, e.g.
                            // rangeStart 0, 500 bytes received and a 3000-byte tmp file give a
                            // seek to 500 and reads up to 3000.
                            if (localCacheTmpFile.length()>responseInfo.rangeStart+totalLen) {
                                // serve what is already in the tmp file before reading from remote
                                if(!enterSeek){
                                    // enterSeek makes the seek happen once when disk serving
                                    // starts; the next reads continue from the file pointer.
                                    enterSeek=true;
                                    if(totalLen + responseInfo.rangeStart>0) {
                                        localCacheFileWrite.seek(totalLen + responseInfo.rangeStart);

                                    }
                                }
                                readSize = localCacheFileWrite.read(copyBuffer);
                                totalLen += readSize;
                                clientSocket.getOutputStream().write(copyBuffer, 0, readSize);
                            } else {
                                // Disk serving has just ended, so the origin connection, still
                                // positioned where it was, is replaced by a request starting where
                                // the cached bytes end.
                                if (enterSeek && totalLen > 0) {
                                    // re-request the remainder from where the cached data ends
                                    String request;
                                    if ( responseInfo.request.contains("Range: bytes=") ) {
                                        // Only the existing Range header line is dropped; the
                                        // headers after it are kept for the second request.
                                        int rangeIndex = responseInfo.request.indexOf("Range: bytes=");
                                        // lastIndexOf drops only the final CRLF of the blank line,
                                        // e.g. "GET /a HTTP/1.1\r\nHost: h\r\n\r\n" becomes "GET
                                        // /a HTTP/1.1\r\nHost: h\r\n" followed by "Range:
                                        // bytes=3000-\r\n\r\n".
                                        request = responseInfo.request.substring(0, rangeIndex)
                                                + responseInfo.request.substring(responseInfo.request.indexOf("\r\n", rangeIndex) + 2, responseInfo.request.lastIndexOf("\r\n"))
                                                + "Range: bytes=" + (totalLen + responseInfo.rangeStart) + "-\r\n\r\n";
                                    } else {
                                        request = responseInfo.request.substring(0, responseInfo.request.lastIndexOf("\r\n"))
                                                + "Range: bytes=" + (totalLen + responseInfo.rangeStart) + "-\r\n\r\n";
                                    }
                                    // Storing the rewritten request means a later re-request finds
                                    // its Range header and replaces it.
                                    responseInfo.request = request;

                                    // The old connection is dropped; its unread data was already
                                    // served from the file.
                                    remoteSocket.close();

                                    remoteSocket = connector.sendRequest(responseInfo.request);
                                    remoteSocket.setSoTimeout(1500);

                                    int readSize1 = remoteSocket.getInputStream().read(remoteBuffer);

                                    RemoteProxy.ResponseChunk chunk1 = remoteProxy.parseResponse(remoteBuffer, readSize1);

                                    // The file pointer is set to the new body's offset so the
                                    // sequential writes below continue from there.
                                    localCacheFileWrite.seek(chunk1.bodyOffset);
                                    if (chunk1.body != null) {
                                        clientSocket.getOutputStream().write(chunk1.body);

                                        localCacheFileWrite.write(chunk1.body, 0, chunk1.body.length);
                                        totalLen += chunk1.body.length;
                                    }
                                    // Resetting enterSeek makes a later return to disk serving
                                    // seek again.
                                    enterSeek=false;
                                }
                                // A read of -1 means the origin closed the stream, which ends the
                                // loop normally.
                                readSize = remoteSocket.getInputStream().read(remoteBuffer);
                                if (readSize == -1) {
                                    break;
                                }
                                // Each chunk goes to the tmp file at the current pointer first,
                                // then to the client.
                                localCacheFileWrite.write(remoteBuffer, 0, readSize);
                                totalLen += readSize;

                                clientSocket.getOutputStream().write(remoteBuffer, 0, readSize);
                            }

                            clientSocket.getOutputStream().flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sockets are closed before the file, so the client is released even if the
                    // cache steps below fail.
                    this.closeClientSocket();
                    try {
                        if (remoteSocket != null) {
                            remoteSocket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (localCacheFileWrite != null) {
                        try {
                            localCacheFileWrite.close();
                            Logger.i("RequestThread", "localCacheTmpFile:" + localCacheTmpFile + " ,localCacheFile:" + localCacheFileFinal);

                            // Promotion needs a tmp file, no final file and at least one relayed
                            // byte.
                            if (localCacheTmpFile.exists() && !localCacheFileFinal.exists()) {
                                if (responseInfo != null && totalLen > 0) {
                                    Logger.i("RequestThread", " urlSize:" + totalSize + " ,localCacheTmpFile.length():" + localCacheTmpFile.length());
                                    // The cache is promoted only when the tmp file length equals
                                    // totalSize, e.g. totalSize 1000 needs a tmp length of 1000.
                                    // totalSize comes only from the first response's content
                                    // length.
                                    if (totalSize > 0 && totalSize == localCacheTmpFile.length()) {
                                        localCacheTmpFile.renameTo(localCacheFileFinal);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                this.closeClientSocket();
            }

    }

    /**
     * Sends the tmp file with the same 200 or 206 headers as the cache branch of run, sized from
     * the tmp file length, and does nothing if the file is missing. It dereferences responseInfo;
     * run calls it only after checking that responseInfo is not null.
     */
    private  void sendCachedFile(File localCacheTmpFile) {
    if (localCacheTmpFile.exists()) {
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(localCacheTmpFile, "r");
            String response;
            if (responseInfo.rangeStart > 0 || responseInfo.hasRange) {
                response = "HTTP/1.1 206 Partial Content\r\nAccept-Ranges: bytes\r\nContent-Length: "
                        + Long.toString(localCacheTmpFile.length() - responseInfo.rangeStart) + "\r\n"
                        + "Content-Range: bytes " + Long.toString(responseInfo.rangeStart) + "-"
                        + Long.toString(localCacheTmpFile.length() - 1) + "/" + localCacheTmpFile.length() + "\r\n"
                        + "Content-Type: application/octet-stream\r\n"
                        + "\r\n";
                // Seeking to rangeStart makes the body start at the first byte the Content-Range
                // header names.
                f.seek(responseInfo.rangeStart);
            } else {
                response = "HTTP/1.1 200 OK\r\n" +
                        "Accept-Ranges: bytes\r\n" +
                        "Content-Length: " + Long.toString(localCacheTmpFile.length()) + "\r\n" +
                        "Content-Disposition: attachment\r\n" +
                        "Content-Type: application/octet-stream\r\n"+
                        "\r\n";
            }
            // The timeout bounds socket reads; writes here are not bounded by it.
            clientSocket.setSoTimeout(1500);
            clientSocket.getOutputStream().write(response.getBytes(), 0, response.length());
            int len;
            while ((len = f.read(copyBuffer)) != -1) {
                if (clientSocket.isClosed()) {
                    break;
                }
                clientSocket.getOutputStream().write(copyBuffer, 0, len);
            }

            clientSocket.getOutputStream().flush();
            Logger.i("RequestThread", "sendIfCacheExist");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller closes the client socket; this method only releases the file.
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
}
