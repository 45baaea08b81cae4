/*
 * Keeps one map from each client binder to its death recipient, shared by all the add, get and
 * remove variants, which differ only in the recipient type they take or filter for. Every map
 * access is synchronized on the service. add links the recipient to the binder's death and remove
 * unlinks it; onDestroy unlinks all entries and stops the work thread before the foreground part
 * shuts down. Notification title and icon come from a chain of overridable getters that end at the
 * application's label and icon.
 */
package com.dorbevan.aibase.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * A kept-alive service that other processes bind to. It keeps one callback per client binder and
 * tells that callback (binderDied) when the client's process dies. Subclasses give the
 * notification's title and icon under one of the names below.
 */
public abstract class BaseRemoteService extends KeepLiveService {

    /**
     * These markers add nothing to DeathRecipient; they only let the lookups tell entries apart by
     * kind.
     */
    public interface BinderCallback extends IBinder.DeathRecipient {
    }

    public interface RemoteReceiver extends IBinder.DeathRecipient {
    }

    public interface RemoteListener extends IBinder.DeathRecipient {
    }

    public interface Receiver extends IBinder.DeathRecipient {
    }

    /**
     * Adding for a binder already present replaces the stored recipient.
     */
    private final Map<IBinder, IBinder.DeathRecipient> clients = new HashMap<>();

    protected final Context context = this;

    private HandlerThread workThread;
    private Handler handler;

    @Override
    public int getNotificationId() {
        // String.hashCode is fixed for a given name, so each subclass keeps the same id across
        // runs.
        return getClass().getName().hashCode();
    }

    @Override
    public int getNotificationTitleRes() {
        return getTitleRes();
    }

    @Override
    public int getNotificationIconRes() {
        return getIconRes();
    }

    /**
     * Each getter returns the next, down to getNameResId, so overriding any link in the chain
     * changes the title.
     */
    public int getTitleRes() {
        return getTitleResId();
    }

    public int getTitleResId() {
        return getAppNameRes();
    }

    public int getAppNameRes() {
        return getAppNameResId();
    }

    public int getAppNameResId() {
        return getNameRes();
    }

    public int getNameRes() {
        return getNameResId();
    }

    public int getNameResId() {
        return getApplicationInfo().labelRes;
    }

    public int getIconRes() {
        return getIconResId();
    }

    public int getIconResId() {
        return getApplicationInfo().icon;
    }

    /**
     * Null both for an unknown binder and for a recipient of another kind, e.g. a Receiver looked
     * up as a RemoteListener.
     */
    private synchronized <T> T get(IBinder binder, Class<T> kind) {
        Object client = clients.get(binder);
        return kind.isInstance(client) ? kind.cast(client) : null;
    }

    private synchronized void add(IBinder binder, IBinder.DeathRecipient client) {
        clients.put(binder, client);
        // If the client has already died, linkToDeath throws and binderDied runs at once on this
        // thread, with the lock held and the entry still in the map.
        try {
            binder.linkToDeath(client, 0);
        } catch (RemoteException e) {
            Logger.w(getClass().getSimpleName(), "client already dead: " + binder);
            client.binderDied();
        }
    }

    private synchronized void remove(IBinder binder, IBinder.DeathRecipient client) {
        // The entry goes whatever recipient is passed, and it is that recipient, not the stored
        // one, that is unlinked.
        if (clients.remove(binder) != null) {
            binder.unlinkToDeath(client, 0);
        }
    }

    protected BinderCallback getBinderCallback(IBinder binder) {
        return get(binder, BinderCallback.class);
    }

    protected void addBinderCallback(IBinder binder, BinderCallback callback) {
        add(binder, callback);
    }

    protected void removeBinderCallback(IBinder binder, BinderCallback callback) {
        remove(binder, callback);
    }

    protected RemoteReceiver getRemoteReceiver(IBinder binder) {
        return get(binder, RemoteReceiver.class);
    }

    protected void addRemoteReceiver(IBinder binder, RemoteReceiver receiver) {
        add(binder, receiver);
    }

    protected void removeRemoteReceiver(IBinder binder, RemoteReceiver receiver) {
        remove(binder, receiver);
    }

    /**
     * These two take a RemoteReceiver and overload the Receiver versions below; the argument's
     * type picks one.
     */
    protected void addReceiver(IBinder binder, RemoteReceiver receiver) {
        add(binder, receiver);
    }

    protected void removeReceiver(IBinder binder, RemoteReceiver receiver) {
        remove(binder, receiver);
    }

    protected synchronized void notifyRemoteReceiversChanged() {
        // Only logs how many clients of any kind are held; onReceiversChanged,
        // onRemoteReceiversChanged and notifyReceiversChanged all end here.
        Logger.d(getClass().getSimpleName(), "clients: " + clients.size());
    }

    protected RemoteReceiver getReceiver(IBinder binder) {
        return getRemoteReceiver(binder);
    }

    protected void onReceiversChanged() {
        notifyRemoteReceiversChanged();
    }

    protected void onRemoteReceiversChanged() {
        notifyRemoteReceiversChanged();
    }

    protected void notifyReceiversChanged() {
        notifyRemoteReceiversChanged();
    }

    protected synchronized boolean hasNoReceivers() {
        // Counts clients of every kind, not only receivers.
        return clients.isEmpty();
    }

    protected boolean hasNoRemoteReceivers() {
        return hasNoReceivers();
    }

    protected Receiver findReceiver(IBinder binder) {
        return get(binder, Receiver.class);
    }

    protected void addReceiver(IBinder binder, Receiver receiver) {
        add(binder, receiver);
    }

    protected void removeReceiver(IBinder binder, Receiver receiver) {
        remove(binder, receiver);
    }

    /**
     * The service's work thread: posted tasks run one at a time, in order, off the binder threads.
     */
    protected synchronized Handler getHandler() {
        // Created on first use, on a thread named after the subclass, and kept until onDestroy.
        if (handler == null) {
            workThread = new HandlerThread(getClass().getSimpleName());
            workThread.start();
            handler = new Handler(workThread.getLooper());
        }
        return handler;
    }

    protected RemoteListener findListener(IBinder binder) {
        return get(binder, RemoteListener.class);
    }

    protected void addListener(IBinder binder, RemoteListener listener) {
        add(binder, listener);
    }

    protected void removeListener(IBinder binder, RemoteListener listener) {
        remove(binder, listener);
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            for (Map.Entry<IBinder, IBinder.DeathRecipient> client : clients.entrySet()) {
                // Unlinking first means no recipient's binderDied fires after the service is gone.
                client.getKey().unlinkToDeath(client.getValue(), 0);
            }
            clients.clear();
            if (workThread != null) {
                // quitSafely lets messages already due run and drops those set for later.
                workThread.quitSafely();
            }
        }
        // Runs after the lock is released; KeepLiveService then drops the foreground notification.
        super.onDestroy();
    }
}
