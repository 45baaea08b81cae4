// Stand-in for the OkSocket library (no registry serves it): the connected clients.
package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

public interface IClientPool<T, K> {
    void sendToAll(ISendable sendable);
}
