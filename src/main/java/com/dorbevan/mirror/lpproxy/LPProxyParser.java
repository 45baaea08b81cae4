/*
 * Turns JSON messages from a proxy into state held by the DataManager singleton, which other code
 * reads. ParserAll is the only public entry point. It checks each top-level section key and hands
 * that sub-object to a private parser. Each parser reads optional fields, falls back to
 * DataManager.DEFAULT_STRING or numeric defaults, and writes the result through DataManager
 * setters. Several sections write the same state in one pass: voice, mic and tip all call
 * setDialog, and cmd can be set at top level and again from inside tel_call or wx_content. Later
 * calls in ParserAll's fixed order run after earlier ones.
 */
package com.dorbevan.mirror.lpproxy;

import android.util.Log;

import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirror.viewsdm.MoiObj;
import com.dorbevan.mirror.viewsdm.PoiObj;
import com.dorbevan.mirror.viewsdm.RouteObj;
import com.dorbevan.mirror.viewsdm.ToiObj;
import com.dorbevan.mirror.viewsdm.WXObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. The KEY_ constants are the JSON field names shared by the parsers
 * below, and being public they are visible to other classes too.
 */
public class LPProxyParser {
    private static final String TAG = LPProxyParser.class.getName();

    /**
     * Top-level section keys checked by ParserAll; each maps to a nested JSON object, not a
     * scalar.
     */
    public static final String KEY_obd = "obd";
    public static final String KEY_voice = "voice";
    public static final String KEY_mic = "mic";
    public static final String KEY_sr = "sr";
    public static final String KEY_tts = "tts";

    public static final String KEY_tip = "tip";
    
    /**
     * Field keys used inside sections; "cmd" is also a top-level section and is nested inside
     * wx_content and tel_call.
     */
    public static final String KEY_input = "input";
    public static final String KEY_output = "output";
    public static final String KEY_cmd = "cmd";
    public static final String KEY_tel_list = "tel_list";
    public static final String KEY_wx_list = "wx_list";
    public static final String KEY_music_list = "mc_list";
    public static final String KEY_poi_list = "poi_list";
    public static final String KEY_route_list = "route_list";
    public static final String KEY_time4Start = "time4Start";
    public static final String KEY_wx_content = "wx_content";
    public static final String KEY_wxvoice = "wxvoice";
    public static final String KEY_position = "position";
    public static final String KEY_tel_call = "tel_call";

    /**
     * Only the presence of is_edit is checked in ParserTip and ParserMic; its value is never read,
     * so {"is_edit":0} still switches to editing.
     */
    public static final String KEY_editing = "is_edit";

    public static final String KEY_bar_tip = "bartip";
    public static final String KEY_bar_hide = "bar_hide";
    public static final String KEY_obd_rspeed = "obd_rspeed";

    public static final String KEY_info = "info";

    /**
     * WX, TEL
     */
    public static final String KEY_name = "name";
    
    /**
     * TEL_list
     */
    public static final String KEY_addr = "addr";
    public static final String KEY_color = "color";
    /**
     * Maps to the JSON field "number" and is read for both a single call and each tel_list entry.
     */
    public static final String KEY_numbernumber = "number";
    
    /**
     * Holds the same string as KEY_addr; the parsers here read addresses through KEY_addr.
     */
    public static final String KEY_address = "addr";
    
    /**
     * CMD
     */
    public static final String KEY_cmd1 = "cmd1";
    /**
     * Both command fields are read as strings by ParserCmd, with DEFAULT_STRING when missing.
     */
    public static final String KEY_cmd2 = "cmd2";
    
    /**
     * list state
     */
    public static final String KEY_total = "total";
    /**
     * Paging fields shared by the music, tel, wx, poi and route list sections.
     */
    public static final String KEY_current = "current";
    public static final String KEY_list = "list";
    
