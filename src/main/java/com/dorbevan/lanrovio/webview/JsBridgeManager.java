/*
 * Holds the process-wide state that links the current page's BridgeWebView to native actions. One
 * shared instance keeps the activity as a weak reference, plus the action and title listeners and
 * the view last passed to registerHandlers. registerHandlers installs named handlers that parse
 * the script's payload, as plain text or JSON, and forward it to the listeners. Those handlers
 * read the listener fields each time they run, so a listener set later is still reached.
 * startBridge and onResume pass on to the listener's onResume, and onDestroy passes on to its
 * onPause. Any call made while a listener is null is dropped silently.
 */
package com.dorbevan.lanrovio.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorbevan.aibase.common.Logger;

public class JsBridgeManager {
    private BridgeActionListener actionListener;
    private TitleListener titleListener;

    /**
     * Created lazily by getInstance and never reset, so listeners and state outlive each page.
     */
    private static JsBridgeManager instance;
    /**
     * Held weakly so the manager doesn't keep a closed activity alive, and get() may return null.
     */
    private WeakReference<Activity> activityRef;
    private BridgeWebView webView;

    /**
     * Both checks run under the class lock, so concurrent callers still get a single instance.
     */
    public static JsBridgeManager getInstance() {
        synchronized (JsBridgeManager.class) {
            if (instance == null) {
                synchronized (JsBridgeManager.class) {
                    if (instance == null) {
                        instance = new JsBridgeManager();
                    }
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        // Each call replaces the previous activity.
        activityRef = new WeakReference<>(activity);
    }

    public WeakReference<Activity> getActivity() {
        return activityRef;
    }

    /**
     * Lets the action listener the home screen set prepare for the page's activity.
     */
    public void startBridge() {
        onResume();
    }

    public void onResume() {
        if (actionListener != null) {
            actionListener.onResume();
        }
    }

    /**
     * Only the title listener and the closing page's own web view are cleared here; a page that
     * resumed before this one closed has registered its view again and keeps it. The action
     * listener stays set until it is replaced.
     */
    public void onDestroy(BridgeWebView view) {
        if (actionListener != null) {
            // Even though the page is being destroyed, the listener is told onPause so it can
            // release whatever it prepared in onResume.
            actionListener.onPause();
        }
        titleListener = null;
        if (webView == view) {
            webView = null;
        }
    }

    /**
     * Lets bridge code start an activity through the listener, and the request is dropped when no
     * listener is set.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (actionListener != null) {
            actionListener.startActivityForResult(intent, requestCode);
        }
    }

    public void setActionListener(BridgeActionListener listener) {
        actionListener = listener;
    }

    public void setTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    public BridgeWebView getWebView() {
        // Null before any registration, or after the page that registered it has been destroyed.
        return webView;
    }

    /**
     * 注册h5 to 原生的bridge handler
     */
    public void registerHandlers(BridgeWebView webView) {
        // Stored first so that getWebView returns this view and onDestroy can match it by
        // identity.
        this.webView = webView;
        webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                // The raw payload, not JSON, is the title, and empty payloads are ignored.
                if (!TextUtils.isEmpty(data)) {
                    if (titleListener != null) {
                        titleListener.setTitleText(data);
                    }
                }
            }
        });

        webView.registerHandler("gotoScheme", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // When a key is missing, optInt gives 0 and optString gives "". This path
                        // always passes false for both flags.
                        int type = obj.optInt("type");
                        String uri = obj.optString("uri");
                        if (actionListener != null) {
                            actionListener.gotoScheme(type, uri, false, false);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and the script's callback is never
                        // answered.
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("gotoShare", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                // The raw payload is logged before it is parsed, so it is logged even when empty.
                Logger.log("AIJsBridge", data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Keys reach the listener by argument position: id becomes term, url
                        // becomes cateChannelId, title becomes url and content becomes channel. A
                        // missing key becomes "".
                        String filter = obj.optString("filter");
                        String channel = obj.optString("content");
                        String cateChannelId = obj.optString("url");
                        String term = obj.optString("id");
                        String url = obj.optString("title");
                        if (actionListener != null) {
                            actionListener.gotoShare(filter, term, cateChannelId, url, channel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("gotoShop", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Logger.log("AIJsBridge", data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // A missing "url" key is still forwarded, as an empty string.
                        String url = object.optString("url");
                        if (actionListener != null) {
                            actionListener.gotoShop(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The payload is ignored, and the script gets no reply.
        webView.registerHandler("setScoreRead", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                if (actionListener != null) {
                    actionListener.markScoreRead();
                }
            }
        });

        webView.registerHandler("hasScore", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                if (actionListener != null) {
                    // Replies with the string "true" or "false". With no listener set, nothing is
                    // sent back to the caller.
                    callback.respond(actionListener.hasScore() ? "true" : "false");
                }
            }
        });

        // The payload is ignored, and only the listener decides what gets cleared.
        webView.registerHandler("clearHistory", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                if (actionListener != null) {
                    actionListener.clearHistory();
                }
            }
        });

    }
}
