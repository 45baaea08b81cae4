// Stand-in for the OkSocket library (no registry serves it): server events.
package com.xuhao.didi.socket.server.action;

public interface IServerActionListener {
}
