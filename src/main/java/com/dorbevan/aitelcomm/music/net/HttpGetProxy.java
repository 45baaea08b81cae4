package com.dorbevan.aitelcomm.music.net;

import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aitelcomm.music.event.MusicProxyFailEvent;
import com.dorbevan.aitelcomm.music.utils.MusicFileFactory;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 模仿MediaPlayer与服务器端进行流的交换，边下边播时做中转
 */

public class HttpGetProxy {
    private static final String TAG = "HttpGetProxy";
    private static final String LOCAL_IP_ADDRESS = "127.0.0.1";
    private static final int HTTP_PORT = 9091; // 端口
    /**
     * Shared by every task to hold the player's request; its contents are read only to be
     * discarded, because the fetched URL comes from remoteUrl and not from the request.
     */
    private static byte[] local_request = new byte[1024];

    /**
     * Set by getLocalURL and read when the next connection is accepted, so the URL must be
     * rewritten before the player connects.
     */
    private String remoteUrl; // 记录下url
    private String remoteHost; // 记录下url的host
    private Thread proxyThread; // socket线程
    private int local_ip_port;
    private ServerSocket localServer = null;
    private Socket localSocket = null;
    /**
     * Chooses, per task, between streaming the cache file (true) and fetching remotely while
     * caching (false). Tasks read it while they run, not when they are created.
     */
    private boolean isLocal = true;

    private static HttpGetProxy instance = null;
    /**
     * One worker thread, so accepted connections are served one at a time in arrival order.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Counts accepted connections since the last cache clear.
     */
    private static int listenAudioCount = 0;

    public static synchronized HttpGetProxy getInstance() {
        if (instance == null) {
            instance = new HttpGetProxy(HTTP_PORT);
        }
        return instance;
    }

    /** 构造函数 */
    private HttpGetProxy(int port) {
        this.local_ip_port = port;
        try {
            // Backlog of 1 and bound to loopback only, so only processes on this device can reach
            // port 9091.
            localServer = new ServerSocket(local_ip_port, 1, InetAddress.getByName(LOCAL_IP_ADDRESS));
            localServer.setReuseAddress(true);
            startProxy();
        } catch (UnknownHostException e) {
            Log.e(TAG, "HttpGetProxy start error:", e);
        } catch (IOException e) {
            Log.e(TAG, "HttpGetProxy start error:", e);
        }
    }


    private void startProxy() throws IOException {
        proxyThread = new Thread() {
            @Override
            public void run() {
                // The cached music files are cleared each time an accept thread starts.
                MusicFileFactory.clearMusicFile();
                while (!Thread.interrupted()) {
                    try {
                        localSocket = localServer.accept(); // listen
                        AudioTask task = new AudioTask(localSocket, remoteUrl, MusicFileFactory.getCurrentSongName());
                        executorService.submit(task);

                        // The post-increment compares the old value: the check is true when the
                        // count was 100, that is on the 101st connection, which clears the cache
                        // and restarts counting from 0.
                        if (listenAudioCount++ >= 100) {
                            AILog.e(TAG, "listenAudioCount MusicFileFactory.clearMusicFile():" + listenAudioCount);
                            // 多次连接后清除缓存的音乐文件
                            MusicFileFactory.clearMusicFile();
                            listenAudioCount = 0;
                        }
                    } catch (SocketException e) {
                        // A closed server socket, as left by release, is the only exception that
                        // ends the loop; any other error is logged and accepting continues.
                        if (!e.getMessage().matches(".*Socket is closed.*")) {
                            Log.e(TAG, "SocketException run() throw interrupt", e);
                        } else {
                            Log.e(TAG, "stop proxy", e);
                            break;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "IOException run() throw interrupt", e);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception run() throw interrupt", e);
                    }
                }
                // release nulls or replaces instance before this check runs, so a thread stopped
                // by release does not call it a second time.
                if (instance == HttpGetProxy.this) {
                    release();
                }
            }
        };
        proxyThread.start();
    }

    public void setLocal() {
        isLocal = true;
    }

    public void setRemote() {
        isLocal = false;
    }

