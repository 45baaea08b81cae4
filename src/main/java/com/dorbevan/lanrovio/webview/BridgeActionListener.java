/*
 * Native operations that JsBridgeManager forwards script messages and page lifecycle events to;
 * the implementer decides what each action actually does.
 */
package com.dorbevan.lanrovio.webview;

import android.content.Intent;

/**
* Native manager to action interface
*/
public interface BridgeActionListener {

    void gotoScheme(int type, String uri, boolean b, boolean b1);

    void startActivityForResult(Intent intent, int requestCode);

    void onResume();

    void onPause();

    void gotoShop(String url);

    void gotoShare(String filter, String term, String cateChannelId, String url, String channel);

    void markScoreRead();

    boolean hasScore();

    void clearHistory();
}
