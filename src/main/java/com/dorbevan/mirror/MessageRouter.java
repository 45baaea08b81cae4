/*
 * Moves HUD requests from callers onto the worker thread. routePage and routeMessage each pack a
 * type and a params Bundle into a Message for one handler, so switches and content messages run in
 * the order they were sent. A switch message goes straight to PageSwitcher. A route message goes
 * to the current page through MsgParser, but only if that page implements the listener for its
 * type. A blocking flag lets list and contact messages keep the page while status messages are
 * dropped, until message 1003 clears it.
 */
package com.dorbevan.mirror;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.base.MsgParser;
import com.dorbevan.mirror.display.BaseWidget;

/**
 * MessageRouter
 * <p/>
 * 消息的解析并发送至对应的页面处理
 */
class MessageRouter {
    private static final String TAG = "MessageRouter";
    private static final int MSG_ROUTE = 2;
    private static final int MSG_SWITCH = 1;
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String KEY_TYPE = "KEY_TYPE";
    /**
     * Null until init runs, and both route methods return silently while it is null. Each init
     * replaces it with one bound to the new thread.
     */
    private Handler handler;
    /**
     * Set when a message from 12001 to 12005 reaches a matching page. While it is set, 1001 and
     * 1002 are dropped, and only a routed 1003 clears it.
     */
    private volatile boolean blockUpdates = false;

    private MessageRouter() {
    }

