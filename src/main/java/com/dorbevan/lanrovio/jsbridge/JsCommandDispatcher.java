/*
 * Parses JSON command strings and acts on their cmdType. handleCommand only turns the stored score
 * flag on for "score". dispatch turns that flag off for "score" and then, as for "scheme", passes
 * the same string to handleScheme, which reads the nested data object and hands its navigation
 * fields to MeebotJsBridge.gotoScheme. Unparsable JSON is only printed, and unknown types are
 * ignored.
 */
package com.dorbevan.lanrovio.jsbridge;

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCommandDispatcher {

    private static volatile JsCommandDispatcher instance;

    /**
     * Creates the single dispatcher lazily on the first call, holding the class lock, so every
     * caller shares one instance.
     */
    public static JsCommandDispatcher getInstance() {
        synchronized(JsCommandDispatcher.class) {
            if (instance == null) {
                synchronized (JsCommandDispatcher.class) {
                    if (instance == null) {
                        instance = new JsCommandDispatcher();
                    }
                }
            }
            return instance;
        }
    }

    private JsCommandDispatcher() {
    }

    /**
     * A missing cmdType reads as "" through optString and falls through with no effect, like any
     * other value except "score".
     */
    public void handleCommand(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String type = json.optString("cmdType");
            if ("score".equals(type)) {
                enableScore();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dispatch(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String type = json.optString("cmdType");
            // The flag is cleared before navigating, so a page that checks hasScore afterwards
            // already sees false.
            if ("score".equals(type)) {
                disableScore();
                handleScheme(jsonStr, false);
                return;
            }
            if ("scheme".equals(type)) {
                handleScheme(jsonStr, false);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleScheme(String jsonStr, boolean single) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // optInt defaults to 0 when "type" is absent, which gotoScheme treats as a plain
                // URL to open; optString gives "" for a missing uri.
                int type = data.optInt("type");
                String uri = data.optString("uri");
                MeebotJsBridge.getInstance().gotoScheme(type, uri, single, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void enableScore() {
        PrefHelper.setUserHasScore(StartupTaskRunner.getApplication(), true);
    }

    private void disableScore() {
        PrefHelper.setUserHasScore(StartupTaskRunner.getApplication(), false);
    }

}
