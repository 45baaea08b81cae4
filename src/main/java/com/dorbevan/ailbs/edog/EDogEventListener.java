package com.dorbevan.ailbs.edog;

import com.dorbevan.ailbs.bean.edog.EDogEventInfo;

/**
 * E-dog callbacks for clients of the e-dog service: camera/limit events, broadcast texts and the
 * end-of-warning tip.
 */
public interface EDogEventListener {

    void onEDogEvent(EDogEventInfo eventInfo);

    void onEDogText(String text);

    void onTip();
}
