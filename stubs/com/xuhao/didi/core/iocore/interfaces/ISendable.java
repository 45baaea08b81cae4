// Stand-in for the OkSocket library (no registry serves it): something that can be sent.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
