package com.dorbevan.framework.service.popmsg.listener;

import com.dorbevan.popmsg.bean.PopupMessage;

public interface PopMsgListener {
    /**
     * Called when a popup message is to be shown.
     */
    void onShowPopMsg(PopupMessage item);
    void onClosePopMsg(PopupMessage item, String reason);
    /**
     *
     * @param item 忙碌的弹出消息
     * @param reason 忙碌的原因
     * @param websocketDestinationMsgId 对应的destination
     */
    void onBusyPopMsg(PopupMessage item, String reason,String websocketDestinationMsgId);
}
