/*
 * Lets callers show and dismiss popup messages held by a separate remote service, reached through
 * a bound IPopMsgBinder. The connection callback stores the binder on connect and clears it on
 * disconnect. addPopMsg and removePopMsg each wrap a request in a tagged PendingAction, run it at
 * once only when a binder is held, and in every case pass it to addPendingAction. A HashMap shared
 * by both methods keeps the listener for each message, so a later removal or showPopMsg call finds
 * the listener given when the message was added. Each remote call carries a new PopMsgCallback
 * that forwards remote events to that listener.
 */
package com.dorbevan.framework.service.popmsg;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.PendingAction;
import com.dorbevan.framework.service.ServiceConnectionCallback;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.popmsg.IPopMsgBinder;
import com.dorbevan.popmsg.callback.PopMsgCallbackStub;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.HashMap;
import java.util.Map;

public class PopMsgService extends HFService {


    /**
     * Null before the service connects and after it disconnects; addPopMsg and removePopMsg check
     * it before running an action directly.
     */
    private IPopMsgBinder popMsgBinder;
    /**
     * Holds the listener given for each message when it was added; entries leave only through
     * removePopMsg. Keys are matched by PopupMessage equals and hashCode.
     */
    private Map<PopupMessage, PopMsgListener> listeners = new HashMap<>();

