/*
 * Exchanges HUD screen-resolution messages as JSON with the LejaProjectManager singleton.
 * GetHudResolution sends a request whose msg is "getresolution" when a connection exists.
 * ParserAll handles an incoming reply carrying the same msg, parsing its data field and passing
 * width and height to setHudScreen.
 */
package com.dorbevan.mirror.lpproxy;

import android.util.Log;

import com.lanrovio.lejaproject.LejaProjectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LPHudProxyParser {

    private static final String TAG = LPHudProxyParser.class.getName();

    public static final String KEY_data="data";
    public static final String KEY_msg="msg";
    public static final String KEY_get_resolution="getresolution";


    public static void ParserAll(JSONObject object)
    {
        Log.i(TAG, "ParserAll: "+object);
        String temp = null;
        try {
            // A missing or null msg leaves temp null, so no handler runs.
            if (!object.isNull(KEY_msg)) {
                temp = object.getString(KEY_msg);
            }
            if (temp != null && temp.compareTo(KEY_get_resolution) == 0) {
                ParserResulotion(object.getString(KEY_data));
            }
        }
        catch (JSONException e)
        {
            // A matching reply without a data field ends up here and is dropped.
            return;
        }
    }

    // data has the form "<width>*<height>"
    private static void ParserResulotion(String data)
    {
        Log.i(TAG, "ParserResulotion: "+data);
        // The asterisk is escaped because split takes a regex; "1280*720" yields 1280 and 720, and
        // any parts after the second are ignored.
        String[] pStirng = data.split("\\*");
        if(pStirng.length>=2)
        {
            int nW = Integer.parseInt(pStirng[0]);
            int nH = Integer.parseInt(pStirng[1]);
            LejaProjectManager.getInstance(null).setHudScreen(nW, nH);
        }
    }
    public static void GetHudResolution(LejaProjectManager.SendCB sendCB)
    {
        // When not connected nothing is sent and sendCB is never handed on.
        if (LejaProjectManager.getInstance(null).isConnected()) {
            JSONObject sendObj = new JSONObject();
            try {
                sendObj.put(KEY_msg, KEY_get_resolution);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            byte[] mb = sendObj.toString().getBytes();
            LejaProjectManager.getInstance(null).sendDataByType(3, mb, mb.length, mb.length, sendCB);

        }
    }

}
