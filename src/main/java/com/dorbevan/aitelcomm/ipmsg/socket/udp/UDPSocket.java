/*
 * Runs a UDP messaging link between the local user and at most one remote peer. connectUDPSocket
 * binds the socket and starts a receive thread (run) and a heartbeat timer. run decodes each
 * datagram as GBK text into an IPMSGProtocol and hands packets from other devices to
 * processMessage, which switches on the command number to track the peer, reply and notify
 * listeners. All outgoing packets go through the sendUDPdata overloads, which serialize to JSON
 * and send from a worker pool. The receive thread, timer and pool threads share mRemoteUser,
 * mLocalUser and the static lastRecvTimeStamp, whose age decides whether a heartbeat is sent or
 * the peer is dropped.
 */
package com.dorbevan.aitelcomm.ipmsg.socket.udp;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.DateUtil;
import com.dorbevan.aibase.common.TimerCheck;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.phone.WifiUtils;
import com.dorbevan.aitelcomm.ipmsg.bean.Entity;
import com.dorbevan.aitelcomm.ipmsg.bean.Message;
import com.dorbevan.aitelcomm.ipmsg.bean.Users;
import com.dorbevan.aitelcomm.ipmsg.listener.DataReceiveListener;
import com.dorbevan.aitelcomm.ipmsg.listener.DataSendListener;
import com.dorbevan.aitelcomm.ipmsg.listener.DeviceStatusListener;
import com.dorbevan.aitelcomm.ipmsg.util.UserSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as its own receive-loop Runnable: startUDPSocketThread wraps this object in a Thread, so
 * run executes off the caller's thread.
 */
public class UDPSocket implements Runnable {
    /**
     * 日志标签
     */
    private static final String TAG = "UDPSocket";

    /**
     * Receive capacity in bytes; DatagramSocket.receive discards anything past it, so a 1500-byte
     * packet would reach the parser cut to 1024 bytes.
     */
    private static final int BUFFERLENGTH = 1024; //静态变量， 进行静态初始化

    /**
     * E.g. 4 cores give a pool of 20 send threads; connectUDPSocket uses the same formula when it
     * rebuilds the pool.
     */
    private static final int POOL_SIZE = 5; // 线程池大小为CPU的总个数乘以5
    private static byte[] sendBuffer = new byte[BUFFERLENGTH];
    /**
     * Backing array of receiveDatagramPacket; run decodes straight from it, so its contents last
     * only until the next receive.
     */
    private static byte[] receiveBuffer = new byte[BUFFERLENGTH];

    /**
     * UDP发送包
     */
    private DatagramPacket sendDatagramPacket;
    /**
     * UDP接收包
     */
    private DatagramPacket receiveDatagramPacket;
    /**
     * UDP Socket
     */
    private DatagramSocket linkUDPSocket;
    /**
     * UDP监听解析线程
     */
    private Thread receiveUDPThread;

    /**
     * Loop condition for run; set just before the thread starts, cleared by stopUDPSocketThread or
     * a failed receive.
     */
    private boolean isThreadRunning;

    /**
     * Context
     */
    private Context mContext;

    /**
     * 广播地址
     */
    private String BROADCASTIP;
    /**
     * 本地用户
     */
    private Users mLocalUser;
    /**
     * 远程用户
     */
    private Users mRemoteUser;
    /**
     * 监听器列表
     */
    private ArrayList<DeviceStatusListener> mListenerList;
    /**
     * 数据监听器列表
     */
    private ArrayList<DataReceiveListener> mDataListenerList;

    private ExecutorService executor;

    public UDPSocket(Context context) {
        mContext = context;
        // Target for online and offline notices and for heartbeats while no peer is known;
        // overridable through the hotspot.broadcast system property.
        BROADCASTIP = System.getProperty("hotspot.broadcast", "192.168.43.255");
        mListenerList = new ArrayList<>();
        mDataListenerList = new ArrayList<>();
        // CPU核数
        int cpuNums = Runtime.getRuntime().availableProcessors();
        executor =  Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
        // Starting the clock here keeps the timer's first check from treating the link as already
        // timed out.
        lastRecvTimeStamp = System.currentTimeMillis();
    }