    /**
     * POI
     */
    public static final String KEY_dis = "dis";
    /**
     * Per-entry fields of poi and route lists; both are kept as raw strings such as "2.3km", not
     * parsed into numbers.
     */
    public static final String KEY_time = "time";
    
    /**
     * MIC
     */
    public static final String KEY_state = "state";

    /**
     * Dispatches one received message. Sections are handled in a fixed order, so when several
     * write the same DataManager state the later section runs last. A JSONException from
     * getJSONObject, for example when a section key holds a string instead of an object, leaves
     * this try block and skips every section after it, without any log. Exceptions thrown inside a
     * sub-parser are caught there and do not stop the sections that follow.
     */
    public static void ParserAll(JSONObject ojRecv) {
        Log.i(TAG, "ParserAll: " + ojRecv);
        try {
            // isNull is true both when the key is missing and when it holds JSON null, so either
            // case skips the section.
            if (!ojRecv.isNull(KEY_voice))
                ParserVoice(ojRecv.getJSONObject(KEY_voice));

            if (!ojRecv.isNull(KEY_mic))
                ParserMic(ojRecv.getJSONObject(KEY_mic));

            if(!ojRecv.isNull(KEY_tip))
                ParserTip(ojRecv.getJSONObject(KEY_tip));

            if(!ojRecv.isNull(KEY_music_list))
                ParserMusicList(ojRecv.getJSONObject(KEY_music_list));

            if(!ojRecv.isNull(KEY_poi_list))
                ParserPoiList(ojRecv.getJSONObject(KEY_poi_list));

            if(!ojRecv.isNull(KEY_route_list))
                ParserRouteList(ojRecv.getJSONObject(KEY_route_list));

            if(!ojRecv.isNull(KEY_cmd))
                ParserCmd(ojRecv.getJSONObject(KEY_cmd));

            if(!ojRecv.isNull(KEY_tel_list))
                ParserTelList(ojRecv.getJSONObject(KEY_tel_list));

            if(!ojRecv.isNull(KEY_tel_call))
                ParserTelCall(ojRecv.getJSONObject(KEY_tel_call));

            if(!ojRecv.isNull(KEY_wx_list))
                ParserWXList(ojRecv.getJSONObject(KEY_wx_list));

            if(!ojRecv.isNull(KEY_wx_content))
                ParserWX(ojRecv.getJSONObject(KEY_wx_content));

            // A missing bartip section makes the bar visible again. The bar therefore stays hidden
            // only while every message keeps carrying bartip with bar_hide.
            if(!ojRecv.isNull(KEY_bar_tip)) {
                ParserBartip(ojRecv.getJSONObject(KEY_bar_tip));
            } else {
                DataManager.getInstance().setShowBar(true);
            }



            // OBD is handled last. A malformed earlier section that throws in ParserAll prevents
            // the speed update for that message.
            if (!ojRecv.isNull(KEY_obd)) {
                ParserOBD(ojRecv.getJSONObject(KEY_obd));
            }
        } catch (JSONException err) {}
    }

