/*
 * Sends a raw request string over a fresh socket to the address given at construction. The socket
 * is returned still open, so the caller reads the reply and must close it.
 */
package com.dorbevan.aitelcomm.music.proxy;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

public class ProxyConnector {
	private Socket socket = null;
    private SocketAddress address;

	
	public ProxyConnector(Socket socket, SocketAddress socketAddress) {
		this.socket = socket;
        address = socketAddress;
	}
	
	public Socket sendRequest(String request) throws IOException {
        Socket s = new Socket();
        try {
            s.connect(address);
            s.getOutputStream().write(request.getBytes());
            s.getOutputStream().flush();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException closeError) {
                // A close failure is attached to the original exception instead of replacing it.
                e.addSuppressed(closeError);
            }
            throw e;
        }
        return s;
	}
}
