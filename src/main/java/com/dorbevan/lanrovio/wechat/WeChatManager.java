/*
 * Keeps pending incoming chat messages in per-sender queues and tells registered listeners when
 * messages arrive, play or leave. Messages are added with a duplicate check, read through the
 * count, find and peek methods, and dropped by id, type, group flag or age. A queue is removed
 * from the map once it empties, so the map only holds senders with pending messages. The map is
 * guarded by synchronized methods, while listeners sit in a copy-on-write list so callbacks run
 * outside the lock. A repeating timer prunes expired messages and then sends an exit notice with
 * the remaining count.
 */
package com.dorbevan.lanrovio.wechat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.NotificationManagerCompat;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * wechat消息管理器
 */

public class WeChatManager {
    /**
     * Lazily created by getInstance and reset to null by destroy, so the next getInstance call
     * after destroy builds a fresh manager.
     */
    private static WeChatManager instance = null;
    /**
     * Iteration follows the order in which each userId first got a queue, and that order decides
     * which message peekTopMsgInfo returns. The map itself is not thread-safe and is touched only
     * inside synchronized methods.
     */
    private Map<String, ConcurrentLinkedQueue<WeChatIncomingMsgInfo>> msgQueues = new LinkedHashMap<>();//消息队列，按userId隔离
    private List<WeChatMsgListener> listeners = new CopyOnWriteArrayList<>();//listener队列
    /**
     * Only stored and read here; clearAll and destroy reset it to false.
     */
    private boolean listening = false;//listener侦听控制开关
    /**
     * Exclusive upper bound on postTime for peekTopMsgInfo; at the default 0, no message with a
     * positive postTime qualifies.
     */
    private long timeThreshold = 0;

    /**
     * Name that the prune task is scheduled under and cancelled by, shared by startTimer and
     * stopTimer.
     */
    private final String timerName = "wechat_timer_check_name";

    public long getTimeThreshold() {
        return timeThreshold;
    }

