/*
 * Runs functions from a given JavaScript source inside a WebView created here with JavaScript
 * enabled. The constructor loads the script into a blank HTML page. runScript then builds a call
 * to export_ plus the PID, passing the data as a quoted string literal, and evaluates it. The
 * result goes to a SingleCallback with its double quotes removed.
 */
package com.honeywell.obd.script;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.honeywell.obd.callback.SingleCallback;

public class ScriptWebView {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public ScriptWebView(Context context, String script) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, wrapHtml(script), "text/html", "utf-8", null);
    }

    private String wrapHtml(String js) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><body></body><script type=\"text/javascript\">\n");
        sb.append(js);
        sb.append("</script></html>");
        return sb.toString();
    }

    /**
     * Spaces are dropped from the PID: pid "01 0C" with data 1AF8 gives export_010C("1AF8"), and
     * null data becomes the text null.
     */
    private String buildExportCall(String pid, String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("export_");
        sb.append(pid.replace(" ", ""));
        sb.append("(");
        sb.append(quoteJsString(String.valueOf(data)));
        sb.append(")");
        return sb.toString();
    }

    private static String quoteJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * evaluateJavascript returns JSON-encoded results, so a returned string 3000 arrives quoted;
     * every double quote is stripped, including any inside the value.
     */
    private static void deliverResult(SingleCallback callback, String data) {
        Log.i("123",data);
        callback.onSuccess(data.replace("\"", ""));
    }

    private void evaluateScript(String code, final SingleCallback callback) {
        Log.i("123",code);
        webView.evaluateJavascript(code, data -> deliverResult(callback, data));
    }

    public void runScript(String pid, String data, SingleCallback callback) {
        evaluateScript(buildExportCall(pid, data), callback);
    }
}
