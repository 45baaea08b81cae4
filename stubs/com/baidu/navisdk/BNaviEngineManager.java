// Stand-in for the Baidu navigation SDK (no registry serves it): engine start-up callbacks.
package com.baidu.navisdk;

public class BNaviEngineManager {
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
