/*
 * Builds the Bundles passed to the message layer: paged lists carry current, total and list keys,
 * status and edit bundles nest their text Bundle under the EMPTY key, and navigation bundles carry
 * a HudNaviInfo under navi with a simple flag. Every method is static and creates fresh Bundles.
 * The key strings and value types are the contract with the receiver, which must read them under
 * the same names.
 */
package com.dorbevan.mirror.bundle;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.beans.PoiItem;
import com.dorbevan.mirror.beans.RouteItem;
import com.dorbevan.mirror.beans.TelItem;

import java.util.ArrayList;

public class BundleFactory {
    private final static String EMPTY = "";
    /**
     * The query is nested under the EMPTY key as a text Bundle whose info is the query and whose
     * color is EMPTY.
     */
    public static Bundle poiBundle(ArrayList<PoiItem> list, int current, int total, String query) {
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("total", total);
        bundle.putParcelableArrayList("list", list);
        bundle.putBundle(EMPTY, textBundle(query, EMPTY));
        return bundle;
    }

    public static Bundle routeBundle(ArrayList<RouteItem> list, int current, int total,
                                     int lineCount,Rect bounds) {
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("total", total);
        bundle.putParcelableArrayList("list", list);
        // Here the EMPTY key holds an int, while in poiBundle it holds a Bundle, so a receiver
        // must know which kind of bundle it has before reading that key.
        bundle.putInt(EMPTY, lineCount);
        // Unlike naviBundle, bounds is stored here even when it is null.
        bundle.putParcelable("mapRect", bounds);
        return bundle;
    }

    public static Bundle telBundle(ArrayList<TelItem> list, int current, int total) {
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("total", total);
        bundle.putParcelableArrayList("list", list);
        return bundle;
    }

    public static Bundle contactBundle(String name, String number) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("number", number);
        Bundle cmd = new Bundle();
        // The nested cmd Bundle always has both command slots present, each set to EMPTY.
        cmd.putString("cmd1", EMPTY);
        cmd.putString("cmd2", EMPTY);
        bundle.putBundle("cmd", cmd);
        return bundle;
    }

    public static Bundle stringListBundle(ArrayList<String> list, int current, int total) {
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("total", total);
        bundle.putStringArrayList("list", list);
        return bundle;
    }

    public static Bundle asrBundle(String content) {
        return statusBundle(content, EMPTY, MsgManager.StatusType.ASR);
    }

    public static Bundle ttsBundle(String content) {
        return statusBundle(content, EMPTY, MsgManager.StatusType.TTS);
    }

    /**
     * Returns null when content is null or empty, so callers of asrBundle and ttsBundle must
     * handle null. The type is stored as the enum ordinal, so reordering StatusType changes the
     * number the receiver sees.
     */
    private static Bundle statusBundle(String content, String color, MsgManager.StatusType type) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Bundle inner = textBundle(content, color);
        inner.putInt("type", type.ordinal());

        Bundle bundle = new Bundle();
        bundle.putBundle(EMPTY, inner);
        return bundle;
    }

    private static Bundle textBundle(String content, String color) {
        Bundle bundle = new Bundle();
        bundle.putString("info", content);
        bundle.putString("color", color);
        return bundle;
    }

    /**
     * Never returns null; info is left out when content is empty, and unlike statusBundle no color
     * key is set.
     */
    public static Bundle editBundle(String content) {
        Bundle inner = new Bundle();
        inner.putBoolean("is_edit", true);
        inner.putInt("type", MsgManager.StatusType.EDITING.ordinal());
        if (!TextUtils.isEmpty(content)) {
            inner.putString("info", content);
        }

        Bundle bundle = new Bundle();
        bundle.putBundle(EMPTY, inner);
        return bundle;
    }

    public static Bundle barHideBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bar_hide", true);
        return bundle;
    }

    /**
     * simple is true here and false in naviBundle, which is the only one of the two that may add
     * mapRect.
     */
    public static Bundle simpleNaviBundle(HudNaviInfo info) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("simple", true);
        bundle.putParcelable("navi", info);
        return bundle;
    }

    public static Bundle naviBundle(HudNaviInfo info, Rect bounds) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("simple", false);
        bundle.putParcelable("navi", info);
        if (bounds != null) {
            bundle.putParcelable("mapRect", bounds);
        }
        return bundle;
    }
}
