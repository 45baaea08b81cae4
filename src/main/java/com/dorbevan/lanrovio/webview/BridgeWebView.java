package com.dorbevan.lanrovio.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView whose page calls native handlers through WebViewJavascriptBridge.js: the page queues its
 * calls and signals "yy://", the queue comes back as "yy://return/_fetchQueue/[json]", and answers
 * go back to the page's callbacks. Answers made before the page has loaded wait in the startup list.
 */
public class BridgeWebView extends WebView {
    private static final String RETURN_PREFIX = "yy://return/";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final BridgeHandler defaultHandler = new DefaultBridgeHandler();
    private List<BridgeMessage> startupMessage = new ArrayList<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Asks the page for the calls it has queued.
     */
    public void dispatchMessage() {
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
    }

    public void dispatchMessage(BridgeMessage message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toJson()) + ");", null);
    }

    /**
     * Runs each queued call of "yy://return/_fetchQueue/[json]" on its handler.
     */
    public void respond(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !"_fetchQueue".equals(rest.substring(0, slash))) {
            return;
        }
        try {
            JSONArray calls = new JSONArray(rest.substring(slash + 1));
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                BridgeHandler handler = handlers.get(call.optString("handlerName"));
                final String callbackId = call.optString("callbackId");
                (handler != null ? handler : defaultHandler).handle(call.optString("data"), new ResponseCallback() {
                    @Override
                    public void respond(String data) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            queueMessage(new BridgeMessage(callbackId, data));
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Logger.e("BridgeWebView", "bad queue: " + e.getMessage());
        }
    }

    private void queueMessage(BridgeMessage message) {
        if (startupMessage != null) {
            startupMessage.add(message);
        } else {
            dispatchMessage(message);
        }
    }
}