    private ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i("HudSystem", "pop msg service connected", LogLevel.RELEASE);
            // Wraps the raw IBinder as an IPopMsgBinder, either the local object or a proxy, so
            // actions can call showPopup and dismissPopup on it.
            popMsgBinder = IPopMsgBinder.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so later requests take the warning branch instead of calling into the
            // disconnected binder.
            popMsgBinder = null;
            Logger.i("HudSystem", "pop msg service disconnected", LogLevel.RELEASE);
        }
    };


    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFPopMsgService;
    }

    @Override
    public void bind(Context context) {
        Logger.i("HudSystem", "try to bind pop msg service", LogLevel.RELEASE);
        // Logs whatever bindRemoteService returns; the call names the remote package and service
        // class and hands over connection to receive connect and disconnect events.
        Logger.i(
                "HudSystem",
                "try to bind pop msg service, ret = "
                        + bindRemoteService(context, "com.dorbevan.lite",
                        "com.dorbevan.lanrovio.popservice.PopupMessageService", connection),
                LogLevel.RELEASE);
    }

    @Override
    public void unbind(Context context) {
        // Unbinds even after a disconnect cleared the binder; release() runs either way.
        unbindRemoteService(context);
        release();
    }

    public void addPopMsg(final PopupMessage message, final PopMsgListener
            listener) {
        PendingAction action = new PendingAction() {
            @Override
            public void run() {
                try {
                    // The listener is stored before the remote call, so it stays recorded even if
                    // showPopup throws RemoteException.
                    listeners.put(message, listener);
                    Logger.d("HFPopMsgService", "addPopMsg: " + message);
                    // A new PopMsgCallback per call ties the remote events for this popup to this
                    // listener; a null listener makes it ignore them.
                    popMsgBinder.showPopup(message, new PopMsgCallback(listener));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.e("HFPopMsgService", "addPopMsg exception ", e, LogLevel.RELEASE);
                }
            }
        };
        // Add and remove of the same message share this tag and the Replace type.
        action.setTag("com.dorbevan.lanrovio.popservice.PopupMessageService_PopMsg" + message.getName() + "_" + message.getPriority());
        action.setType(PendingAction.PendingActionType.Replace);
        // With no binder yet, nothing is sent now and the action only reaches addPendingAction
        // below.
        if (popMsgBinder != null) {
            action.run();
        } else {
            Logger.w("HFPopMsgService", "addPopMsg, iIPopMsgBinder is null", LogLevel.RELEASE);
        }

        // Reached on both branches, so the action is handed to addPendingAction even when it
        // already ran directly.
        addPendingAction(action);
    }

    public void removePopMsg(final PopupMessage message) {
        PendingAction action = new PendingAction() {
            @Override
            public void run() {
                try {
                    // Taking the listener out of the map ends the pairing; if the message was
                    // never added, listener is null and the callback forwards nothing.
                    PopMsgListener listener = listeners.remove(message);
                    Logger.d("HFPopMsgService", "rmPopMsg: " + message + " ,listener:" + listener);
                    popMsgBinder.dismissPopup(message, new PopMsgCallback(listener));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.e("HFPopMsgService", "rmPopMsg exception ", e, LogLevel.RELEASE);
                }
            }
        };
        // Built as in addPopMsg: a message named menu with priority 3 ends the tag in
        // PopMsgmenu_3, so a name or priority change between add and remove gives a different tag.
        action.setTag("com.dorbevan.lanrovio.popservice.PopupMessageService_PopMsg" + message.getName() + "_" + message.getPriority());
        action.setType(PendingAction.PendingActionType.Replace);
        if (popMsgBinder != null) {
            action.run();
        } else {
            Logger.w("HFPopMsgService", "rmPopMsg, iIPopMsgBinder is null", LogLevel.RELEASE);
        }
        addPendingAction(action);
    }

    /**
     * register, registerPopMsg, registerPopMsgListener and show all pass straight to addPopMsg
     * with the caller's listener.
     */
    public void register(PopupMessage message, PopMsgListener listener) {
        addPopMsg(message, listener);
    }

    public void registerPopMsg(PopupMessage message, PopMsgListener listener) {
        addPopMsg(message, listener);
    }

    public void registerPopMsgListener(PopupMessage message, PopMsgListener listener) {
        addPopMsg(message, listener);
    }

    public void show(PopupMessage message, PopMsgListener listener) {
        addPopMsg(message, listener);
    }

    /**
     * Reuses the listener stored for this message; if none was stored, get returns null and the
     * popup is shown with no listener, which addPopMsg then stores as null.
     */
    public void showPopMsg(PopupMessage message) {
        addPopMsg(message, listeners.get(message));
    }

    /**
     * unregister, unregisterPopMsg, close and cancel all pass straight to removePopMsg.
     */
    public void unregister(PopupMessage message) {
        removePopMsg(message);
    }

    public void unregisterPopMsg(PopupMessage message) {
        removePopMsg(message);
    }

    public void close(PopupMessage message) {
        removePopMsg(message);
    }

    public void cancel(PopupMessage message) {
        removePopMsg(message);
    }

    // Forwards the remote pop message callbacks to the local listener.
    private class PopMsgCallback extends PopMsgCallbackStub {
        /**
         * Fixed at construction and may be null, so each callback checks it before forwarding.
         */
        private PopMsgListener listener;
        private PopMsgCallback(PopMsgListener listener) {
            this.listener = listener;
        }

        /**
         * The remote action-with-extra event maps to onBusyPopMsg, passing code and extra through
         * unchanged.
         */
        @Override
        public void onPopupActionWithExtra(PopupMessage popup, String code, String extra) {
            Logger.i("HFPopMsgService", "IPopMsgCallbackImpl onBusyPopMsg :"
                    + popup + " ,reason:" + code + ",listener:" + listener);
            if (listener != null) {
                listener.onBusyPopMsg(popup, code, extra);
            }
        }

        /**
         * The remote shown event maps to onShowPopMsg.
         */
        @Override
        public void onPopupShown(PopupMessage popup) {
            Logger.i("HFPopMsgService", "IPopMsgCallbackImpl onShowPopMsg :"
                    + popup + ",listener:" + listener);
            if (listener != null) {
                listener.onShowPopMsg(popup);
            }
        }

        /**
         * The remote action event without extra maps to onClosePopMsg, with code passed as the
         * action.
         */
        @Override
        public void onPopupAction(PopupMessage popup, String code) {
            Logger.i("HFPopMsgService", "IPopMsgCallbackImpl onClosePopMsg :"
                    + popup + " ,reason:" + code + ",listener:" + listener);
            if (listener != null) {
                listener.onClosePopMsg(popup, code);
            }
        }
    }
}
