/*
 * Bound service that runs one UDP messaging session and lets remote clients control it and listen
 * to it over Binder. start creates the shared UDPSocket under socketLock, fills UserSession with
 * device data and the local and server addresses, connects, announces the device online and starts
 * the FTP server; stop or a dead client tears all of this down. Client listeners are wrapped,
 * stored in the BaseRemoteService registry keyed by their binder, and added to the current socket.
 * Each wrapper remembers the socket it was made for, so registering again after a restart replaces
 * it.
 */
package com.dorbevan.aitelcomm.ipmsg;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.WifiUtils;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.R;
import com.dorbevan.aitelcomm.ipmsg.callback.Callback;
import com.dorbevan.aitelcomm.ipmsg.callback.StatusListener;
import com.dorbevan.aitelcomm.ipmsg.callback.MessageListener;
import com.dorbevan.aitelcomm.ipmsg.socket.udp.UDPSocket;
import com.dorbevan.aitelcomm.ipmsg.util.UserSession;

import org.swiftp.FTPServerService;

public class IpMsgService extends BaseRemoteService {
    /**
     * Null until start and after closeSocket; assigned and cleared only while holding socketLock.
     */
    private UDPSocket udpSocket;
    /**
     * Guards socket creation and teardown and the binder's register and unregister calls, so these
     * never interleave.
     */
    private Object socketLock = new Object();

    /**
     * A fresh instance is made on each bind, but all of them act on the service's single
     * udpSocket.
     */
    private class IpMsgBinder extends IpMsgManager.Stub {

        @Override
        public void start() {
            Logger.log("UDPSocket", "start service", LogLevel.RELEASE);
            synchronized (socketLock) {
                // Check and create happen under the lock, so a second start while a session exists
                // only logs and keeps the first socket.
                if (udpSocket != null) {
                    Logger.log("UDPSocket", "start service exist!!", LogLevel.RELEASE);
                    return;
                }
                udpSocket = new UDPSocket(context);
                getIconResId();
                UserSession.setImei(DeviceUtil2.getDeviceId(context));

                UserSession.setOnlineState(0);
                UserSession.setSoftVersion(DeviceUtil2.getAppVersionCode(context));
                UserSession.setRomVersion(DeviceUtil2.zeroValue());
                // Defaults apply while this device runs the hotspot
                String localIp = System.getProperty("hotspot.ip", "192.168.43.1");
                String serverIp = System.getProperty("hotspot.ip", "192.168.43.1");
                // With the hotspot off, both addresses come from WifiUtils and replace the
                // property defaults.
                if (!WifiUtils.getInstance(context).isHotspotEnabled()) {
                    localIp = WifiUtils.getInstance(context).getLocalIp();
                    serverIp = WifiUtils.getInstance(context).getServerIp();
                }
                Logger.log("UDPSocket", "local:" + localIp + ", server:" + serverIp, LogLevel.RELEASE);
                UserSession.setIpAddress(localIp);
                UserSession.setServerIpAddress(serverIp);
                // Connect, the online notice and the FTP start all run before the lock is
                // released, so a concurrent stop waits until start has finished.
                udpSocket.connectUDPSocket();
                udpSocket.notifyOnline();
                startFtpServer();
            }
        }

        @Override
        public void stop() {
            // Works whether or not a session exists; with no socket, closeSocket only logs and
            // leaves the field null.
            closeSocket();
        }

        @Override
        public boolean isRunning() {
            // Read once into a local without the lock, so the null check and the call use the same
            // instance even if closeSocket clears the field meanwhile. Returns false when not
            // started.
            UDPSocket socket = udpSocket;
            if (socket != null) {
                return socket.isRunning();
            }
            return false;
        }

