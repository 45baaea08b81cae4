// Stand-in for the speech SDK's local DNS relay (native, not rebuilt): inert, nothing is started.
package com.quavador;

public class ddsdns {
    public static boolean start(String address) {
        return false;
    }

    public static boolean stop() {
        return false;
    }
}
