/*
 * Holds one module's identity (name, package, provider, action) together with its command and
 * native API lists. decodeJson fills it from a JSON object, and merge combines it with another
 * descriptor. merge only goes ahead when all four identity fields match; it then concatenates the
 * lists, so the same module can be declared in several JSON pieces and gather all of their
 * entries.
 */
package com.dorbevan.lanrovio.voice.module;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorbevan.aibase.common.Logger;

public class ModuleDescriptor {

    private String name;
    private String pkg;
    private String provider;
    private String action;
    /**
     * Filled from the JSON "command" array; it stays null when that array is absent or empty.
     */
    private String[] commands;

    /**
     * Returns true only when from is non-null and all four identity strings are equal
     * (TextUtils.equals treats two nulls as equal); otherwise this descriptor is left unchanged
     * and false is returned.
     */
    public boolean merge(ModuleDescriptor from) {
        if (null != from) {
            if (TextUtils.equals(this.name, from.getName())
                    && TextUtils.equals(this.pkg, from.getPkg())
                    && TextUtils.equals(this.provider, from.getProvider())
                    && TextUtils.equals(this.action, from.getAction())) {
                String[] fromCommands = from.getCommands();
                String[] fromNativeApis = from.getNativeApis();
                // When this side has entries, from's entries are appended after them and
                // duplicates are kept, e.g. [a,b] merged with [b,c] gives [a,b,b,c]; when this
                // side is null, from's array is taken as is, even if it is null.
                if (null != this.commands) {
                    if (null != fromCommands) {
                        List<String> fromList = Arrays.asList(fromCommands);
                        List<String> fromList1 = new ArrayList<>(Arrays.asList(commands));
                        fromList1.addAll(fromList);
                        commands = fromList1.toArray(new String[0]);
                    }
                } else {
                    commands = fromCommands;
                }

                if (null != this.nativeApis) {
                    if (null != fromNativeApis) {
                        List<String> fromList = Arrays.asList(fromNativeApis);
                        List<String> fromList1 = new ArrayList<>(Arrays.asList(nativeApis));
                        fromList1.addAll(fromList);
                        nativeApis = fromList1.toArray(new String[0]);
                    }
                } else {
                    nativeApis = fromNativeApis;
                }
                return true;
            }

            Logger.log("DuiModule", from.getName() + " merge failed !!!, no match");
        }
        return false;
    }

    /**
     * All four identity fields are overwritten on each call, while each array is replaced only
     * when the JSON holds a non-empty array and otherwise keeps its current value.
     */
    public void decodeJson(JSONObject json) {
        name = json.optString("name");
        pkg = json.optString("pkg");
        provider = json.optString("provider");
        action = json.optString("action");

        JSONArray commandsJson = json.optJSONArray("command");
        if (null != commandsJson && commandsJson.length() > 0) {
            commands = new String[commandsJson.length()];
            for (int i = 0; i < commandsJson.length(); i++) {
                try {
                    commands[i] = commandsJson.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray napisJson = json.optJSONArray("nativeapi");
        if (null != napisJson && napisJson.length() > 0) {
            nativeApis = new String[napisJson.length()];
            for (int i = 0; i < napisJson.length(); i++) {
                try {
                    nativeApis[i] = napisJson.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String[] getCommands() {
        return commands;
    }

    /**
     * Filled from the JSON "nativeapi" array under the same rules as commands; it has no setter,
     * so only decodeJson and merge change it.
     */
    private String[] nativeApis;

    public String[] getNativeApis() {
        return nativeApis;
    }
}