        @Override
        public void registerReceiver(String s, final DataSendListener listener) {
            UDPSocket socket = udpSocket;
            if (socket != null) {
                socket.sendMessage(s, new MessageListener() {
                    @Override
                    public void onMessageReceived() {
                        if (listener != null) {
                            try {
                                listener.onSendSuccess();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onMessageFailed() {
                        if (listener != null) {
                            try {
                                listener.onSendFailure();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void registerCallback(DeviceStatusListener deviceStatusListener) {
            // Registration runs under socketLock so it sees a stable udpSocket; before start it
            // registers nothing.
            synchronized (socketLock) {
                createDeviceStatusListener(deviceStatusListener);
            }
        }

        @Override
        public void unregisterCallback(DeviceStatusListener deviceStatusListener) {
            synchronized (socketLock) {
                removeDeviceStatusListener(deviceStatusListener);
            }
        }

        @Override
        public void registerListener(DataReceiveListener dataReceiveListener) {
            synchronized (socketLock) {
                createDataReceiveListener(dataReceiveListener);
            }
        }

        @Override
        public void unregisterListener(DataReceiveListener dataReceiveListener) {
            synchronized (socketLock) {
                removeDataReceiveListener(dataReceiveListener);
            }
        }
    }

    /**
     * Adapts the socket's device status Callback to a client DeviceStatusListener. socket captures
     * udpSocket when the wrapper is built, and createDeviceStatusListener compares it to detect
     * wrappers left from an earlier session.
     */
    private final class DeviceStatusWrapper implements RemoteListener, Callback {

        DeviceStatusListener listener;
        final UDPSocket socket = udpSocket;

        public DeviceStatusWrapper(DeviceStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void binderDied() {
            // Release runs before closeSocket because removeDeviceStatusListener does nothing once
            // udpSocket is null. The session is then closed for all clients and the service is
            // asked to stop.
            releaseListener();
            closeSocket();
            stopSelf();
        }

        private void releaseListener() {
            if (listener != null) {
                IBinder binder = listener.asBinder();
                Logger.logWarn("IpMsgService", "binderDied, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
                removeDeviceStatusListener(listener);
            }
            // Cleared even when removal did nothing, so later events are dropped by the null
            // checks.
            listener = null;
        }

        @Override
        public void onDeviceOnline() {
            if (listener != null) {
                try {
                    listener.onDeviceOnline();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    releaseListener();
                }
            }
        }

        @Override
        public void onDeviceOffline() {
            if (listener != null) {
                try {
                    listener.onDeviceOffline();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    releaseListener();
                }
            }
        }
    }

    /**
     * Same pattern as DeviceStatusWrapper but for data. String events go to onStringReceived, int
     * events go to onIntReceived, and socket records the session the wrapper was registered with.
     */
    private final class DataReceiveListenerWrapper implements RemoteListener, StatusListener {

        DataReceiveListener listener;
        final UDPSocket socket = udpSocket;

        public DataReceiveListenerWrapper(DataReceiveListener listener) {
            this.listener = listener;
        }

        @Override
        public void onEvent(String str) {
            if (listener != null) {
                try {
                    listener.onStringReceived(str);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    releaseListener();
                }
            }
        }

        @Override
        public void onEvent(int param) {
            if (listener != null) {
                try {
                    listener.onIntReceived(param);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    releaseListener();
                }
            }
        }

        @Override
        public void binderDied() {
            // Ordered as in DeviceStatusWrapper: removal needs udpSocket still set, so it precedes
            // closeSocket and stopSelf.
            releaseListener();
            closeSocket();
            stopSelf();
        }

        private void releaseListener() {
            if (listener != null) {
                IBinder binder = listener.asBinder();
                Logger.logWarn("IpMsgService", "binderDied, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
                removeDataReceiveListener(listener);
            }
            listener = null;
        }
    }

    private void closeSocket() {
        synchronized (socketLock) {
            getIconResId();
            // Teardown happens only when a session exists: the FTP server is stopped, offline is
            // announced, then the socket is disconnected. The field is nulled either way, so
            // repeated calls only log and start can build a new socket.
            if (udpSocket != null) {
                stopFtpServer();
                udpSocket.notifyOffline();
                udpSocket.disconnectUDPSocket();
            }
            udpSocket = null;
            Logger.log("UDPSocket", "close service", LogLevel.RELEASE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IpMsgBinder();
    }

    @Override
    public int getAppNameResId() {
        return R.string.app_name;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }

    private void startFtpServer() {
        Context context = AitelcommApplication.getApplication();
        Intent intent = new Intent(context, FTPServerService.class);
        // Skips startService when FTPServerService reports it is already running.
        if (!FTPServerService.isRunning()) {
            context.startService(intent);
        }
    }

    private void stopFtpServer() {
        Context context = AitelcommApplication.getApplication();
        Intent intent = new Intent(context, FTPServerService.class);
        // Stops unconditionally; it is called from closeSocket only when a socket existed.
        context.stopService(intent);
    }

    private void removeDeviceStatusListener(DeviceStatusListener deviceStatusListener) {
        IBinder binder = deviceStatusListener.asBinder();
        // Looks up the wrapper by the client's binder. Nothing happens unless it is a
        // DeviceStatusWrapper and a session exists, and it is removed from the current socket
        // rather than the one it recorded.
        BaseRemoteService.RemoteListener remoteListener = findListener(binder);
        if (remoteListener != null && remoteListener instanceof DeviceStatusWrapper) {
            if (udpSocket != null) {
                udpSocket.removeDeviceStatusListener((Callback) remoteListener);
                super.removeListener(binder, remoteListener);
                Logger.log("IpMsgService", "removeDeviceStatusReceiver, binder:" + binder, LogLevel.RELEASE);
            }
        }
    }

    /**
     * Returns the existing wrapper for this binder when it belongs to the current socket, so
     * registering twice adds nothing. Example: a client registers with socket A, stop and start
     * create socket B, and the client registers again; the found wrapper's socket is A, not B, so
     * it is dropped from the registry and a new one is added to B. Returns null when no session
     * exists. A binder already mapped to a listener of another type gets that listener back
     * unchanged.
     */
    private BaseRemoteService.RemoteListener createDeviceStatusListener(DeviceStatusListener medeviceStatusListener) {
        IBinder binder = medeviceStatusListener.asBinder();
        BaseRemoteService.RemoteListener remoteListener = findListener(binder);
        if (remoteListener instanceof DeviceStatusWrapper && ((DeviceStatusWrapper) remoteListener).socket != udpSocket) {
            super.removeListener(binder, remoteListener);
            remoteListener = null;
        }
        if (remoteListener == null) {
            if (udpSocket != null) {
                remoteListener = new DeviceStatusWrapper(medeviceStatusListener);
                super.addListener(binder, remoteListener);
                udpSocket.addDeviceStatusListener((Callback) remoteListener);
                Logger.log("IpMsgService", "createDeviceStatusReceiver , locationListener:" + medeviceStatusListener + " ,binder:" + binder);
            }
        }

        return remoteListener;
    }

    /**
     * Only a DataReceiveListenerWrapper found for this binder is removed, and only while a session
     * exists.
     */
    private void removeDataReceiveListener(DataReceiveListener deviceStatusListener) {
        IBinder binder = deviceStatusListener.asBinder();
        BaseRemoteService.RemoteListener remoteListener = findListener(binder);
        if (remoteListener != null && remoteListener instanceof DataReceiveListenerWrapper) {
            if (udpSocket != null) {
                udpSocket.removeDataReceiverListener((DataReceiveListenerWrapper) remoteListener);
                super.removeListener(binder, remoteListener);
                Logger.log("IpMsgService", "removeDataReceiverListener, binder:" + binder, LogLevel.RELEASE);
            }
        }
    }

    /**
     * Mirrors createDeviceStatusListener for data listeners: a wrapper from an older socket is
     * replaced, a current one is reused, and null is returned before start.
     */
    private BaseRemoteService.RemoteListener createDataReceiveListener(DataReceiveListener medeviceStatusListener) {
        IBinder binder = medeviceStatusListener.asBinder();
        BaseRemoteService.RemoteListener remoteListener = findListener(binder);
        if (remoteListener instanceof DataReceiveListenerWrapper && ((DataReceiveListenerWrapper) remoteListener).socket != udpSocket) {
            super.removeListener(binder, remoteListener);
            remoteListener = null;
        }
        if (remoteListener == null) {
            if (udpSocket != null) {
                remoteListener = new DataReceiveListenerWrapper(medeviceStatusListener);
                super.addListener(binder, remoteListener);
                udpSocket.addDataReceiverListener((DataReceiveListenerWrapper) remoteListener);
                Logger.log("IpMsgService", "createDataReceiverListener , locationListener:" + medeviceStatusListener + " ,binder:" + binder, LogLevel.RELEASE);
            }
        }

        return remoteListener;
    }
}