    /**
     * Reads obd_rspeed; -1 when it is absent.
     * @param ojRecv
     */
    private static void ParserOBD(JSONObject ojRecv) {
        Log.i(TAG, "ParserOBD: " + ojRecv);
        try {
            int rSpeed = -1;

            //recv
            if (!ojRecv.isNull(KEY_obd_rspeed)) {
                // A value that is not numeric makes getInt throw. setRSpeed is then skipped, so
                // DataManager keeps whatever speed it had before.
                rSpeed = ojRecv.getInt(KEY_obd_rspeed);
            }

            //set
            DataManager.getInstance().setRSpeed(rSpeed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the presence of bar_hide matters, not its value; {"bar_hide":0} still hides the bar,
     * and a bartip object without that key shows it.
     */
    private static void ParserBartip(JSONObject ojRecv) {
        Log.i(TAG, "ParserBartip: " + ojRecv);
        if(!ojRecv.isNull(KEY_bar_hide)) {
            DataManager.getInstance().setShowBar(false);
        } else {
            DataManager.getInstance().setShowBar(true);
        }
    }

    /**
     * Builds one WXObj from a wx_content section. The name is read first because every later set
     * call on oWx passes it along with input, output, voice length or position. A nested cmd
     * object is parsed before the WXObj is handed to DataManager. Any JSONException skips
     * setWxInfo, so the previous WX info stays.
     */
    private static void ParserWX(JSONObject ojRecv) {
        Log.i(TAG, "ParserCmd: " + ojRecv);
        String strName = DataManager.DEFAULT_STRING;
        String strInput = DataManager.DEFAULT_STRING;
        String strOutput = DataManager.DEFAULT_STRING;
        String strPosition = DataManager.DEFAULT_STRING;
        JSONObject ojRecvTemp = ojRecv;

        try {
            WXObj oWx = new WXObj();
            int nVoice = 0;



            //recv
            if(!ojRecvTemp.isNull(KEY_name)) {
                // ojRecv and ojRecvTemp refer to the same object, so reading from either gives the
                // same value.
                strName = ojRecv.getString(KEY_name);
            }
            if(!ojRecvTemp.isNull(KEY_input)) {
                strInput = ojRecv.getString(KEY_input);
                // Called only when input is present; if it is absent, strInput keeps
                // DEFAULT_STRING, and that value is what the later set(null, strInput) call
                // passes.
                oWx.set(strName, strInput);
            }
            if(!ojRecvTemp.isNull(KEY_output)) {
                strOutput = ojRecvTemp.getString(KEY_output);
                oWx.set(strName, strOutput);
            }

            if(!ojRecvTemp.isNull(KEY_wxvoice)) {
                nVoice= ojRecvTemp.getInt(KEY_wxvoice);
                // The integer is turned into text with a ” character appended, so a wxvoice of 5
                // becomes the string 5” before it is stored.
                oWx.setVoiceTime(strName, nVoice + "”");
            }
            if(!ojRecvTemp.isNull(KEY_position)) {
                strPosition = ojRecvTemp.getString(KEY_position);
                oWx.setPositionInfo(strName, strPosition);
            }

            //send
            oWx.set(null, strInput);

            // The command update happens before setWxInfo, so the new command is already set when
            // the WX info changes.
            if(!ojRecvTemp.isNull(KEY_cmd)) {
                ParserCmd(ojRecvTemp.getJSONObject(KEY_cmd));
            }

            //set
            DataManager.getInstance().setWxInfo(oWx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {"total": 6, "list": [{"name": "111"}, ...], "current": 1}
     * @param ojRecv
     */
    private static void ParserWXList(JSONObject ojRecv) {
        Log.i(TAG, "ParserWXList: " + ojRecv);
        try {
            JSONObject ojTemp = null;
            //recv
            if (!ojRecv.isNull(KEY_total)) {
                // The value is read and discarded. A non-numeric total still throws here and
                // aborts the method before the list is reset.
                ojRecv.getInt(KEY_total);
            }
            if (!ojRecv.isNull(KEY_current)) {
                ojRecv.getInt(KEY_current);
            }
            // getJSONArray throws when list is missing or not an array, so in that case the method
            // ends here and the existing WX list is left unchanged.
            JSONArray ojaList= ojRecv.getJSONArray(KEY_list);
            //for list
            if (ojaList != null) {
                // Cleared only once a list array is known to exist, then refilled with one entry
                // per array element.
                DataManager.getInstance().resetWXList();
                for (int i = 0; i < ojaList.length(); i++) {
                    //recv one
                    ojTemp = (JSONObject) ojaList.get(i);
                    String strName = DataManager.DEFAULT_STRING;
                    if (!ojTemp.isNull(KEY_name)) {
                        strName = ojTemp.getString(KEY_name);
                    }
                    //set one
                    WXObj oWx = new WXObj();
                    // List entries carry only a name; the second argument is null because list
                    // entries have no message text.
                    oWx.set(strName, null);
                    // The slot index is the array position, so the first element goes to slot 0
                    // regardless of the current field.
                    DataManager.getInstance().setWXList(i, oWx);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {"cmd1":"","cmd2":"所有功能"}
     * @param ojRecv
     */
    private static void ParserCmd(JSONObject ojRecv) {
        // Both commands are always passed to setCommand, using DEFAULT_STRING for any missing
        // field. A cmd object with only cmd2, as in the sample, therefore still replaces cmd1 with
        // the default.
        Log.i(TAG, "ParserCmd: " + ojRecv);
        try {
            //recv
            String strCmd1 = DataManager.DEFAULT_STRING;
            String strCmd2 = DataManager.DEFAULT_STRING;
            if (!ojRecv.isNull(KEY_cmd1)) {
                strCmd1 = ojRecv.getString(KEY_cmd1);
            }
            if (!ojRecv.isNull(KEY_cmd2)) {
                strCmd2 = ojRecv.getString(KEY_cmd2);
            }

            //set
            DataManager.getInstance().setCommand(strCmd1, strCmd2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a single contact from name and number, defaulting each to DEFAULT_STRING, then applies
     * any nested cmd. Because setToi runs first, a malformed nested cmd does not undo the contact
     * update.
     */
    private static void ParserTelCall(JSONObject ojRecv) {
        Log.i(TAG, "ParserTelCall: " + ojRecv);
        JSONObject ojRecvTemp = ojRecv;
        try {
            //recv
            String strName = DataManager.DEFAULT_STRING;
            if (!ojRecvTemp.isNull(KEY_name)) {
                strName = ojRecv.getString(KEY_name);
            }
            String strNumber = DataManager.DEFAULT_STRING;
            if (!ojRecvTemp.isNull(KEY_numbernumber)) {
                strNumber = ojRecvTemp.getString(KEY_numbernumber);
            }
            ToiObj oTel = new ToiObj();
            oTel.set(strName, strNumber);

            //set
            DataManager.getInstance().setToi(oTel);

            if(!ojRecvTemp.isNull(KEY_cmd)) {
                ParserCmd(ojRecvTemp.getJSONObject(KEY_cmd));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {"total": 4, "list": [{"name": "Tam"}, {"name": "青花瓷"}, ... ], "current": 1}
     * @param ojRecv
     */
    private static void ParserMusicList(JSONObject ojRecv) {
        // The music list is cleared before anything is parsed, so a malformed message still leaves
        // it empty. Paging is sent with defaults of 0 and 0 when current and total are absent.
        Log.i(TAG, "ParserMusicList: " + ojRecv);
        //reset
        DataManager.getInstance().resetMoiList();

        //value
        int nTotal = 0;
        int nCurrent = 0;

        //recv
        JSONObject oJTemp = null;
        try {
            if (!ojRecv.isNull(KEY_total)) {
                nTotal = ojRecv.getInt(KEY_total);
            }
            if (!ojRecv.isNull(KEY_current)) {
                nCurrent = ojRecv.getInt(KEY_current);
            }

            //set
            DataManager.getInstance().setTabInfoOfXoiList(nCurrent, nTotal);

            // Throws when list is missing, after the tab info has already been set and the list
            // cleared; the method then ends with an empty music list.
            JSONArray ojaList= ojRecv.getJSONArray(KEY_list);

            //for list
            if (ojaList != null) {
                // Clears the list again right before filling; both resets run on the success path,
                // which DataManager must tolerate.
                DataManager.getInstance().resetMoiList();
                for (int i = 0; i < ojaList.length(); i++) {
                    //recv one
                    oJTemp = (JSONObject) ojaList.get(i);
                    String strName = DataManager.DEFAULT_STRING;
                    if (!oJTemp.isNull(KEY_name)) {
                        strName = oJTemp.getString(KEY_name);
                    }
                    //set one
                    MoiObj oPoi = new MoiObj();
                    // Music entries keep only the name; any other fields in an element are
                    // ignored.
                    oPoi.set(strName);
                    DataManager.getInstance().setMoiList(i, oPoi);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the music list: clear, set paging through setTabInfoOfXoiList with defaults 0
     * and 0, then fill one ToiObj per array element.
     */
    private static void ParserTelList(JSONObject ojRecv) {
        Log.i(TAG, "ParserTelList: " + ojRecv);
        //reset
        DataManager.getInstance().resetToiList();

        //value
        int nTotal = 0;
        int nCurrent = 0;

        //recv
        JSONObject oJTemp = null;
        try {
            if (!ojRecv.isNull(KEY_total)) {
                nTotal = ojRecv.getInt(KEY_total);
            }
            if (!ojRecv.isNull(KEY_current)) {
                nCurrent = ojRecv.getInt(KEY_current);
            }

            //set
            DataManager.getInstance().setTabInfoOfXoiList(nCurrent, nTotal);

            // A missing list array ends parsing here and leaves the tel list empty but with the
            // paging already updated.
            JSONArray ojaList= ojRecv.getJSONArray(KEY_list);

            //for list
            if (ojaList != null) {
                DataManager.getInstance().resetToiList();
                for (int i = 0; i < ojaList.length(); i++) {
                    //recv one
                    oJTemp = (JSONObject) ojaList.get(i);
                    String strName = DataManager.DEFAULT_STRING;
                    String strNumber = DataManager.DEFAULT_STRING;
                    String strAddress = DataManager.DEFAULT_STRING;
                    if (!oJTemp.isNull(KEY_name)) {
                        strName = oJTemp.getString(KEY_name);
                    }
                    if (!oJTemp.isNull(KEY_numbernumber)) {
                        strNumber = oJTemp.getString(KEY_numbernumber);
                    }
                    // The address is read through KEY_addr, the key "addr"; contacts without it
                    // keep DEFAULT_STRING.
                    if (!oJTemp.isNull(KEY_addr)) {
                        strAddress = oJTemp.getString(KEY_addr);
                    }
                    //set one
                    ToiObj oTel = new ToiObj();
                    // Uses the three-argument set, unlike ParserTelCall, which passes only name
                    // and number.
                    oTel.set(strName, strNumber, strAddress);
                    DataManager.getInstance().setToiList(i, oTel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     {"current":1,"total":3,"list":[{"name":"目的地1","dis":"2.3km","time":"40分钟"},
     {"name":"目的地2","dis":"2.3km","time":"45分钟"},
     {"name":"目的地3","dis":"2.3km","time":"50分钟"}
     ],
     "time4Start":600}
     */
    private static void ParserRouteList(JSONObject ojRecv) {
        // Route paging defaults to current 1 of total 3 and time4Start to -1 when those fields are
        // missing. Paging goes through setTabInfoOfPoiList, the same setter the POI list uses.
        Log.i(TAG, "ParserRouteList: " + ojRecv);
        //reset
        DataManager.getInstance().resetRouteList();

        //value
        int nTime4Start = -1;
        int nTotal = 3;
        int nCurrent = 1;

        //recv
        //<start>
        JSONObject oJTemp = null;
        try {
            if (!ojRecv.isNull(KEY_total)) {
                nTotal = ojRecv.getInt(KEY_total);
            }
            if (!ojRecv.isNull(KEY_current)) {
                nCurrent = ojRecv.getInt(KEY_current);
            }
            if (!ojRecv.isNull(KEY_time4Start)) {
                // time4Start applies to the whole message. With the sample above, 600 is passed to
                // all three routes.
                nTime4Start = ojRecv.getInt(KEY_time4Start);
            }

            DataManager.getInstance().setTabInfoOfPoiList(nCurrent, nTotal);
            JSONArray ojaList= ojRecv.getJSONArray(KEY_list);
            if (ojaList != null) {
                // Like the other list parsers, the list is cleared at entry and again here; a
                // missing list leaves it empty.
                DataManager.getInstance().resetRouteList();
                for (int i = 0; i < ojaList.length(); i++) {
                    oJTemp = (JSONObject) ojaList.get(i);
                    String strName = DataManager.DEFAULT_STRING;
                    String strDis = DataManager.DEFAULT_STRING;
                    String strTime = DataManager.DEFAULT_STRING;
                    if (!oJTemp.isNull(KEY_name)) {
                        strName = oJTemp.getString(KEY_name);
                    }
                    if (!oJTemp.isNull(KEY_dis)) {
                        strDis = oJTemp.getString(KEY_dis);
                    }
                    if (!oJTemp.isNull(KEY_time)) {
                        strTime = oJTemp.getString(KEY_time);
                    }
                    RouteObj oRoute = new RouteObj();
                    // Each route receives its array index as well as the shared time4Start; the
                    // second sample entry becomes index 1 with "2.3km", "45分钟" and 600.
                    oRoute.set(i, strName, strDis, strTime, nTime4Start);
                    DataManager.getInstance().setRoute(i, oRoute);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //</end>
    }

    /**
     * {"total": 8, "list": [{"name": "淮海路益民商厦", "dis": "1.3km", "addr": "上海市淮海路益民商厦"}, …], "current": 1}
     * @param ojRecv
     */
    private static void ParserPoiList(JSONObject ojRecv) {
        // Same flow as the route list, with the same defaults of current 1 and total 3 and the
        // same paging setter. Each entry carries an address instead of a time.
        Log.i(TAG, "ParserPoiList: " + ojRecv);
        //reset
        DataManager.getInstance().resetPoiList();

        //value
        int nTotal = 3;
        int nCurrent = 1;

        //recv
        //<start>
        JSONObject oJTemp = null;
        try {
            if (!ojRecv.isNull(KEY_total)) {
                nTotal = ojRecv.getInt(KEY_total);
            }
            if (!ojRecv.isNull(KEY_current)) {
                nCurrent = ojRecv.getInt(KEY_current);
            }

            DataManager.getInstance().setTabInfoOfPoiList(nCurrent, nTotal);
            JSONArray ojaList= ojRecv.getJSONArray(KEY_list);
            if (ojaList != null) {
                // Cleared again just before filling; the earlier reset already emptied it even if
                // parsing fails.
                DataManager.getInstance().resetPoiList();
                for (int i = 0; i < ojaList.length(); i++) {
                    oJTemp = (JSONObject) ojaList.get(i);
                    String strName = DataManager.DEFAULT_STRING;
                    String strDis = DataManager.DEFAULT_STRING;
                    String strAddr = DataManager.DEFAULT_STRING;
                    if (!oJTemp.isNull(KEY_name)) {
                        strName = oJTemp.getString(KEY_name);
                    }
                    if (!oJTemp.isNull(KEY_dis)) {
                        strDis = oJTemp.getString(KEY_dis);
                    }
                    if (!oJTemp.isNull(KEY_addr)) {
                        strAddr = oJTemp.getString(KEY_addr);
                    }
                    PoiObj oPoi = new PoiObj();
                    // Entries are indexed by array position; in the sample the first entry becomes
                    // index 0 with its name, "1.3km" and its address.
                    oPoi.set(i, strName, strDis, strAddr);
                    DataManager.getInstance().setPoi(i, oPoi);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //</end>
    }

    /**
     *{"is_edit":1}
     *{"info":"xxxx"}
     * @param ojRecv
     */
    private static void ParserTip(JSONObject ojRecv) {
        // is_edit takes priority. When present, editing turns on and the dialog is left as it was,
        // even if info is also present. Otherwise editing turns off and info, when present,
        // becomes an sr dialog line; without info, setDialog(null, null) is called.
        Log.i(TAG, "ParserTip: " + ojRecv);
        try {
            //recv
            if (!ojRecv.isNull(KEY_editing)) {
                Log.i(TAG, "ParserTip: set edit true");
                DataManager.getInstance().setEditing(true);
            } else {
                Log.i(TAG, "ParserTip: set edit false");
                DataManager.getInstance().setEditing(false);
                if (!ojRecv.isNull(KEY_info)) {
                    DataManager.getInstance().setDialog(KEY_sr, ojRecv.getString(KEY_info));
                } else {
                    DataManager.getInstance().setDialog(null, null);
                }
            }
        } catch (JSONException e) {
            // Any JSONException here still leaves a dialog update, an sr entry with null text,
            // after editing may already have been set to false.
            DataManager.getInstance().setDialog(KEY_sr, null);
            e.printStackTrace();
        }
    }

    /**
     * {"info":"xxxx", "state":1, "is_edit":1}
     * "info": 对应的对话文本
     * "state": 1 解析为sr, 其他情况下解析为tts, 默认为tts
     * "is_edit": 存在时终端状态切换为编辑状态， 否则为非编辑状态
     * @param oJRecv
     */
    private static void ParserMic(JSONObject oJRecv) {
        // State defaults to 2, so a missing state takes the default branch and is shown as tts.
        // When is_edit is present, nothing else in the object is read.
        Log.i(TAG, "ParserMic: " + oJRecv);
        try {
            int nState = 2;
            //recv
            if (!oJRecv.isNull(KEY_editing)) {
                Log.i(TAG, "ParserMic: set edit true");
                DataManager.getInstance().setEditing(true);
            } else {
                Log.i(TAG, "ParserMic: set edit false");
                DataManager.getInstance().setEditing(false);

                if (!oJRecv.isNull(KEY_state)) {
                    nState = oJRecv.getInt(KEY_state);
                }

                switch (nState) {
                    case 1:
                        // getString throws when info is missing. The catch then skips the rest,
                        // and editing stays false from the step above.
                        DataManager.getInstance().setDialog(KEY_sr, oJRecv.getString(KEY_info));
                        break;
                    default:
                        DataManager.getInstance().setDialog(KEY_tts, oJRecv.getString(KEY_info));
                        break;
                }

                // Runs after the switch, so a message with info reaches setDialog twice. For
                // example {"info":"hi","state":1} calls setDialog("sr","hi") and then
                // setDialog(null,"hi").
                if (!oJRecv.isNull(KEY_info)) {
                    DataManager.getInstance().setDialog(null, oJRecv.getString(KEY_info));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {"info":[{"sr":"执行:导航到上海路"},{"tts":"正在为您"}]}
     * @param ojRecv
     */
    private static void ParserVoice(JSONObject ojRecv) {
        // Walks the info array in order and, within each element, writes sr before tts. The sample
        // therefore yields an sr dialog entry followed by a tts entry.
        Log.i(TAG, "ParserVoice: " + ojRecv);
        try {
            // A missing info array throws and is logged, so a voice section without info changes
            // no dialog state.
            JSONArray ojaInfo = ojRecv.getJSONArray(KEY_info);

            if (ojaInfo != null) {
                JSONObject ojTemp = null;
                for (int i = 0; i < ojaInfo.length(); i++) {
                    // An element may carry sr, tts, both, or neither; an element with neither adds
                    // nothing.
                    ojTemp = (JSONObject) ojaInfo.get(i);
                    if (!ojTemp.isNull(KEY_sr)) {
                        DataManager.getInstance().setDialog(KEY_sr, ojTemp.getString(KEY_sr));
                    }
                    if (!ojTemp.isNull(KEY_tts)) {
                        DataManager.getInstance().setDialog(KEY_tts, ojTemp.getString(KEY_tts));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
