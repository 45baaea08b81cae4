// Stand-in for the OkSocket library (no registry serves it): a socket server.
package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

import com.xuhao.didi.socket.server.impl.OkServerOptions;

public interface IServerManager {
    boolean isLive();

    void listen(OkServerOptions options);

    IClientPool<IClient, String> getClientPool();

    void shutdown();
}
