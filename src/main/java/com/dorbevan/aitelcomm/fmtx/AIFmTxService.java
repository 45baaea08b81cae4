/*
 * Bound service that lets other processes drive the FM transmitter. onBind returns a new binder on
 * each call, and each binder method forwards to one call on the shared FmTxManager singleton,
 * which holds all transmitter state. When the manager field is null the binder returns a fixed
 * fallback of 0, -1 or 987 instead, except getStereo, which has no such check. getAppNameRes and
 * getIconRes supply this app's name string and launcher icon.
 */
package com.dorbevan.aitelcomm.fmtx;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aitelcomm.R;
import com.dorbevan.aitelcomm.fmtx.callback.FmtxCallback;

/**
 * Description: 发射控制的Service
 */
public class AIFmTxService extends BaseRemoteService {

    private FmTxManager fmTxManager;

    /**
     * FmTxManager.getInstance creates the singleton on first use, so every binder and every bind
     * share one state.
     */
    public AIFmTxService() {
        fmTxManager = FmTxManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FmTxBinder();
    }

    /**
     * Each binder method maps to a manager call with a different name: getFrequency turns on,
     * getPower turns off, getChannel starts and getMode stops transmission, start pauses, stop
     * resumes, getState searches, registerListener sets the frequency, getVersion returns the
     * cached status, getStrength the current frequency and getStereo the status the service
     * reports.
     */
    private class FmTxBinder extends FmTxManager2.Stub {
        @Override
        public int getFrequency() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.turnOn();
            }
            return 0;
        }

        @Override
        public int getPower() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.turnOff();
            }
            return 0;
        }

        @Override
        public int getChannel() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.startPlay();
            }
            return -1;
        }

        @Override
        public int getMode() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.stopPlay();
            }
            return -1;
        }

        @Override
        public void start() throws RemoteException {
            if (fmTxManager != null){
                fmTxManager.pause();
            }
        }

        @Override
        public void stop() throws RemoteException {
            if (fmTxManager != null){
                fmTxManager.resume();
            }
        }

        @Override
        public int getState() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.search();
            }
            return 987;
        }

        @Override
        public int registerListener(int frequency, final IFmTxFreqListener listener) throws RemoteException {
            if (fmTxManager != null){
                // The wrapper relays a confirmed frequency to the remote listener; a
                // RemoteException from a gone client is printed and dropped so it does not escape
                // into the manager's frequency-setting path.
                return fmTxManager.setFrequency(frequency, new FmtxCallback() {
                    @Override
                    public void onFmtxEvent(final int freq) {
                        if (listener != null){
                            try {
                                listener.onFreqChanged(freq);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            // Always 0, whatever setFrequency returned and whether the manager exists.
            return 0;
        }

        @Override
        public int getVersion() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.getFmTxStatus();
            }
            return 0;
        }

        @Override
        public int getStrength() throws RemoteException {
            if (fmTxManager != null){
                return fmTxManager.getFreq();
            }
            return 0;
        }

        @Override
        public int getStereo() throws RemoteException {
            return fmTxManager.getStatus();
        }
    }

    @Override
    public int getAppNameRes() {
        return R.string.app_name;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }
}
