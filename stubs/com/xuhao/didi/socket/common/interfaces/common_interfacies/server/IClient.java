// Stand-in for the OkSocket library (no registry serves it): a connected client.
package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

public interface IClient {
    String getHostIp();

    void addIOCallback(IClientIOCallback clientIOCallback);
}