    /**
     * 将远程url的host替换为本地代理地址
     */
    public String getLocalURL(String string) {
        this.remoteUrl = string;
        Log.i(TAG, "ramote url is:" + this.remoteUrl);

        URI originalURI = URI.create(string);
        remoteHost = originalURI.getHost();
        if (!TextUtils.isEmpty(remoteHost)) {
            if (originalURI.getPort() != -1) {
                string = string.replace(remoteHost + ":" + originalURI.getPort(), LOCAL_IP_ADDRESS + ":" + local_ip_port);
                Log.d(TAG, "Get remote URL(), result:" + string);
            } else {
                string = string.replace(remoteHost, LOCAL_IP_ADDRESS + ":" + local_ip_port);
                Log.d(TAG, "Get LocalURL(), result:" + string);
            }
        }
        return string;
    }

    public synchronized void release() {
        try {
            Log.i(TAG, "HttpGetProxy is release");
            // Clearing instance first lets the accept thread skip its own release once the closed
            // socket breaks its loop. It also lets getInstance below build a new proxy on the same
            // port, after a one-second pause that follows the close.
            instance = null;
            localServer.close();
            Thread.sleep(1000);
        } catch (Exception e) {
            Log.e(TAG, "release() throw interrupt", e);
        }

        HttpGetProxy.getInstance();
    }

    private class AudioTask extends ThreadPoolTask {
        /**
         * Relay buffer, so data moves in chunks of up to 1024 bytes.
         */
        byte[] remote_reply = new byte[1024];

        private FileOutputStream out_file;
        private InputStream in_localSocket;
        private OutputStream out_localSocket;
        private HttpClient httpClient;
        private String remoteUrl;
        private Socket audioSocket = null;
        private InputStream remoteStream;
        private String currentFile;


        public AudioTask(Socket localSocket, String remoteUrl, String currentFile) {
            super(remoteUrl);
            this.remoteUrl = remoteUrl;
            this.audioSocket = localSocket;
            this.currentFile = currentFile;
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "**........Init MediaPlayer Socket I/O........**");
                in_localSocket = audioSocket.getInputStream();
                out_localSocket = audioSocket.getOutputStream();

                if (!isLocal) {
                    // read local request from MediaPlayer
                    int bytes_read = in_localSocket.read(local_request);
                    if (bytes_read != -1) {
                        Log.i(TAG, "Get remote request from MediaPlayer,content length:" + bytes_read + ", audio id:" + currentFile + ". RemoteUrl:" + remoteUrl);
                    }
                    String[] url_parts = remoteUrl.split("\\?");// 地址分两部分
                    Log.i(TAG, "SyncCheck(), param:" + url_parts[0]);
                    if (url_parts.length > 1) {
                        Log.i(TAG, "  other part  " + url_parts[1]);// 一般就一个问号
                    }
                    httpClient = new DefaultHttpClient();
                    // Connection and read timeouts of 20000 ms each.
                    httpClient.getParams().setParameter("http.connection.timeout", 20000);
                    httpClient.getParams().setParameter("http.socket.timeout", 20000);

                    // read remote response from HTTPServer
                    if (url_parts.length > 1) {
                        remoteStream = getHttpReq(url_parts[0], url_parts[1]);
                    } else {
                        remoteStream = getHttpReq(url_parts[0], null);
                    }

                    // The cache file that the remote bytes are copied into as they are relayed.
                    out_file = MusicFileFactory.getNewBuff(currentFile);
                } else {
                    // local
                    int bytes_read = in_localSocket.read(local_request);
                    if (bytes_read != -1) {
                        Log.i(TAG, "Get local request from MediaPlayer, audio id:" + currentFile);
                    }

                    remoteStream = MusicFileFactory.getExistBuff(currentFile);

                }
                // Null covers a non-200 response, any request exception, or no stream from the
                // cache; the task then cleans up as a failure and sends nothing.
                if (remoteStream == null) {
                    clearProxy(true);
                    Log.e(TAG, ".......... RemoteStream is null! Net error if get from remote!..........");
                    return;
                }
                Log.d(TAG, "..........Begin: send data to MediaPlayer..........");

