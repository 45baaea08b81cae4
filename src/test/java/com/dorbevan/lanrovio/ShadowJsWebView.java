package com.dorbevan.lanrovio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android's WebView runs JavaScript; Robolectric's runs none. This runs the inline script elements of a page given to
 * loadDataWithBaseURL or loadData, and each evaluateJavascript, on Rhino, in one scope per WebView, in order on the
 * main looper, and hands the callback the value JSON-encoded as Android does ("null" for undefined or a script
 * error). Robolectric's WebView shadow keeps the rest.
 */
@Implements(WebView.class)
public class ShadowJsWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private Scriptable scope;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        runPage(data);
    }

    @Override
    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        runPage(data);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            String value = run(script);
            if (callback != null) {
                callback.onReceiveValue(value);
            }
        });
    }

    private void runPage(String html) {
        Matcher m = SCRIPT.matcher(String.valueOf(html));
        while (m.find()) {
            String script = m.group(1);
            new Handler(Looper.getMainLooper()).post(() -> run(script));
        }
    }

    private String run(String script) {
        try (Context cx = Context.enter()) {
            cx.setInterpretedMode(true);
            if (scope == null) {
                scope = cx.initStandardObjects();
            }
            Object json = NativeJSON.stringify(cx, scope, cx.evaluateString(scope, script, "webview", 1, null), null, null);
            return json instanceof String ? (String) json : "null";
        } catch (RhinoException e) {
            Log.w("WebView", "Uncaught " + e.details());
            return "null";
        }
    }
}
