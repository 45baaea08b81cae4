// Stand-in for the OkSocket library (no registry serves it): the library entry; server(port) gives a TCP server.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.utils.SLog;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.dispatcher.IRegister;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerManager;
import com.xuhao.didi.socket.server.action.IServerActionListener;
import com.xuhao.didi.socket.server.impl.OkServerOptions;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OkSocket {
    public static IRegister<IServerActionListener, IServerManager> server(int port) {
        return listener -> new Server(port);
    }

    /** A TCP server on the port: it takes clients up to the capacity and sends to all of them. */
    private static class Server implements IServerManager, IClientPool<IClient, String> {
        private final int port;
        private final List<Socket> clients = new CopyOnWriteArrayList<>();
        private volatile ServerSocket serverSocket;

        Server(int port) {
            this.port = port;
        }

        @Override
        public boolean isLive() {
            return serverSocket != null && !serverSocket.isClosed();
        }

        @Override
        public void listen(OkServerOptions options) {
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException e) {
                SLog.log("listen on " + port + " failed: " + e);
                return;
            }
            Thread accept = new Thread(() -> {
                while (isLive()) {
                    try {
                        Socket socket = serverSocket.accept();
                        if (clients.size() < options.getConnectCapacity()) {
                            clients.add(socket);
                        } else {
                            socket.close();
                        }
                    } catch (IOException e) {
                        SLog.log("accept stopped: " + e);
                    }
                }
            }, "OkSocket-server-" + port);
            accept.setDaemon(true);
            accept.start();
        }

        @Override
        public IClientPool<IClient, String> getClientPool() {
            return this;
        }

        @Override
        public void sendToAll(ISendable sendable) {
            // each client's writer parses the message; one that fails ends that client only
            for (Socket socket : clients) {
                try {
                    socket.getOutputStream().write(sendable.parse());
                    socket.getOutputStream().flush();
                } catch (IOException | RuntimeException e) {
                    clients.remove(socket);
                }
            }
        }

        @Override
        public void shutdown() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
                for (Socket socket : clients) {
                    socket.close();
                }
            } catch (IOException e) {
                SLog.log("shutdown: " + e);
            }
            clients.clear();
        }
    }
}
