// Stand-in for the OkSocket library (no registry serves it): registration of a listener.
package com.xuhao.didi.socket.common.interfaces.common_interfacies.dispatcher;

public interface IRegister<T, E> {
    E registerReceiver(T receiver);
}
