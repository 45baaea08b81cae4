// Stand-in for the OkSocket library (no registry serves it): server events, all ignored unless overridden.
package com.xuhao.didi.socket.server.action;

public abstract class ServerActionAdapter implements IServerActionListener {
}