                int bytes_read;
                // Each chunk reaches the player, and is flushed, before it is written to the cache
                // file.
                while ((bytes_read = remoteStream.read(remote_reply)) != -1) {

                    out_localSocket.write(remote_reply, 0, bytes_read); // 送给MediaPlayer
                    out_localSocket.flush();
                    if (!isLocal) {
                        if (out_file != null) {
                            // write data to File
                            out_file.write(remote_reply, 0, bytes_read);
                        }
                    }
                }
                clearProxy(false);
                Log.d(TAG, "**........End: send file " + currentFile + " to MediaPlayer and write to file if it's from remote over successfully!........**\n\n");
                if (!isLocal) {
                    // Called only after a complete remote copy.
                    MusicFileFactory.saveCacheID();
                }
                return;

            } catch (SocketException e) {
                // A reset connection posts MusicProxyFailEvent so subscribers learn that the relay
                // failed, and the partial cache file is discarded.
                if (e.getMessage().matches(".*ECONNRESET.*")) {
                    Log.d(TAG, "**........Fail to save and play without save........**");
                    clearProxy(true);
                    EventBus.getDefault().post(new MusicProxyFailEvent());
                    AILog.e(TAG, "AudioTask error: ECONNRESET", e);
                } else if (e.getMessage().matches(".*Socket is closed.*")) {
                    AILog.e(TAG, "AudioTask error: Socket is closed", e);
                } else {
                    AILog.e(TAG, "AudioTask throw interrupt,SocketException Message:" + e.getMessage(), e);
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is not a subclass of SocketException, so socket timeouts
                // land in this branch.
                AILog.e(TAG, "AudioTask run() throw SocketTimeoutException:", e);
            } catch (Exception e) {
                AILog.e(TAG, "AudioTask run() throw interrupt_", e);
            }
            // Every exception path ends here and cleans up as a failure.
            clearProxy(true);
        }

        private void clearProxy(boolean doesException) {
            try {
                // The file and the HTTP client are closed in remote mode, or whenever a client was
                // created, which also covers a task whose mode changed mid-run.
                if (!isLocal || httpClient != null) {
                    if (out_file != null) {
                        out_file.close();
                    }

                    if (httpClient != null){
                        httpClient.getConnectionManager().shutdown();
                    }
                    Log.d(TAG, "..........File " + currentFile + " closed normally!........");
                }
                if (in_localSocket != null) {
                    in_localSocket.close();
                }
                if (out_localSocket != null) {
                    out_localSocket.close();
                }

                if (audioSocket != null) {
                    audioSocket.close();
                }

                if (remoteStream != null) {
                    remoteStream.close();
                    remoteStream = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "-clearProxy--error close---", e);
            } finally {
                // Placed in finally so the cache file is handled even if a close throws: a failure
                // deletes the current song's file, and a normal end calls deleteZeroMusicFile.
                if (doesException) {
                    MusicFileFactory.deleteCurrentMusicFile(currentFile);
                } else {
                    MusicFileFactory.deleteZeroMusicFile(currentFile);
                }
            }
        }

        /**
         * Returns the response body stream only for status 200; other statuses and any exception
         * are logged and yield null.
         */
        public InputStream getHttpReq(String uriString, String query) {
            InputStream inputStream = null;
            HttpGet getRequest;
            try {

                URL url = new URL(uriString);
                // The URL's port is kept; when it has none (-1), the request goes to the
                // scheme's default port.
                URI uri = URIUtils.createURI(url.getProtocol(), url.getHost(), url.getPort(), url.getPath(), query, null);

                getRequest = new HttpGet(uri);
                getRequest.setHeader("User-Agent", "quavador");
                // Uses the task's httpClient, so run must create it before calling this method.
                HttpResponse response = httpClient.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode == 200) {
                    inputStream = response.getEntity().getContent();
                } else {
                    Log.e(TAG, "response code:" + statusCode);
                }
            } catch (UnknownHostException e) {
                Log.e(TAG, "getHttpReq(), UnknownHostException", e);
            } catch (ConnectException e) {
                Log.e(TAG, "getHttpReq(), ConnectException", e);
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "getHttpReq(), SocketTimeoutException", e);
            } catch (Exception e) {
                Log.e(TAG, "getHttpReq(), HttpClient execute exception", e);
            }
            return inputStream;
        }

    }
}