    @Override
    public void run() {

        /*
        DatagramPacket包含：
            发送端的IP地址和端口号;
            接收端的IP地址和端口号;
            要发送/接收的数据
        */

        // 一直运行
        while (isThreadRunning) {

            try {
                //接收UDP数据包数据，并将它存储在缓冲区,receiveDatagramPacket的长度在每次处理结束后重置
                AILog.d(TAG, "start receive==================");
                // Blocks until a datagram arrives; closing the socket in disconnectUDPSocket makes
                // this throw, which is what ends the loop, since interrupt() does not unblock a
                // plain DatagramSocket.
                linkUDPSocket.receive(receiveDatagramPacket);
                AILog.d(TAG, "end receive******************");
            } catch (IOException e) {

                //产生异常，表示socket已经处于关闭状态，回收资源
                isThreadRunning = false;
                // Clearing the packet makes the next connectUDPSocket build a fresh one.
                receiveDatagramPacket = null;

                //关闭
                if (linkUDPSocket != null) {
                    linkUDPSocket.close();
                    linkUDPSocket = null;
                }
                receiveUDPThread = null;
                AILog.e(TAG, "UDP数据包接收失败！线程停止");
                e.printStackTrace();
                return;
            }

            //如果接收到数据
            if (receiveDatagramPacket != null && receiveDatagramPacket.getLength() != 0) {

                //接收到服务器发过来的数据：字节数组->字符串
                String UDPListenResStr = "";
                try{
                    //以GBK的编码方式解码数据包
                    UDPListenResStr = new String(receiveBuffer, 0, receiveDatagramPacket.getLength(), "gbk");
                    AILog.d(TAG, UDPListenResStr);
                } catch (UnsupportedEncodingException e) {
                    AILog.e(TAG, "系统不支持GBK编码");
                } catch (Exception e) {
                    AILog.e(TAG, "解密失败");
                }

                //将解码的字符串转换为IPMSGProtocol对象,解析得到的字符串
                IPMSGProtocol ipmsgRes = new IPMSGProtocol(UDPListenResStr);
                int commandNo = ipmsgRes.getCommandNo();
                String senderIMEI = ipmsgRes.getSenderIMEI();
                String senderIp = receiveDatagramPacket.getAddress().getHostAddress();
                //判断发送者是否是本机用户，若不是则进行解析
                if (!UserSession.isImei(senderIMEI)) {
                    processMessage(commandNo, ipmsgRes, senderIMEI, senderIp);
                }

                //重新初始化接收UDP数据包数据的参数
                if (receiveDatagramPacket != null) {
                    // receive shrinks the packet length to each datagram's size; without this
                    // reset, a 200-byte packet followed by a 500-byte one would deliver only 200
                    // bytes of the second.
                    receiveDatagramPacket.setLength(BUFFERLENGTH);
                }
            }else{
                AILog.e(TAG, "无法接收UDP数据或者接收到的UDP数据为空");
            }
        }

        //回收接收UDP包相关资源
        receiveDatagramPacket = null;
        //关闭
        if (linkUDPSocket != null) {
            linkUDPSocket.close();
            linkUDPSocket = null;
        }
        receiveUDPThread = null;
    }

