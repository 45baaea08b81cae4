/*
 * Receives popup events relayed by PopMsgService: shown, closed with an action code, or busy with
 * code and extra.
 */
package com.dorbevan.framework.service.popmsg.callback;

import com.dorbevan.popmsg.bean.PopupMessage;

public interface PopMsgListener {
    void onShowPopMsg(PopupMessage msg);

    void onClosePopMsg(PopupMessage msg, String action);

    void onBusyPopMsg(PopupMessage msg, String code, String extra);
}
