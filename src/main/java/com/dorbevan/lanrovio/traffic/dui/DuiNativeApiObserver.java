/*
 * Answers native API requests from the voice (DUI) layer about traffic. The two known APIs bring
 * TrafficActivity to front, wait for the traffic module to register and are then dispatched on the
 * main thread; any other API is dispatched at once. Dispatch parses the data as JSON and either
 * passes poi details to the traffic module or replies to the voice module with a text widget.
 */
package com.dorbevan.lanrovio.traffic.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.widget.TextWidget2;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收路况模块Native api接口
 */

public class DuiNativeApiObserver {

    private static String TAG = "DuiNativeApiObserver";

    /**
     * Unlike the command observer, this path does not clear any planned route before bringing the
     * traffic screen forward.
     */
    public static void onNativeApi(final String api, final String data) {
        Logger.error(TAG, "nativeApi : " + api + " data  : " + data);

        if (api.equals("com.dorbevan.traffic.poi.get") || api.equals("com.dorbevan.traffic.address.common.get")) {
            TrafficApplicationLogic.bringToFront();
            // Wait until the traffic module is registered, then dispatch on the main thread
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    // Same polling as the command observer: 50 ms sleeps on the calling thread,
                    // and after 41 sleeps the wake-up-screen preference is set.
                    int temp = 0;
                    while (!ModuleRegistry.hasTrafficModule()) {
                        try {
                            Thread.sleep(50L);
                            temp++;

                            if (temp > 40) {
                                BasePrefProvider.setKeyWakeupScreen(TrafficApplicationLogic.getApplication(), true);
                            }
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                    e.onNext(data);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    dispatchNativeApi(api, data);
                }
            });
        } else {
            // APIs other than the two names above reach dispatchNativeApi at once, where they
            // match no branch and are ignored once the JSON parses.
            dispatchNativeApi(api, data);
        }
    }

    private static void dispatchNativeApi(String command, String data) {
        JSONObject object;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON ends the call without any reply to the voice module.
            return;
        }

        if (TextUtils.equals(command, "com.dorbevan.traffic.poi.get")) {
            String poiName = object.optString("poi");
            String roadName = object.optString("road");
            String poiType = object.optString("type");

            // The road name is used only when the poi name is empty; for example data of
            // {"road":"Main St"} passes "Main St" as the name.
            String name = TextUtils.isEmpty(poiName) ? roadName : poiName;

            ModuleRegistry.getTrafficModule().setTrafficInfo(command, name, poiType);
            return;
        } else if (TextUtils.equals(command, "com.dorbevan.traffic.address.common.get")) {
            // This API reads "addr_type", while the command observer reads "address_type" for its
            // common-address route.
            String addressType = object.optString("addr_type", "");
            PoiInfo poiInfo = null;
            if (!TextUtils.isEmpty(addressType)) {
                poiInfo = ModuleRegistry.getTrafficModule().getTrafficPoi(addressType);
            }

            // A found address is returned as a text widget holding the poi name, so the voice
            // layer receives the name as its answer.
            if (poiInfo != null) {
                ModuleRegistry.getVoiceModule().setCallback(command, new TextWidget2.Builder()
                        .text(poiInfo.getName())
                        .build()
                );
            } else {
                // When no address is found, an empty widget is still sent, so the voice layer
                // always receives a reply to this API.
                ModuleRegistry.getVoiceModule().setCallback(command, new TextWidget2.Builder()
                        .build()
                );
            }
        }
    }
}