    public void setTimeThreshold(long timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    /**
     * Each callback receives the total number of queued messages across all senders, counted once
     * before any listener is called.
     */
    public interface WeChatMsgListener {
        void onMsgExit(int remainMsgsCount);

        void onMsgPlaying(WeChatIncomingMsgInfo msg, int remainMsgsCount);

        void onIncomingMsg(WeChatIncomingMsgInfo msg, int remainMsgsCount);
    }

    public WeChatManager() {
    }

    /**
     * The class-level lock keeps two threads from each creating an instance on first use.
     */
    public synchronized static WeChatManager getInstance() {
        if (null == instance) {
            instance = new WeChatManager();
        }

        return instance;
    }

    /**
     * Cancels the task under timerName, then schedules one that prunes expired messages,
     * reschedules itself with 36000 and only then notifies listeners. Because of that order, the
     * exit count already excludes the pruned messages, and the cycle repeats until stopTimer
     * cancels the pending task.
     */
    public void startTimer(long timeout) {
        TaskScheduler.getInstance().cancel(timerName);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                removeExpiredMsgs();
                startTimer(36000L);
                notifyMsgExit();
            }
        };
        TaskScheduler.getInstance().schedule(task, timerName, timeout);
    }

    public void stopTimer() {
        TaskScheduler.getInstance().cancel(timerName);
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per event.
     */
    public void registerListener(WeChatMsgListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            boolean ret = listeners.add(listener);
            Logger.i("WeChatManager", "registerWeChatIncomingMsgListener(), ret:" + ret + ", listener:" + listener);
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void unregisterListener(WeChatMsgListener listener) {
        if (null != listener && listeners.contains(listener)) {
            boolean ret = listeners.remove(listener);
            Logger.i("WeChatManager", "unRegisterWeChatIncomingMsgListener(), ret:" + ret + ", listener:" + listener);
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    /**
     * Looks up or creates the queue for the message's userId, then appends the message unless an
     * equal one (same userId, nickName, content and postTime) is already queued; a null message is
     * ignored. Listeners are not told here; notifyIncomingMsg is a separate call.
     */
    public synchronized void addIncomingMsg(WeChatIncomingMsgInfo msg) {
        if (null != msg) {
            String key = msg.getUserId();
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue;

            //msg指定userId
            if (msgQueues.containsKey(key)) {
                msgQueue = msgQueues.get(key);
            } else {
                msgQueue = new ConcurrentLinkedQueue<>();
                msgQueues.put(key, msgQueue);
            }

            //检查重复
            if (!msgQueue.contains(msg)) {
                msgQueue.add(msg);
                Logger.d("WeChatManager", "addIncomingMsgToQueue(), add msg (" + msg + ") to queue");
                return;
            }

            Logger.d("WeChatManager", "addIncomingMsgToQueue(), has already add msg (" + msg + ") to queue");
        }
    }

    /**
     * Not synchronized: the total comes from the synchronized countAllMsgs. The copy-on-write list
     * lets listeners register or unregister during callbacks without disturbing this loop.
     */
    public void notifyMsgPlaying(WeChatIncomingMsgInfo msgInfo) {
        Logger.d("WeChatManager", "notifyWeChatplayingMsg(), msgInfo:" + msgInfo);
        if (null != listeners) {
            int remainMsgsCount = countAllMsgs();
            for (WeChatMsgListener listener : listeners) {
                if (null != listener) {
                    listener.onMsgPlaying(msgInfo, remainMsgsCount);
                }
            }
        }
    }

    /**
     * Same pattern as notifyMsgPlaying: one total, computed before the loop, goes to every
     * listener's onIncomingMsg.
     */
    public void notifyIncomingMsg(WeChatIncomingMsgInfo msgInfo) {
        Logger.d("WeChatManager", "notifyWeChatIncomingMsg(), msgInfo:" + msgInfo);
        if (null != listeners) {
            int remainMsgsCount = countAllMsgs();
            for (WeChatMsgListener listener : listeners) {
                if (null != listener) {
                    listener.onIncomingMsg(msgInfo, remainMsgsCount);
                }
            }
        }
    }

    /**
     * Run by the timer after pruning; every listener's onMsgExit gets the remaining total.
     */
    public void notifyMsgExit() {
        Logger.d("WeChatManager", "notifyWeChatMsgExit()");
        if (null != listeners) {
            int remainMsgsCount = countAllMsgs();
            for (WeChatMsgListener listener : listeners) {
                if (null != listener) {
                    listener.onMsgExit(remainMsgsCount);
                }
            }
        }
    }

    /**
     * Removes the first queued message equal to msgInfo and drops the sender's queue once it is
     * empty. If the sender has no queue or the message is absent, it only logs an error.
     */
    public synchronized void removeIncomingMsg(WeChatIncomingMsgInfo msgInfo) {
        if (null != msgInfo) {
            String key = msgInfo.getUserId();

            //msgInfo指定userId
            if (msgQueues.containsKey(key)) {
                ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = msgQueues.get(key);

                //检查消息是否已经存在
                if (msgQueue.contains(msgInfo)) {
                    msgQueue.remove(msgInfo);

                    //队列为空, 移除userId队列
                    if (0 == msgQueue.size()) {
                        msgQueues.remove(key);
                    }

                    Logger.d("WeChatManager", "rmIncomingMsgFromQueue(), remove msg (" + msgInfo + ") from queue");
                    return;
                }

                Logger.e("WeChatManager", "rmIncomingMsgFromQueue(), remove msg (" + msgInfo + ") failed, not exist");
                return;
            }

            Logger.e("WeChatManager", "rmIncomingMsgFromQueue(), remove msg (" + msgInfo + ") failed, not exist");
        }
    }

    /**
     * Drops the whole queue for userId; a null userId is ignored and an unknown one only logs.
     */
    public synchronized void removeMsgsByUser(String userId) {
        Logger.d("WeChatManager", "rmIncomingMsgFromQueueBatch()");
        if (null != userId) {
            //msgInfo指定userId
            if (msgQueues.containsKey(userId)) {
                ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = msgQueues.get(userId);

                msgQueue.clear();
                msgQueues.remove(userId);
                return;
            }

            Logger.e("WeChatManager", "rmIncomingMsgSetFromQueue(), remove userId (" + userId + ") failed, not exist");
        }
    }

    /**
     * Removing from the ConcurrentLinkedQueue while its own iterator walks it does not throw,
     * because that iterator is weakly consistent. The queue leaves the map as soon as it empties,
     * and the loop then simply runs out.
     */
    public synchronized void removeMsgsByUserAndType(String userId, WeChatIncomingMsgInfo.MsgType msgType) {
        Logger.d("WeChatManager", "rmIncomingMsgFromQueueBatch()");
        if (null != userId) {
            //msgInfo指定userId
            if (msgQueues.containsKey(userId)) {
                ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = msgQueues.get(userId);

                for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                    if (msgInfo.getMsgType() == msgType) {
                        msgQueue.remove(msgInfo);

                        //队列为空, 移除userId队列
                        if (0 == msgQueue.size()) {
                            msgQueues.remove(userId);
                        }
                    }
                }
                return;
            }

            Logger.e("WeChatManager", "rmIncomingMsgSetFromQueue(), remove userId (" + userId + ") failed, not exist");
        }
    }

    /**
     * Counts messages of the given kind queued for userId, or 0 when the sender has no queue.
     */
    public synchronized int countMsgsByType(String userId, WeChatIncomingMsgInfo.MsgType type) {
        int count = 0;

        //msgInfo指定userId
        if (msgQueues.containsKey(userId)) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = msgQueues.get(userId);
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                if (msgInfo.getMsgType() == type) {
                    count++;
                }
            }
            return count;
        }

        return count;
    }

    /**
     * deltaTime is compared directly with each postTime, so it acts as an absolute cutoff: with
     * posts at 1000 and 5000 and a deltaTime of 3000, the result is 1.
     */
    public synchronized int countMsgsBefore(String userId, long deltaTime) {
        int count = 0;

        //msgInfo指定userId
        if (msgQueues.containsKey(userId)) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = msgQueues.get(userId);
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                if (msgInfo.getPostTime() < deltaTime) {
                    count++;
                }
            }
            return count;
        }

        return count;
    }

    /**
     * Sum of all queue sizes; this is the remaining count handed to every listener callback.
     */
    public synchronized int countAllMsgs() {
        int count = 0;

        for (ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue : msgQueues.values()) {
            count += msgQueue.size();
        }

        return count;
    }

    /**
     * Returns the first message in userId's queue whose isMoneyMsg is true, so transfers match as
     * well as red packets. Returns null if there is none or the sender has no queue.
     */
    public synchronized WeChatIncomingMsgInfo findRedPacketMsg(String userId) {
        WeChatIncomingMsgInfo result = null;

        //msgInfo指定userId
        if (msgQueues.containsKey(userId)) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = msgQueues.get(userId);
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                if (msgInfo.isMoneyMsg()) {
                    result = msgInfo;
                    break;
                }
            }

            return result;
        }

        return result;
    }

    /**
     * Walks senders in map order and each queue from head to tail, returning without removal the
     * first message posted before timeThreshold. Example: with a threshold of 2000, sender A
     * posting at 3000 and 2500 and sender B at 1500, B's message is returned. Returns null when
     * nothing qualifies.
     */
    public synchronized WeChatIncomingMsgInfo peekTopMsgInfo() {
        if (msgQueues.isEmpty()) {
            return null;
        }

        for (ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue : msgQueues.values()) {
            if (msgQueue != null && msgQueue.size() > 0) {
                for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                    if (msgInfo.getPostTime() < timeThreshold) {
                        return msgInfo;
                    }
                }
            }
        }

        Logger.e("WeChatManager", "peekTopMsgInfo(), peek top msg not exist.");
        return null;
    }

    /**
     * Removes red-packet and transfer messages from every queue, then drops emptied queues through
     * the map iterator, since calling msgQueues.remove during this iteration would throw
     * ConcurrentModificationException.
     */
    public synchronized void removeRedPacketMsgs() {
        Iterator<ConcurrentLinkedQueue<WeChatIncomingMsgInfo>> iterator = msgQueues.values().iterator();
        while (iterator.hasNext()) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = iterator.next();
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO ||
                        msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                    msgQueue.remove(msgInfo);
                }
            }

            if (msgQueue.size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Same pass as removeRedPacketMsgs, but removes long-text messages.
     */
    public synchronized void removeLongTxtMsgs() {
        Iterator<ConcurrentLinkedQueue<WeChatIncomingMsgInfo>> iterator = msgQueues.values().iterator();
        while (iterator.hasNext()) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = iterator.next();
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_LONG_TXT) {
                    msgQueue.remove(msgInfo);
                }
            }

            if (msgQueue.size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Same pass, removing each message whose isGroup is true from every sender's queue.
     */
    public synchronized void removeGroupMsgs() {
        Iterator<ConcurrentLinkedQueue<WeChatIncomingMsgInfo>> iterator = msgQueues.values().iterator();
        while (iterator.hasNext()) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = iterator.next();
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                if (msgInfo.isGroup()) {
                    msgQueue.remove(msgInfo);
                }
            }

            if (msgQueue.size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Deletes messages older than 3 * 3600 * 60 = 648000 ms, about 10.8 minutes, reading
     * System.currentTimeMillis again for each message. A message posted 700000 ms ago is removed;
     * one posted 600000 ms ago stays.
     */
    public synchronized void removeExpiredMsgs() {
        Iterator<ConcurrentLinkedQueue<WeChatIncomingMsgInfo>> iterator = msgQueues.values().iterator();
        while (iterator.hasNext()) {
            ConcurrentLinkedQueue<WeChatIncomingMsgInfo> msgQueue = iterator.next();
            for (WeChatIncomingMsgInfo msgInfo : msgQueue) {
                long currentTime = System.currentTimeMillis();
                long postTime = msgInfo.getPostTime();
                if (currentTime - postTime > 3 * 3600 * 60) {
                    msgQueue.remove(msgInfo);
                }
            }

            if (msgQueue.size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Empties all queues and turns listening off but keeps listeners registered; does nothing once
     * destroy has set instance to null.
     */
    public synchronized void clearAll() {
        if (null != instance) {
            Logger.d("WeChatManager", "clear()");
            listening = false;
            msgQueues.clear();
        }
    }

    /**
     * Unlike clearAll, this also drops every listener and sets instance to null.
     */
    public synchronized void destroy() {
        if (null != instance) {
            Logger.d("WeChatManager", "destroy()");
            listening = false;
            msgQueues.clear();
            listeners.clear();
            instance = null;
        }
    }

    /**
     * True when this app's package is in the set of packages enabled as notification listeners.
     */
    public boolean isNotificationListenerEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Opens the system notification-listener settings screen with request code 4369, which comes
     * back to the activity's onActivityResult. Any exception is printed and swallowed.
     */
    public void openNotificationListenerSettings(Activity activity) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            activity.startActivityForResult(intent, 4369);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables and then re-enables the listener service component without killing the app; this
     * order leaves the component enabled at the end.
     */
    public void toggleNotificationListener(Context context, Class<? extends NotificationListenerService> service) {
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(new ComponentName(context, service),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context, service),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
