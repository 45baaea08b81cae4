/*
 * Builds the JSON command strings that Transport sends with type 3. Each string has a "msg" name
 * and, for most commands, a "data" field. A JSONException is only printed, so the method still
 * returns the text of whatever fields were put before the failure.
 */
package com.lanrovio.transport;

import org.json.JSONException;
import org.json.JSONObject;

class CommandBuilder {
    /**
     * Eight suffixes, picked by the clamped level in atAcctCommand.
     */
    private static final String[] ACCT_LEVELS = {"0030", "0060", "0090", "0120", "0150", "0200", "0250", "0300"};

    public static String versionCommand() {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("msg", "version");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return cmd.toString();
    }

    public static String brightnessCommand(int level) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("msg", "setbrightlevel");
            cmd.put("data", level);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return cmd.toString();
    }

    public static String atAcctCommand(int level) {
        // The level is clamped to 0..7 before indexing. For example, -3 gives "ATACCT0030", 2
        // gives "ATACCT0090" and 12 gives "ATACCT0300".
        int idx = level;
        if (idx < 0) {
            idx = 0;
        }
        if (idx >= 8) {
            idx = 7;
        }
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("msg", "setatacct");
            cmd.put("data", "ATACCT" + ACCT_LEVELS[idx]);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return cmd.toString();
    }

    public static String speedFactorCommand(float v1, float v2) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("msg", "setspeedfactor");
            // The data is the two floats as one string with a single space between them, so 1.5f
            // and 0.8f give "1.5 0.8".
            cmd.put("data", String.valueOf(v1 + " " + v2));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return cmd.toString();
    }
}
