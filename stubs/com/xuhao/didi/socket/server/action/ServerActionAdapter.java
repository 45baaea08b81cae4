// Stand-in for the OkSocket library (no registry serves it): server events, all ignored unless overridden.
package com.xuhao.didi.socket.server.action;

import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;

public abstract class ServerActionAdapter implements IServerActionListener {
    @Override
    public void onClientConnected(IClient client, int serverPort, IClientPool clientPool) {
    }
}
