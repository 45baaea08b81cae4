/*
 * Engine-side callbacks for text notices, event details, locations and tips, which AIEDogService
 * relays to remote listeners, except locations.
 */
package com.dorbevan.ailbs.edog;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;

public interface EDogListener {

    /**
     * 电子狗逛转发通知
     */
    void onEDogText(String text);

    /**
     * 电子狗事件信息
     */
    void onEDogEvent(EDogEventInfo eDogEventInfo);

    void onLocation(AILocation location);

    void onTip();

}
