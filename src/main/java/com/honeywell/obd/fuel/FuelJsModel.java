/*
 * Runs fuel-model JavaScript in an off-screen WebView. The constructor loads the script into a
 * blank HTML page. Each public method builds a call expression such as
 * ModelA_Sampling("v","p",...) from the model letter and quoted arguments, evaluates it, and hands
 * the string result with double quotes removed to a SingleCallback. Every argument goes through
 * quote, so arbitrary text becomes a valid JavaScript string literal.
 */
package com.honeywell.obd.fuel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.honeywell.obd.callback.SingleCallback;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class FuelJsModel {
    private WebView webView;

    public FuelJsModel(Context context, String script) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The script is placed in a page-level script tag, so the functions it defines become
        // globals that evaluate can call by name.
        webView.loadDataWithBaseURL(null, wrapHtml(script), "text/html", "utf-8", null);
    }

    private String wrapHtml(String script) {
        return "<html><body></body><script type=\"text/javascript\">\n" + script + "</script></html>";
    }

    private static void deliverResult(String script, SingleCallback callback, String str) {
        Log.i("123", script + "=====>" + str);
        // evaluateJavascript returns the value JSON-encoded, so a string result arrives wrapped in
        // quotes; removing every double quote turns "12.5" into 12.5, but it also removes any
        // quotes inside the value.
        callback.onSuccess(str.replace("\"", ""));
    }

    private void appendArgs(StringBuilder buf, List<String> args) {
        // Joins the quoted arguments with commas and puts none after the last one; for example,
        // [a, b] gives "a","b".
        for (int i = 0; i < args.size(); i++) {
            buf.append(quote(args.get(i)));
            if (i != args.size() - 1) {
                buf.append(",");
            }
        }
    }

    private static String quote(String value) {
        StringBuilder sb = new StringBuilder("\"");
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append("\"").toString();
    }

    private void evaluate(String script, SingleCallback callback) {
        webView.evaluateJavascript(script, (value) -> deliverResult(script, callback, value));
    }

    public void fetchPidList(String pp, SingleCallback callback) {
        evaluate(String.format("Model%s_Instructions()", pp), callback);
    }

    public void callSampling(String vin, String pp, String pl, String now, List<String> list, SingleCallback callback) {
        StringBuilder buf = new StringBuilder();
        buf.append(String.format("Model%s_Sampling(", pp));
        // Backslashes in the VIN become double quotes first, and quote then escapes them, so a\b
        // ends up as "a\"b" in the call.
        buf.append(quote(vin.replace("\\", "\""))).append(",");
        buf.append(quote(pl)).append(",").append(quote(now)).append(",");
        appendArgs(buf, list);
        buf.append(")");
        Log.i("123", buf.toString());
        evaluate(buf.toString(), callback);
    }

    public void callAverageGas(String vin, String pp, String pl, List<String> list, SingleCallback callback) {
        StringBuilder buf = new StringBuilder();
        buf.append(String.format("Model%s_AverageGasCons(", pp));
        buf.append(quote(vin.replace("\\", "\""))).append(",");
        buf.append(quote(pl)).append(",");
        appendArgs(buf, list);
        buf.append(")");
        Log.i("123", buf.toString());

        evaluate(buf.toString(), callback);
    }

    /**
     * Unlike the other two script calls, this one takes no VIN argument, only pl and the sampled
     * values.
     */
    public void callInstantGas(String pp, String pl, List<String> list, SingleCallback callback) {
        StringBuilder buf = new StringBuilder();
        buf.append(String.format("Model%s_InstantGasCons(", pp));
        buf.append(quote(pl)).append(",");
        appendArgs(buf, list);
        buf.append(")");
        Log.i("123", buf.toString());

        evaluate(buf.toString(), callback);
    }
}
