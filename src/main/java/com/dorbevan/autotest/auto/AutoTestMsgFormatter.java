/*
 * Builds the JSON acknowledgement strings that AutoTestServer broadcasts. Both methods copy the
 * command's type value and id, and both return null when the command is null.
 */
package com.dorbevan.autotest.auto;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 自动化测试消息格式化
 */
public class AutoTestMsgFormatter {
    /**
     * Example: a TEXT command with id 7 and code -1 gives {"type":"TEXT","id":7,"code":-1}; a null
     * type is written as the string "null".
     */
    public static String getAckJson(TestModel modle, int code) {
        Logger.d("AutoTesterMsgFormater", "getAckJson() called with: modle = [" + modle + "], code = [" + code + "]");
        if (null == modle) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("type", modle.getCmdType() == null ? "null" : modle.getCmdType().getValue());
            result.put("id", modle.getId());
            result.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Example: a TEXT command with id 7 and output "hello" gives
     * {"type":"TEXT","id":7,"code":0,"msg":{"output":"hello"}}.
     */
    public static String getAckOutput(TestModel modle, int code, String out) {
        Logger.d("AutoTesterMsgFormater", "getAckOutput() called with: modle = [" + modle + "], i = [" + code + "], out = [" + out + "]");
        if (null == modle) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("type", modle.getCmdType() == null ? "null" : modle.getCmdType().getValue());
            result.put("id", modle.getId());
            result.put("code", 0);
            JSONObject object = new JSONObject();
            object.put("output", out);
            result.put("msg", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