    /**
     * 获取MessageRouter对象实例
     *
     * @return MessageRouter实体
     */
    public static MessageRouter getInstance() {
        return MessageRouterHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param handlerThread 内置线程
     */
    public void init(HandlerThread handlerThread) {
        AppLogger.info(TAG, "init with: handlerThread = " + handlerThread.getName());
        // Bound to the given thread's looper, so handleMessage and every PageSwitcher call made
        // from it run on that worker thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppLogger.info(TAG, "handleMessage with: msg = " + msg);
                Bundle bundle = msg.getData();
                // extra can be null, as with page type 1. A switch passes null through to
                // PageSwitcher, but a route message without params is dropped before its type is
                // dispatched.
                Bundle extra = bundle.getBundle(EXTRA_DATA);
                if (msg.what == MSG_SWITCH) {
                    int type = bundle.getInt(KEY_TYPE);
                    PageSwitcher.getInstance().switchPage(type, extra);
                    return;
                }
                if (msg.what == MSG_ROUTE) {
                    // The page is read once for each message. The listener check and the parse
                    // below therefore act on the same page object.
                    BaseWidget page = PageSwitcher.getInstance().getCurrentPage();
                    int type = bundle.getInt(KEY_TYPE);
                    if (extra == null)
                        return;

                    // Types not listed here are ignored without any log.
                    switch (type) {
                        case 12001:
                            if (checkMsg(page, type, MsgManager.PoiListener.class)) {
                                // The flag is set only when the page accepts the message. A list
                                // sent to a page without the matching listener leaves status
                                // updates flowing.
                                blockUpdates = true;
                                MsgParser.parsePoiListMsg(extra, (MsgManager.PoiListener) page);
                            }
                            break;
                        case 12002:
                            // 路线列表指令需要拦截
                            if (checkMsg(page, type, MsgManager.RouteListener.class)) {
                                blockUpdates = true;
                                MsgParser.parseRouteListMsg(extra, (MsgManager.RouteListener) page);
                            }
                            break;
                        case 12003:
                            // 通讯录列表指令需要拦截
                            if (checkMsg(page, type, MsgManager.TelListener.class)) {
                                blockUpdates = true;
                                MsgParser.parseTelListMsg(extra, (MsgManager.TelListener) page);
                            }
                            break;
                        case 12004:
                            // 联系人信息指令需要拦截
                            if (checkMsg(page, type, MsgManager.TextListener.class)) {
                                blockUpdates = true;
                                MsgParser.parseTelInfoMsg(extra, (MsgManager.TextListener) page);
                            }
                            break;
                        case 12005:
                            // 音乐列表指令需要拦截
                            if (checkMsg(page, type, MsgManager.ListListener.class)) {
                                blockUpdates = true;
                                MsgParser.parseMusicListMsg(extra, (MsgManager.ListListener) page);
                            }
                            break;
                        case 13001:
                            // Navigation updates neither set nor check the flag.
                            if (checkMsg(page, type, MsgManager.HudNaviListener.class)) {
                                MsgParser.parseNaviMsg(extra, (MsgManager.HudNaviListener) page);
                            }
                            break;
                        case 1002:
                        case 1001:
                            // Example: a 12003 delivered to a TelListener page sets the flag. A
                            // following 1002 from showASR is then skipped here. Once a 1003 clears
                            // the flag, the next 1002 reaches a StatusListener page.
                            if (!blockUpdates) {
                                if (checkMsg(page, type, MsgManager.StatusListener.class)) {
                                    MsgParser.parseStatusMsg(extra, (MsgManager.StatusListener) page);
                                }
                            }
                            break;
                        case 1003:
                            // The flag is cleared before the listener check, so the block ends
                            // even when the current page is not an OnDoneListener.
                            blockUpdates = false;
                            if (checkMsg(page, type, MsgManager.OnDoneListener.class)) {
                                MsgParser.parseTipBarMsg(extra, (MsgManager.OnDoneListener) page);
                            }
                            break;
                    }
                }
            }

            // Returns true only for a non-null page that is an instance of listenerClass.
            // Otherwise it logs whether the page was null or of the wrong kind.
            private boolean checkMsg(BaseWidget page, int type, Class listenerClass) {
                if (page != null && listenerClass.isInstance(page)) {
                    AppLogger.info(TAG, "checkMsg with: page = " + page.getClass().getSimpleName() +
                            ", type = " + type + ", listenerClass = " + listenerClass.getSimpleName());
                    return true;
                }
                String msg;
                if (page != null) {
                    msg = "handleMessage : ignore type = " + type + ", page is not " + listenerClass.getSimpleName();
                } else {
                    msg = "handleMessage : ignore type = " + type + ", page is null";
                }
                AppLogger.warn(TAG, msg);
                return false;
            }
        };
    }

    /**
     * 处理发送至HUD的消息
     *
     * @param type   消息类型
     * @param params 消息内容（不同类型对应不同的bundle）
     */
    public void routeMessage(int type, Bundle params) {
        if (handler == null)
            return;

        AppLogger.info(TAG, "routeMsg with: type = " + type + ", data = " + params);
        // getData creates the message's Bundle if it has none. The type and params are stored
        // under KEY_TYPE and EXTRA_DATA, which handleMessage reads back.
        Message message = handler.obtainMessage(MSG_ROUTE);
        Bundle bundle = message.getData();
        bundle.putInt(KEY_TYPE, type);
        bundle.putBundle(EXTRA_DATA, params);
        handler.sendMessage(message);
    }

    /**
     * 处理发送至HUD的固定页面
     *
     * @param type   消息类型 {@link BaseWidget}
     * @param params 消息内容（不同类型对应不同的bundle）
     */
    public void routePage(int type, Bundle params) {
        if (handler == null)
            return;

        AppLogger.info(TAG, "routePage with: pageId = " + type + ", data = " + params);
        // Packed the same way as routeMessage but tagged MSG_SWITCH, so handleMessage hands it to
        // PageSwitcher.switchPage before any route logic.
        Message message = handler.obtainMessage(MSG_SWITCH);
        Bundle bundle = message.getData();
        bundle.putInt(KEY_TYPE, type);
        bundle.putBundle(EXTRA_DATA, params);
        handler.sendMessage(message);
    }

    /**
     * 单例持有类
     */
    private static class MessageRouterHolder {
        private static final MessageRouter INSTANCE = new MessageRouter();
    }
}
