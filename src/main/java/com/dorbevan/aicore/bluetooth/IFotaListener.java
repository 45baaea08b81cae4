package com.dorbevan.aicore.bluetooth;

import android.os.RemoteException;

/**
 * FotaListener under the method names older clients use: transfer progress, the transfer status
 * and the FOTA link's connection state.
 */
public interface IFotaListener extends FotaListener {

    void progress(int percent) throws RemoteException;

    void onStatusReceived(int status) throws RemoteException;

    void sppConnectionState(int state) throws RemoteException;

    abstract class Stub extends FotaListenerStub implements IFotaListener {
        @Override
        public void onProgress(int progress) throws RemoteException {
            progress(progress);
        }

        @Override
        public void onError(int status) throws RemoteException {
            onStatusReceived(status);
        }

        @Override
        public void onComplete(int state) throws RemoteException {
            sppConnectionState(state);
        }
    }
}
