/*
 * Reads a whole asset into memory in 4 KB chunks, decodes it as UTF-8 and evaluates it in the
 * given WebView; if the asset cannot be read, it logs and skips the script.
 */
package com.dorbevan.lanrovio.webview;

import android.webkit.WebView;

import com.dorbevan.aibase.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a script from the app's assets in the page currently loaded.
 */
public class JsInjector {

    public static void inject(WebView view, String assetName) {
        try (InputStream in = view.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding only after all the bytes are collected keeps multi-byte characters that are
            // split across chunks intact.
            view.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            Logger.e("JsInjector", "inject " + assetName + " failed: " + e);
        }
    }
}