    private void processMessage(int commandNo, IPMSGProtocol ipmsgRes, String senderIMEI, String senderIp) {
        // Any packet from another device counts as a sign of life, so the timeout clock restarts
        // here.
        lastRecvTimeStamp = System.currentTimeMillis();
        mLocalUser = UserSession.getUser();
        // Follows the peer's current unicast address, but never moves it to the broadcast address.
        if (mRemoteUser != null && !BROADCASTIP.equals(senderIp)) {
            mRemoteUser.setIpaddress(senderIp);
        }
        //根据不同的命令进行不同的处理
        switch (commandNo) {
            case 1:
                AILog.i(TAG, "收到上线通知");
                addUser(ipmsgRes);
                // The announcer gets command 3 carrying the local user, sent back to the address
                // the notice came from.
                sendUDPdata(3, receiveDatagramPacket.getAddress(), mLocalUser, null);
                AILog.i(TAG, "成功发送上线应答");
                break;
            case 2:
                removeOnlineUser(senderIMEI);
                AILog.i(TAG, "成功删除imei为" + senderIMEI + "的用户");
                break;
            case 3:
                AILog.i(TAG, "收到上线应答");
                addUser(ipmsgRes);
                break;
            case 32:
                AILog.i(TAG, "收到MSG消息", LogLevel.RELEASE);
                Message msg = (Message)ipmsgRes.getAddObject();
                switch (msg.getContentType()) {
                    case TEXT:
                        // Only text content is acknowledged, with command 33 carrying the received
                        // packet number; other content types are ignored.
                        sendUDPdata(33, senderIp, ipmsgRes.getPacketNo(), null);
                        //TODO：收到消息提醒的处理
                        notifyMessageReceived(msg.getMsgContent());
                        break;
                    default:
                        break;
                }
                break;
            case 51:       //HeartBreak
                AILog.i(TAG, "收到心跳包");
                // A heartbeat from an unknown device acts like an online notice: the sender
                // becomes the peer and gets command 3. A known peer gets command 52.
                if (mRemoteUser == null) {
                    AILog.i(TAG, "当前没有连接用户 心跳包上线");
                    addUser(ipmsgRes);
                    sendUDPdata(3, senderIp, mLocalUser, null);
                    AILog.i(TAG, "成功发送上线应答");
                } else {
                    AILog.i(TAG, "发送心跳应答");
                    sendUDPdata(52, senderIp, mLocalUser, null);
                    AILog.i(TAG, "成功发送心跳应答");
                }
                break;
            case 52:      // HeartBreak Response
                AILog.i(TAG, "收到心跳应答");
                // A heartbeat reply with no peer set also establishes one, e.g. when a device
                // answers the broadcast heartbeat sent after the timer dropped the peer.
                if (mRemoteUser == null) {
                    AILog.i(TAG, "当前没有连接用户 心跳包上线");
                    addUser(ipmsgRes);
                    sendUDPdata(3, senderIp, mLocalUser, null);
                    AILog.i(TAG, "成功发送上线应答");
                }
                break;
            default:
                AILog.i(TAG, "收到命令：" + commandNo);
                msg = (Message)ipmsgRes.getAddObject();
                // Unrecognized commands reach every data listener unless processCommand consumes
                // them.
                boolean isHandled = processCommand(commandNo, msg);
                if (!isHandled) {
                    //TODO:通知其他数据处理，用于处理其他命令
                    notifyCommandReceived(commandNo);
                }
                break;
        }
    }

