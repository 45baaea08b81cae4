/*
 * Fallback handler that answers any message with a fixed string, but only when a callback is
 * supplied.
 */
package com.dorbevan.lanrovio.webview;

public class DefaultBridgeHandler implements BridgeHandler{
    @Override
    public void handle(String data, ResponseCallback callback) {
        if (callback != null) {
            callback.respond("DefaultHandler response data");
        }
    }
    String handlerName = "DefaultHandler";
}
