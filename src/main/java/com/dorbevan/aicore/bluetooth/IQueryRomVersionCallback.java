/*
 * Lets a callback implement romVersoin instead of onRomVersion: the Stub forwards every
 * onRomVersion call to romVersoin with the same version string, unchanged, null included.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.RemoteException;

/**
 * QueryRomVersionCallback under the method name older clients use.
 */
public interface IQueryRomVersionCallback extends QueryRomVersionCallback {

    void romVersoin(String version) throws RemoteException;

    abstract class Stub extends QueryRomVersionCallback.Stub implements IQueryRomVersionCallback {
        @Override
        public void onRomVersion(String version) throws RemoteException {
            romVersoin(version);
        }
    }
}
