/*
 * Carries a script string and its version, converted to and from a JSON object with the keys
 * "Version" and "Script".
 */
package com.honeywell.obd.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptBean extends BaseBean {
    private String version;
    //Script content String type
    private String script;

    public ScriptBean() {
        version = "";
    }


    public String getVersion() {
        return version;
    }


    public void setScript(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    /**
     *  from JSON init data
     * */
    public void fromJson(String json){
        try {
            // On malformed JSON the exception is only printed and both fields keep their previous
            // values. A missing key gives an empty string from optString.
            JSONObject jsonObject=new JSONObject(json);
            version=jsonObject.optString("Version");
            script=jsonObject.optString("Script");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convert JSON strings
     * */
    public String toJson(){
        JSONObject object=new JSONObject();
        try {
            object.put("Version",version);
            object.put("Script",script);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
