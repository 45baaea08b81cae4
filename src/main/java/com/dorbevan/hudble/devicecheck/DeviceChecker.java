/*
 * Checks a device by serial and type over the network. checkDevice builds a parameter map, a
 * pooled thread makes the HTTP request and reduces the JSON reply to a state code, and a
 * main-looper Handler turns that code into onValid or onInvalid. The callback is read when the
 * message is handled, so set it before results arrive. If it is null at that point, the result is
 * dropped.
 */
package com.dorbevan.hudble.devicecheck;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceChecker extends DeviceCheckBase {
    private final String tag = "CheckDevice";

    private Context context;
    private String appKey;
    private DeviceCheckCallback callback;
    private Handler handler;
    private ExecutorService executor;

    public DeviceChecker(final Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        // Up to three checks run at once, and further ones queue.
        executor = Executors.newFixedThreadPool(3);
        // Bound to the main looper, so every callback runs on the UI thread, whatever thread sent
        // the message.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                HashMap<String, String> result = null;

                if(callback==null){
                    return;
                }
                // msg.obj is the parameter map from checkDevice, which now also holds the response
                // fields.
                result = (HashMap<String, String>)msg.obj;
                // checkDevice only produces 5, 6 and -5. The other branches handle messages sent
                // with those what values.
                if (what == 5) {
                    callback.onValid(5,result.get("softType"),null);
                } else if(what == 6){
                    callback.onValid(6,result.get("softType"),result);
                } else if (what == -5) {
                    callback.onInvalid(-5,String.valueOf(-5),result);
                } else if (what == 7) {
                    String serialNumber = result.get("serialNumber");
                    callback.onValid(7,serialNumber,null);
                } else if (what == -7) {
                    String serialNumber = result.get("serialNumber");
                    callback.onInvalid(-7,serialNumber,null);
                } else if (what == 8) {
                    String file = result.get("file");
                    callback.onValid(8,file,null);
                } else if (what == -8) {
                    callback.onInvalid(8,String.valueOf(-5),null);
                } else if (what == 9) {
                    callback.onValid(9,null,null);
                }
            }
        };
    }

    public interface DeviceCheckCallback {
        void onValid(int state,String serialNumber, Map<String, String> result);

        void onInvalid(int state,String response,Map<String, String> result);
    }

    public void setCallback(DeviceCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void checkDevice(String serialNumber,int type) {
        // This map is sent as the request parameters and is later reused as the result passed to
        // the callback.
        Map<String, String> params = new HashMap<String, String> ();
        params.put("serialNumber",serialNumber);
        params.put("type",String.valueOf(type));
        params.put("orgCode","1001");

        CheckTask task = new CheckTask(params, new CheckTask.ResponseCallback() {
            @Override
            public void onResponse(Map<String, String> map) {
                // The host and port come from the hud.check.host system property, with a built-in
                // default when it is unset. This runs on a pool thread, not the main thread.
                String response = HttpUtil.request("http://" + System.getProperty("hud.check.host", "203.0.113.10:8086") + "/hud-app/hud/equipment/checkIsValid?", map, "UTF-8");
                // Taken from the Message pool; the Handler recycles it after delivery.
                Message msg = Message.obtain();
                // 5: 校验通过；6: 错误码为 100；-5: 校验失败或响应无效
                int state = -5;
                // A null or empty body leaves the state at -5, and the map then holds only the
                // request parameters.
                if (response == null || response.equals("")) {
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        // success true gives 5 whatever errorCode says.
                        if (json.optBoolean("success", false)) {
                            state = 5;
                        } else {
                            // Example: {"success":false,"errorCode":"100"} gives state 6, with
                            // errorCode "100" and the default errorMsg put into the map. Any other
                            // code gives -5.
                            String errorCode = json.optString("errorCode", "0");
                            String errorMsg = json.optString("errorMsg","该设备没有认证");
                            if(errorCode.equals("100")){
                                state = 6;
                            }else {
                                state = -5;
                            }
                            map.put("errorCode",errorCode);
                            map.put("errorMsg",errorMsg);
                        }

                        // softType defaults to 1 when data or its softType entry is missing. It is
                        // stored for every parsed reply, failures included.
                        JSONObject data = json.optJSONObject("data");
                        int softType = 1;
                        if(data!=null){
                            softType = data.optInt("softType",1);
                        }
                        map.put("softType",String.valueOf(softType));
                    } catch (JSONException e) {
                        state = -5;
                    }
                }
                msg.what = state;
                msg.obj = map;

                // Hands the result to the main-thread Handler, so the callback never runs on the
                // pool thread.
                handler.sendMessage(msg);
            }
        });
        executor.execute(task);
    }

}
