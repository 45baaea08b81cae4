// Stand-in for the OkSocket library (no registry serves it): the library entry; server(port) gives a TCP server.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.core.utils.SLog;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.dispatcher.IRegister;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientIOCallback;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerManager;
import com.xuhao.didi.socket.server.action.IServerActionListener;
import com.xuhao.didi.socket.server.impl.OkServerOptions;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OkSocket {
    public static IRegister<IServerActionListener, IServerManager> server(int port) {
        return listener -> new Server(port, listener);
    }

    /**
     * A TCP server on the port: it takes clients up to the capacity, tells the listener of each, reads each client's
     * frames with the options' reader protocol and hands them to the client's IO callbacks, and sends to all clients.
     */
    private static class Server implements IServerManager, IClientPool<IClient, String> {
        private final int port;
        /**
         * This stub only ever calls onClientConnected; the library's server listener is also told
         * when the server starts listening, when a client disconnects and when the server is
         * shutting down or has shut down.
         */
        private final IServerActionListener listener;
        private final List<Client> clients = new CopyOnWriteArrayList<>();
        private volatile ServerSocket serverSocket;

        Server(int port, IServerActionListener listener) {
            this.port = port;
            this.listener = listener;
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
                            Client client = new Client(socket);
                            clients.add(client);
                            listener.onClientConnected(client, port, this);
                            client.startReading(options);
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
        public synchronized void sendToAll(ISendable sendable) {
            // each client's writer parses the message; one that fails ends that client only
            for (Client client : clients) {
                try {
                    client.socket.getOutputStream().write(sendable.parse());
                    client.socket.getOutputStream().flush();
                    for (IClientIOCallback callback : client.callbacks) {
                        callback.onClientWrite(sendable, client, this);
                    }
                } catch (IOException | RuntimeException e) {
                    client.close();
                }
            }
        }

        @Override
        public void shutdown() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                SLog.log("shutdown: " + e);
            }
            for (Client client : clients) {
                client.close();
            }
        }

        /** One connected client: its socket and IO callbacks, and a thread that reads its frames. */
        private class Client implements IClient {
            private final Socket socket;
            private final List<IClientIOCallback> callbacks = new CopyOnWriteArrayList<>();

            Client(Socket socket) {
                this.socket = socket;
            }

            @Override
            public String getHostIp() {
                return socket.getInetAddress().getHostAddress();
            }

            @Override
            public void addIOCallback(IClientIOCallback clientIOCallback) {
                callbacks.add(clientIOCallback);
            }

            void startReading(OkServerOptions options) {
                Thread reader = new Thread(() -> {
                    IReaderProtocol protocol = options.getReaderProtocol();
                    try {
                        DataInputStream in = new DataInputStream(socket.getInputStream());
                        while (true) {
                            byte[] header = new byte[protocol.getHeaderLength()];
                            in.readFully(header);
                            byte[] body = new byte[protocol.getBodyLength(header, options.getReadByteOrder())];
                            in.readFully(body);
                            OriginalData data = new OriginalData();
                            data.setBodyBytes(body);
                            for (IClientIOCallback callback : callbacks) {
                                callback.onClientRead(data, this, Server.this);
                            }
                        }
                    } catch (IOException | RuntimeException e) {
                        SLog.log("client " + getHostIp() + " closed: " + e);
                    }
                    close();
                }, "OkSocket-client-" + socket.getPort());
                reader.setDaemon(true);
                reader.start();
            }

            void close() {
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException e) {
                    SLog.log("close: " + e);
                }
            }
        }
    }
}
