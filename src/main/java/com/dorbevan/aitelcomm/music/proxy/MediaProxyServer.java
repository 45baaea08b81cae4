/*
 * Runs a TCP server that accepts only local connections on a background thread and passes each
 * accepted connection to a new ProxyRequestThread, built with the context, source path and port.
 * Calls must go init, then start, then stop. init binds the socket and records its port. start
 * runs the accept loop on a new thread. stop clears the running flag and closes the socket so that
 * loop ends.
 */
package com.dorbevan.aitelcomm.music.proxy;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class MediaProxyServer implements Runnable {
	private ServerSocket serverSocket;
	private Thread thread;
	private int port;
	private volatile boolean running = true;
	private Context context;
	private String sourcePath;

	@SuppressLint("StaticFieldLeak")
	protected static ProxyRequestThread currentClient;

	public MediaProxyServer(Context context) {
		this.context = context;
	}

	public void init() {
		try {
			// Port 0 lets the system pick a free port, and a backlog of 1 queues at most one
			// pending connection. If binding fails, serverSocket stays null, and start checks for
			// that.
			serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			port = serverSocket.getLocalPort();
			Logger.debug("MediaPlayerProxy", "port " + port + " obtained");
		} catch (UnknownHostException e) {
			Logger.error("MediaPlayerProxy", "Error initializing server", e);
		} catch (IOException e) {
			Logger.error("MediaPlayerProxy", "Error initializing server", e);
		}
	}

	public void start() {
		if (serverSocket == null){
			Logger.debug("MediaPlayerProxy", "Cannot start proxy; it has not been initialized.");
		}else {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stop() {
		running = false;

		if (thread == null) {
			return;
		}

		thread.interrupt();

		try {
			// Closing the socket unblocks a pending accept.
			serverSocket.close();
		} catch (IOException e) {
			Logger.error("MediaPlayerProxy", "Error closing server", e);
		}

		try {
			// Waits at most 5000 ms for run to return, so stop cannot block forever.
			thread.join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Logger.debug("MediaPlayerProxy", "stop");
	}

	@Override
	public void run() {
		String message = "running";
		// a timeout restarts the outer loop, which logs the waiting message
		outer:
		while (true) {
			Logger.debug("MediaPlayerProxy", message);

			while (running) {
				message = "wait client connect...";
				try {
					Socket client = serverSocket.accept();

					if (client == null) {
						continue;
					}

					Logger.debug("MediaPlayerProxy", "client connected, client = " + client.getInetAddress() + ":" + client.getPort());

					if (sourcePath == null) {
                        client.close();
                        continue;
                    }
					currentClient = new ProxyRequestThread(context, sourcePath, port, client);
					currentClient.start();

				} catch (SocketTimeoutException e) {
					continue outer;
				} catch (IOException e) {
					// After stop closes the socket, the blocked accept throws here and the error
					// is logged; the loop then sees running is false and exits.
					Logger.error("MediaPlayerProxy", "IOException, connecting to client", e);
				}
			}

			Logger.debug("MediaPlayerProxy", "Proxy interrupted. Shutting down.");
			return;
		}
	}
}
