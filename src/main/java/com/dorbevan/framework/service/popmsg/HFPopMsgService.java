/*
 * Binds to a popup-message service in another package and forwards show and dismiss requests for
 * PopupMessage objects through its binder interface. create starts the bind, and the connection
 * callback stores or clears the binder that both request methods read. Each request is wrapped in
 * a PendingAction keyed by message name and priority with the Replace type; it runs at once only
 * when the binder is present and is passed to enqueueAction either way. Listeners are kept per
 * message so a dismiss can hand the same listener to the remote callback, which forwards remote
 * events to it.
 */
package com.dorbevan.framework.service.popmsg;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFServiceCallback;
import com.dorbevan.framework.service.PendingAction;
import com.dorbevan.framework.service.popmsg.listener.PopMsgListener;
import com.dorbevan.popmsg.IPopMsgBinder;
import com.dorbevan.popmsg.IPopMsgCallback;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.HashMap;
import java.util.Map;

public class HFPopMsgService extends HFService {
    private static final String TAG = "HFPopMsgService";

    /**
     * The package and class name of the remote service given to bindService; CLS_NAME also
     * prefixes every pending-action key.
     */
    private static final String PKG_NAME = "com.dorbevan.lite";
    private static final String CLS_NAME = "com.dorbevan.lanrovio.popservice.PopupMessageService";

    /**
     * Set on connect and reset to null on disconnect; while it is null, add and remove requests
     * are not run immediately.
     */
    private IPopMsgBinder iIPopMsgBinder;

    private HFServiceCallback serviceConnection = new HFServiceCallback() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AILog.d("HudSystem", "pop msg service connected", LogLevel.RELEASE);
            // asInterface turns the raw IBinder into the typed interface used by showPopup and
            // dismissPopup.
            iIPopMsgBinder = IPopMsgBinder.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iIPopMsgBinder = null;
            AILog.d("HudSystem", "pop msg service disconnected", LogLevel.RELEASE);
        }
    };

    /**
     * A HashMap keyed by PopupMessage, so lookups rely on its equals and hashCode; adding an equal
     * message again overwrites the earlier listener.
     */
    private Map<PopupMessage, PopMsgListener> mPopMsgListenerMap = new HashMap<>();

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFPopMsgService;
    }

    @Override
    public void create(Context context) {
        AILog.d("HudSystem", "try to bind pop msg service", LogLevel.RELEASE);
        // The result is only logged; the binder itself arrives later through serviceConnection.
        boolean ret = bindService(context, PKG_NAME, CLS_NAME, serviceConnection);
        AILog.d("HudSystem", "try to bind pop msg service, ret = " + ret, LogLevel.RELEASE);
    }

    @Override
    public void destroy(Context context) {
        if (iIPopMsgBinder != null) {
            unbindService(context);
        }
        // Runs whether or not a binder was held, after any unbind.
        clearActions();
    }

    /**
     * 弹出消息
     *
     * @param popMsg 消息
     */
    public void addPopMsg(final PopupMessage popMsg, final PopMsgListener listener) {
        // The listener is stored before showPopup, so a later rmPopMsg can find it; a
        // RemoteException is logged and not rethrown.
        PendingAction pendingAction = new PendingAction() {
            @Override
            public void run() {
                try {
                    mPopMsgListenerMap.put(popMsg, listener);
                    AILog.i(TAG, "addPopMsg: " + popMsg);
                    iIPopMsgBinder.showPopup(popMsg, new IPopMsgCallbackImpl(listener));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AILog.e(TAG, "addPopMsg exception ", e, LogLevel.RELEASE);
                }
            }
        };
        // Same key as in rmPopMsg, so an add and a remove of the same message share one queued
        // slot under the Replace type.
        pendingAction.setKey(CLS_NAME + "_PopMsg" + popMsg.getName() + "_" + popMsg.getPriority());
        // For a message named x with priority 2 the key is CLS_NAME followed by "_PopMsgx_2".
        pendingAction.setType(PendingAction.PendingActionType.Replace);

        // When the binder is missing the request is not run now, only logged and then enqueued
        // below.
        if (iIPopMsgBinder != null) {
            pendingAction.run();
        } else {
            AILog.e(TAG, "addPopMsg, iIPopMsgBinder is null", LogLevel.RELEASE);
        }

        // Reached in both branches, so the action is enqueued even after it has already run.
        enqueueAction(pendingAction);
    }

    /**
     * 关闭消息
     *
     * @param popMsg   消息
     */
    public void rmPopMsg(final PopupMessage popMsg) {
        PendingAction pendingAction = new PendingAction() {
            @Override
            public void run() {
                try {
                    // Yields null when no listener was stored for this message, for example if the
                    // add never ran; the callback then ignores every event.
                    PopMsgListener listener = mPopMsgListenerMap.remove(popMsg);
                    AILog.i(TAG, "rmPopMsg: " + popMsg + " ,listener:" + listener);
                    iIPopMsgBinder.dismissPopup(popMsg, new IPopMsgCallbackImpl(listener));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AILog.e(TAG, "rmPopMsg exception ", e, LogLevel.RELEASE);
                }
            }
        };
        pendingAction.setKey(CLS_NAME + "_PopMsg" + popMsg.getName() + "_" + popMsg.getPriority());
        pendingAction.setType(PendingAction.PendingActionType.Replace);

        if (iIPopMsgBinder != null) {
            pendingAction.run();
        } else {
            AILog.e(TAG, "rmPopMsg, iIPopMsgBinder is null", LogLevel.RELEASE);
        }

        enqueueAction(pendingAction);
    }

    /**
     * 回调
     */
    private class IPopMsgCallbackImpl extends IPopMsgCallback.Stub {

        /**
         * May be null; each callback method checks it before forwarding.
         */
        private PopMsgListener listener;

        private IPopMsgCallbackImpl(PopMsgListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPopupActionWithExtra(PopupMessage popmsg, String reason, String name) throws RemoteException {
            AILog.d(TAG, "IPopMsgCallbackImpl onBusyPopMsg :" + popmsg + " ,reason:" + reason + ",listener:" + listener);
            if (listener != null) {
                // The remote action-with-extra event is passed on as onBusyPopMsg, including the
                // reason and name.
                listener.onBusyPopMsg(popmsg, reason, name);
            }
        }

        @Override
        public void onPopupShown(PopupMessage popmsg) throws RemoteException {
            AILog.d(TAG, "IPopMsgCallbackImpl onShowPopMsg :" + popmsg + ",listener:" + listener);
            if (listener != null) {
                listener.onShowPopMsg(popmsg);
            }
        }

        @Override
        public void onPopupAction(PopupMessage popmsg, String reason) throws RemoteException {
            AILog.d(TAG, "IPopMsgCallbackImpl onClosePopMsg :" + popmsg + " ,reason:" + reason + ",listener:" + listener);
            if (listener != null) {
                // The remote plain action event is passed on as onClosePopMsg with its reason.
                listener.onClosePopMsg(popmsg, reason);
            }
        }
    }
}
