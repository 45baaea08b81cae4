package com.dorbevan.lanrovio.webview;

/**
* webview 与Javascript 交互的接口
*/
public interface BridgeHandler {

    /**
     * 接收到message后，进入此回调
     */
    void handle(String data, ResponseCallback callback);

}
