// Stand-in for the Ximalaya open SDK (no registry serves it): play list modes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        PLAY_MODEL_SINGLE
    }
}
