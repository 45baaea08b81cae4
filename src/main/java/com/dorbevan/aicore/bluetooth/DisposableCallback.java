/*
 * Ties a set of remote callbacks that wait for one reply to a LoopTask queued on a
 * SequentialTaskQueue. registerCallback adds the callback and queues the task. onResponse takes
 * the task off the queue and delivers the value to each registered callback once. clear removes
 * the task, kills the callback list, and nulls it, after which every method returns early. The
 * queue is held weakly, so each use checks that it still exists.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import java.lang.ref.WeakReference;

/**
 * 约束该回调只被回调一次，
 */
public class DisposableCallback<E extends ICommRespCallback>
{
    /**
     * Gets "-" plus the constructor's tag appended when that tag is non-empty, as in
     * "DisposableCallback-scan".
     */
    private String                          tag              = "DisposableCallback";
    private RemoteCallbackList<E>           callbackList     = null;
    private LoopTask pendingTask;
    /**
     * Stays null when the constructor receives no queue. In that case tasks are neither added nor
     * removed.
     */
    private WeakReference<SequentialTaskQueue> queue            = null;

    public DisposableCallback(String tag, SequentialTaskQueue queue2)
    {
        callbackList = new RemoteCallbackList<>();
        if( !TextUtils.isEmpty( tag ) )
        {
            this.tag += "-" + tag;
        }
        if ( queue2 != null )
        {
            this.queue = new WeakReference<>( queue2 );
        }
    }


    /**
     * 接收到回执是调用,将会回调给上层
     */
    public void onResponse( int value )
    {
        // Copies the field into a local because clear sets the field to null.
        RemoteCallbackList<E> callbackList = this.callbackList;
        if ( callbackList == null )
        {
            Logger.error( tag, "receiveResponse(), mCallbackList is null" );
            return;
        }

        // Once the reply arrives, the pending task is taken off the queue and forgotten.
        if ( queue != null && queue.get() != null && pendingTask != null )
        {
            queue.get().removeTask( pendingTask );
            pendingTask = null;
        }

        // Each callback is unregistered just before it is called, so every registration gets at
        // most one response, and a callback that registers again from its own response keeps
        // that new registration.
        synchronized ( callbackList )
        {
            // beginBroadcast returns the number of registered callbacks and must be paired with
            // the finishBroadcast below.
            int num = callbackList.beginBroadcast();
            Logger.info( tag, "receiveResponse(), num:" + num + ", value:" + value );
            for ( int i = 0; i < num; i++ )
            {
                E callback = callbackList.getBroadcastItem( i );
                if ( callback != null )
                {
                    callbackList.unregister( callback );
                    try
                    {
                        callback.onResponse( value );
                    }
                    catch ( RemoteException e )
                    {
                        // A failed remote call is printed and the loop goes on to the remaining
                        // callbacks.
                        e.printStackTrace();
                    }
                }
            }
            callbackList.finishBroadcast();
        }
    }

    public void registerCallback( E callback, LoopTask task )
    {
        RemoteCallbackList<E> callbackList = this.callbackList;
        // With no task, the callback is not registered at all.
        if ( callbackList == null || task == null )
        {
            return;
        }

        Logger.debug( tag, "registerCallback()" );
        callbackList.register( callback );
        // Only the most recent task is kept for removal by onResponse and clear.
        pendingTask = task;
        if ( queue != null && queue.get() != null )
        {
            queue.get().addTask( pendingTask );
        }
    }

    public void clear()
    {
        if ( callbackList == null )
        {
            return;
        }

        // Locks the same list object that onResponse locks, so the list cannot be killed in the
        // middle of a broadcast.
        synchronized ( callbackList )
        {
            Logger.debug( tag, "clear()" );
            if ( queue != null && queue.get() != null )
            {
                queue.get().removeTask( pendingTask );
                pendingTask = null;
            }
            // kill unregisters every callback. Nulling the field makes later onResponse,
            // registerCallback and clear calls return early.
            callbackList.kill();
            callbackList = null;
        }
    }
}
