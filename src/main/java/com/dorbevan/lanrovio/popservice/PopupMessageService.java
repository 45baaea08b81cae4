/*
 * Arbitrates popups among bound clients so that one popup is shown at a time. Clients call
 * showPopup and dismissPopup through the binder. Each call runs under a lock on the service and
 * compares the new message with the head of a shared priority queue. The head is the shown popup,
 * and shownOwner records which client binder owns it. A new message either becomes the head and
 * gets a show callback, or is refused with a busy callback. Each client binder is linked to death,
 * so a vanished owner's popup is dropped from the head.
 */
package com.dorbevan.lanrovio.popservice;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.KeepLiveService;
import com.dorbevan.lanrovio.R;
import com.dorbevan.popmsg.IPopMsgBinder;
import com.dorbevan.popmsg.IPopMsgCallback;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

public class PopupMessageService extends KeepLiveService {

    /**
     * At most one recipient per client binder, so repeated showPopup calls from one client link to
     * death once; entries leave on dismissPopup or on client death.
     */
    private Map<IBinder, PopMsgBinder.ClientDeathRecipient> deathRecipients = new HashMap<>();

    /**
     * Binder of the client whose popup was last shown, that is the owner of the queue head.
     */
    private IBinder shownOwner;

    /**
     * Static; created in onCreate and set to null in onDestroy, so each method that reads it first
     * handles null. A message enters only when the queue is empty or when it displaces the head.
     */
    private static PriorityBlockingQueue<PopupMessage> messageQueue;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("PopupMessageService", "onCreate", LogLevel.RELEASE);
        messageQueue = new PriorityBlockingQueue<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i("PopupMessageService", "onBind", LogLevel.RELEASE);
        return new PopMsgBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.w("PopupMessageService", "onUnbind", LogLevel.RELEASE);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.v("PopupMessageService", "onDestroy", LogLevel.RELEASE);
        super.onDestroy();
        messageQueue = null;
    }

    private void submitMessage(PopupMessage popupMsg, IPopMsgCallback listener) {
        handleMessage(popupMsg, listener);
    }

    private boolean removeMessage(PopupMessage popupMsg, IPopMsgCallback listener) {
        return notifyClose(popupMsg, listener, "self");
    }

    /**
     * Result by priority against the head: an empty queue shows the new message; a smaller value
     * (1 against head 3) closes the head and shows the new one; an equal value gives busy "self"
     * for the same name and "other" for a different name; a larger value (5 against 3) gives busy
     * "other".
     */
    private void handleMessage(PopupMessage newMsg, IPopMsgCallback listener) {
        if (messageQueue == null) {
            Logger.d("PopupMessageService", "handleMsg(), The message queue is null",
                    LogLevel.RELEASE);
            messageQueue = new PriorityBlockingQueue<>();
        }
        if (messageQueue.isEmpty()) {
            Logger.d("PopupMessageService", "handleMsg(), " +
                            "The message queue is empty, add msg:" + newMsg,
                    LogLevel.RELEASE);
            messageQueue.add(newMsg);
            // The owner is kept so that binderDied can drop this head if the client process dies.
            shownOwner = listener.asBinder();
            notifyShow(newMsg, listener);
            return;
        }
        PopupMessage topMsg = messageQueue.peek();
        Logger.d("PopupMessageService", "handleMsg(), " +
                        "top msg:" + topMsg + " , new msg:" + newMsg,
                LogLevel.RELEASE);
        // A lower priority value replaces the message currently on top.
        if (newMsg.getPriority() < topMsg.getPriority()) {
            // topMsg is the head, so the name check in notifyClose matches and polls it before the
            // new message is added.
            notifyClose(topMsg, listener, "break");
            messageQueue.add(newMsg);
            shownOwner = listener.asBinder();
            notifyShow(newMsg, listener);
            return;
        }
        String reason;
        if (newMsg.getPriority() == topMsg.getPriority()) {
            reason = TextUtils.equals(newMsg.getName(), topMsg.getName()) ? "self" : "other";
        } else if (newMsg.getPriority() > topMsg.getPriority()){
            reason = "other";
        } else {
            return;
        }
        // The refused message is not queued; the caller learns only the reason and the name of the
        // popup now shown.
        notifyBusy(newMsg, listener, reason, topMsg.getName());
    }

    private void notifyShow(PopupMessage popMsg, IPopMsgCallback listener) {
        Logger.d("PopupMessageService", "sendShowPopTopic(), " +
                        "popMsg:" + popMsg + " ,listener:" + listener,
                LogLevel.RELEASE);
        if (listener != null) {
            try {
                listener.onPopupShown(popMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.e("PopupMessageService", " exception e:", e, LogLevel.RELEASE);
            }
        }
    }

    private void notifyBusy(PopupMessage popMsg, IPopMsgCallback listener, String reason,
                          String name) {
        Logger.d("PopupMessageService", "sendBusyPopTopic(), " +
                        "popMsg:" + popMsg + " ,reason:" + reason + " ,listener:" + listener,
                LogLevel.RELEASE);
        if (listener != null) {
            try {
                listener.onPopupActionWithExtra(popMsg, reason, name);
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.e("PopupMessageService", " exception e:", e, LogLevel.RELEASE);
            }
        }
    }

    /**
     * Returns false without any callback when the queue is null or empty, or when the head's name
     * differs; only a name match polls the head and sends onPopupAction.
     */
    private boolean notifyClose(PopupMessage popMsg, IPopMsgCallback listener, String reason) {
        if (messageQueue == null || messageQueue.isEmpty()) {
            return false;
        }
        PopupMessage topMsg = messageQueue.peek();
        if (topMsg.getName().equals(popMsg.getName())) {
            messageQueue.poll();
            Logger.d("PopupMessageService", "sendClosePopTopic(), " +
                            "popMsg:" + popMsg + " ,popMsg:" + popMsg +
                            (TextUtils.isEmpty(reason) ? "" : " ,reason:" + reason) +
                            " ,listener:" + listener,
                    LogLevel.RELEASE);
            if (listener != null) {
                try {
                    listener.onPopupAction(popMsg, reason);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.e("PopupMessageService", " exception e:", e, LogLevel.RELEASE);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Hooks of KeepLiveService that return a fixed id, the app name string and the launcher icon.
     */
    @Override
    public int getNotificationId() {
        return 1;
    }

    @Override
    public int getNotificationTitleRes() {
        return R.string.app_name;
    }

    @Override
    public int getNotificationIconRes() {
        return R.mipmap.ic_launcher;
    }

    private class PopMsgBinder extends IPopMsgBinder.Stub {

        private PopMsgBinder() {
            Logger.d("PopupMessageService", "IPopMsgBinderImpl",
                    LogLevel.RELEASE);
        }

        @Override
        public void showPopup(PopupMessage popMsg, IPopMsgCallback listener)
                throws RemoteException {
            Logger.d("PopupMessageService", "IPopMsgBinderImpl, " +
                            "addPopMsg:" + popMsg,
                    LogLevel.RELEASE);
            // The client's binder is the key for the death map and for shownOwner.
            IBinder binder = listener.asBinder();
            // Binder calls arrive on binder pool threads; this lock serialises them with each
            // other and with binderDied, guarding the map, shownOwner and the queue.
            synchronized (PopupMessageService.this) {
                if (deathRecipients.get(binder) == null) {
                    ClientDeathRecipient deathRecipient = new ClientDeathRecipient(listener);
                    // linkToDeath throws RemoteException if the client has already died; it leaves
                    // showPopup before the map entry is added or the message is submitted.
                    binder.linkToDeath(deathRecipient, 0);
                    deathRecipients.put(binder, deathRecipient);
                }
                submitMessage(popMsg, listener);
            }
        }

        @Override
        public void dismissPopup(PopupMessage popMsg, IPopMsgCallback listener) {
            Logger.d("PopupMessageService", "IPopMsgBinderImpl, " +
                            "rmPopMsg:" + popMsg,
                    LogLevel.RELEASE);
            synchronized (PopupMessageService.this) {
                removeMessage(popMsg, listener);
                // Dropping the map entry means the client's next showPopup links to death again.
                IBinder binder = listener.asBinder();
                if (deathRecipients.get(binder) != null) {
                    binder.unlinkToDeath(deathRecipients.remove(binder), 0);
                }
            }
        }

        private class ClientDeathRecipient implements IBinder.DeathRecipient {

            private IPopMsgCallback listener;

            private ClientDeathRecipient(IPopMsgCallback listener) {
                this.listener = listener;
            }

            @Override
            public void binderDied() {
                synchronized (PopupMessageService.this) {
                    if (listener != null) {
                        IBinder binder = listener.asBinder();
                        Logger.d("PopupMessageService", "binderDied, " + binder,
                                LogLevel.RELEASE);
                        deathRecipients.remove(binder);
                        // Only the owner of the shown popup takes the head with it; the death of a
                        // client that only got busy replies leaves the queue as it is.
                        if (binder == shownOwner) {
                            if (messageQueue != null) {
                                messageQueue.poll();
                            }
                            shownOwner = null;
                        }
                        // Unlinking also removes this recipient from the dead binder.
                        binder.unlinkToDeath(this, 0);
                    }
                }
            }
        }
    }
}
