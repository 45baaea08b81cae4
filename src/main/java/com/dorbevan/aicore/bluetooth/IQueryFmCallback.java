/*
 * Lets a callback implement fmFrequency instead of onFmResult: the Stub forwards every onFmResult
 * call to fmFrequency with the same frequency, unchanged.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.RemoteException;

/**
 * QueryFmCallback under the method name older clients use.
 */
public interface IQueryFmCallback extends QueryFmCallback {

    void fmFrequency(int frequency) throws RemoteException;

    abstract class Stub extends QueryFmCallback.Stub implements IQueryFmCallback {
        @Override
        public void onFmResult(int frequency) throws RemoteException {
            fmFrequency(frequency);
        }
    }
}