    /**
     * Returns true only for 112 and 113, which are swallowed; any other number returns false so
     * processMessage forwards it.
     */
    private boolean processCommand(int commandNo, Message msg) {
        boolean isHandled = true;
        switch (commandNo) {
            // 这些命令在此处被消费，不再通知监听器
            case 112:
            case 113:
                break;
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    /**
     * 連接UDP Socket
     */
    public void connectUDPSocket() {
        mLocalUser = UserSession.getUser();
        // A shut-down pool rejects all tasks, so a reconnect after disconnectUDPSocket needs a new
        // one.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * POOL_SIZE);
        }

        try {

            //初始化linkUDPSocket，并绑定2417端口
            linkUDPSocket = new DatagramSocket(2417);
            AILog.i(TAG, "connectUDPSocket() 绑定端口成功");

            // The packet is reused across receives and rebuilt only after run has cleared it.
            if (receiveDatagramPacket == null) {
                //创建数据包，当前用于接收,从receiveBuffer的首字节到最后一个字节全部用来接收
                receiveDatagramPacket = new DatagramPacket(receiveBuffer, BUFFERLENGTH);
            }

            //启动UDP Socket线程
            startUDPSocketThread();

        } catch (SocketException e) {
            e.printStackTrace();

        }
    }

    /**
     * 關閉UDP Socket
     */
    public void disconnectUDPSocket() {
        // 退出UDP监听线程
        stopUDPSocketThread();

        // 退出UDP Socket
        if (linkUDPSocket != null) {
            linkUDPSocket.close();
            linkUDPSocket = null;
        }
        // Until connectUDPSocket rebuilds the pool, every send reports onError through
        // RejectedExecutionException.
        executor.shutdown();
    }

    /**
     * 啟動UDP Socket线程
     */
    private void startUDPSocketThread() {
        // Prevents a second receive thread and timer when connect is called while already running.
        if (receiveUDPThread == null) {
            receiveUDPThread = new Thread(this);
            // Set before start so run does not see false and exit at once.
            isThreadRunning = true;
            receiveUDPThread.start();

            heartBreakTimer = new HeartBreakTimer();
            heartBreakTimer.start(-1, 20 * 1000);
            AILog.i(TAG, "startUDPSocketThread() 线程启动成功");
        }
    }

    /**
     * 停止UDP Socket线程
     */
    private void stopUDPSocketThread() {
        // This stops the loop only after the current receive returns; the socket close in
        // disconnectUDPSocket is what unblocks it.
        isThreadRunning = false;
        if (heartBreakTimer != null) {
            heartBreakTimer.exit();
        }
        if (receiveUDPThread != null) {
            receiveUDPThread.interrupt();
        }
        receiveUDPThread = null;
        AILog.i(TAG, "stopUDPSocketThread() 线程停止成功");
    }

    /**
     * Static, so every instance and delayHeartBreak share one clock.
     */
    private static long lastRecvTimeStamp;

    private class HeartBreakTimer extends TimerCheck {

        @Override
        public void doTimerCheckWork() {
            // Two thresholds on the silence. With the last packet at t=0, a check at t=25 s sends
            // a heartbeat, and one at t=105 s clears the peer and fires onDeviceOffline.
            long duration = System.currentTimeMillis() - lastRecvTimeStamp;
            if (duration > 100 * 1000) {
                AILog.d(TAG, "心跳包超时， 通知下线");
                if (mRemoteUser != null) {
                    AILog.d(TAG, "用户存在, 发送下线通知");
                    mRemoteUser = null;
                    notifyDeviceOffline();
                }
                // Resetting the clock keeps the offline branch from repeating on every check;
                // heartbeats resume once 20 s more pass.
                lastRecvTimeStamp = System.currentTimeMillis();
            } else if (duration > 20 * 1000) {
                AILog.d(TAG, "发送心跳包");
                sendHeartBreakMessage();
            }

        }

        @Override
        public void doTimeOutWork() {

        }
        private void sendHeartBreakMessage() {
            // If this device hosts the hotspot, its own session IP becomes the hotspot address;
            // otherwise that address is stored as the server and the peer is pointed at it.
            if (WifiUtils.getInst(mContext).isWifiApEnabled()) {
                UserSession.setIpAddress(System.getProperty("hotspot.ip", "192.168.43.1"));
            } else {
                UserSession.setServerIpAddress(System.getProperty("hotspot.ip", "192.168.43.1"));
                if (mRemoteUser != null) {
                    mRemoteUser.setIpaddress(System.getProperty("hotspot.ip", "192.168.43.1"));
                }
            }
            mLocalUser = UserSession.getUser();
            // With no peer the heartbeat is broadcast, so any listening device can answer and
            // become the peer.
            if (mRemoteUser != null) {
                sendUDPdata(51, mRemoteUser.getIpaddress(), mLocalUser, null);
            } else {
                sendUDPdata(51, BROADCASTIP, mLocalUser, null);
            }
        }
    }
    private HeartBreakTimer heartBreakTimer;

    /**
     * Restarts the silence clock as if a packet had arrived, postponing both the heartbeat and the
     * offline timeout.
     */
    public static void delayHeartBreak() {
        lastRecvTimeStamp = System.currentTimeMillis();
    }
    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessage(String message, final DataSendListener dataSendListener) {
        // With no peer, onError fires at once on the calling thread; otherwise the result comes
        // later from a pool thread.
        if (mRemoteUser == null) {
            if (dataSendListener != null) {
                dataSendListener.onError();
            }
        } else {
            String nowtime = DateUtil.getNowDateString();
            Message msg = new Message(mLocalUser.getIMEI(), nowtime, message, Message.CONTENT_TYPE.TEXT);
            sendUDPdata(32, mRemoteUser.getIpaddress(), msg, dataSendListener);
        }
    }


    private void sendUDPdata(final int commandNo, String targetIP, final DataSendListener dataSendListener) {
        sendUDPdata(commandNo, targetIP, null, dataSendListener);
    }

    private void sendUDPdata(final int commandNo, InetAddress targetIP, final Object addData, final DataSendListener dataSendListener) {
        sendUDPdata(commandNo, targetIP.getHostAddress(), addData, dataSendListener);
    }

    private void sendUDPdata(final int commandNo, String targetIP, final Object addData, final DataSendListener dataSendListener) {
        IPMSGProtocol ipmsgProtocol = null;
        String imei = UserSession.getImei();
        // Chooses the payload form by type: null gives a header-only packet, and an Entity or
        // String is embedded. Any other type leaves ipmsgProtocol null, so the send task throws
        // and reports onError.
        if (addData == null) {
            ipmsgProtocol = new IPMSGProtocol(imei, commandNo);
        } else if (addData instanceof Entity) {
            ipmsgProtocol = new IPMSGProtocol(imei, commandNo, (Entity) addData);
        } else if (addData instanceof String) {
            ipmsgProtocol = new IPMSGProtocol(imei, commandNo, (String) addData);
        }
        sendUDPdata(ipmsgProtocol, targetIP, dataSendListener);
    }

    private void sendUDPdata(final IPMSGProtocol ipmsgProtocol, final String targetIP, final DataSendListener dataSendListener) {
        try {
        // Network I/O runs on the pool because Android forbids it on the main thread; each call is
        // an independent task, so packets may leave in any order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress targetAddr = InetAddress.getByName(targetIP);
                    AILog.d(TAG, "send to:" + targetIP);
                    if (mRemoteUser != null) {
                        AILog.d(TAG, "remote:" + mRemoteUser.getIpaddress());
                    }
                    if (mLocalUser != null) {
                        AILog.d(TAG, "local:" + mLocalUser.getIpaddress());
                    }
                    AILog.d(TAG, ipmsgProtocol.getProtocolJSON());
                    //TODO 对UDP数据包进行加密
                    byte[] sendBuffer=ipmsgProtocol.getProtocolJSON().getBytes("gbk");

                    //创建一个数据报用于发送，其中指定了数据：发送字节缓冲区sendBuffer，数据长度为sendBuffer.length，接收地址，端口
                    DatagramPacket sendDatagramPacket = new DatagramPacket(sendBuffer, sendBuffer.length, targetAddr, 2417);

                    //用UDP Socket发送报
                    linkUDPSocket.send(sendDatagramPacket);
                    AILog.i(TAG, "sendUDPdata() 数据发送成功");
                    if (dataSendListener != null) {
                        dataSendListener.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AILog.e(TAG, "sendUDPdata() 发送UDP数据包失败", LogLevel.RELEASE);
                    if (dataSendListener != null) {
                        dataSendListener.onError();
                    }
                }
            }
        });
        } catch (RejectedExecutionException e) {
            // The refusal is reported synchronously on the caller's thread.
            if (dataSendListener != null) {
                dataSendListener.onError();
            }
        }
    }
    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addDeviceStatusListener(DeviceStatusListener listener) {
        mListenerList.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeDeviceStatusListener(DeviceStatusListener listener) {
        mListenerList.remove(listener);
    }

    /**
     * 添加数据接收监听器
     */
    public void addDataReceiverListener(DataReceiveListener dataReceiveListener) {
        AILog.d(TAG, "addDataReceiverListener");
        mDataListenerList.add(dataReceiveListener);
    }

    /**
     * 移除数据接收监听器
     */
    public void removeDataReceiverListener(DataReceiveListener dataReceiveListener) {
        AILog.d(TAG, "removeDataReceiverListener");
        mDataListenerList.remove(dataReceiveListener);
    }

    /**
     * Callbacks run on whichever thread raised the event: the receive thread, the timer, or the
     * caller.
     */
    private void notifyDeviceOnline() {
        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onDeviceOnline();
        }
    }

    private void notifyDeviceOffline() {
        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onDeviceOffline();
        }
    }

    private void notifyMessageReceived(String msg) {
        AILog.d(TAG, " notifyMessageReceived  Listener = " + mDataListenerList.size(), LogLevel.RELEASE);
        // 只通知第一个数据接收监听器
        int i = 0;
        // With no data listeners the text is dropped; with several, only the one at index 0 is
        // told.
        if (i < mDataListenerList.size()) {
            mDataListenerList.get(i).onMessageReceived(msg);
        }
    }

    private void notifyCommandReceived(int command) {
        for (int i = 0; i < mDataListenerList.size(); i++) {
            mDataListenerList.get(i).onCommandReceived(command);
        }
    }

    public void notifyOnline() {
        mLocalUser = UserSession.getUser();
        sendUDPdata(1, BROADCASTIP, mLocalUser, null);
        AILog.i(TAG, "notifyOnline() 上线通知成功");
    }

    public void notifyOffline() {
        // The peer is cleared only after the broadcast is sent, on a pool thread, while listeners
        // hear offline immediately below whatever the outcome.
        sendUDPdata(2, BROADCASTIP, new DataSendListener() {
            @Override
            public void onSuccess() {
                mRemoteUser = null;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError() {

            }
        });
        AILog.i(TAG, "notifyOffline() 下线通知成功");
        //TODO:暂时在此处添加listener处理
        notifyDeviceOffline();
    }

    private void addUser(IPMSGProtocol ipmsgProtocol) {
        String receiveIMEI = ipmsgProtocol.getSenderIMEI();
        //判断用户是否是登录用户即自己,排除自己
        if (!UserSession.isImei(receiveIMEI)) {
            // The payload is taken to be a Users object; the sender IMEI serves only the self
            // check and logging.
            Users newUser = (Users) ipmsgProtocol.getAddObject();
            addOnlineUser(receiveIMEI, newUser);
        }
        AILog.i(TAG, "成功添加imei为" + receiveIMEI + "的用户");
    }

    /**
     * 添加在线用户
     *
     * @param imei
     * @param users
     */
    public synchronized void addOnlineUser(String imei, Users users) {
        //用户不存在,则添加
        if (mRemoteUser == null || !TextUtils.equals(mRemoteUser.getIMEI(), users.getIMEI())) {
            // Reached only when no peer is set or the IMEI differs, so repeated notices or
            // heartbeats from the same device do not re-fire onDeviceOnline, while a different
            // device replaces the peer.
            mRemoteUser = users;
            notifyDeviceOnline();
            AILog.d(TAG, "addUser | id：" + imei);
        }
    }

    /**
     * 删除用户
     *
     * @param imei
     */
    public void removeOnlineUser(String imei) {
        // Only one peer is tracked, so it is cleared whatever IMEI is given; the argument is only
        // logged.
        mRemoteUser = null;
        notifyDeviceOffline();
        AILog.d(TAG, "removeUser | id：" + imei);
    }

    public boolean isRunning() {
        return isThreadRunning;
    }

    public boolean hasConnected() {
        // Means a peer is known, not that the socket is open.
        return mRemoteUser != null;
    }
}
