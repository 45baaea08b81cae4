/*
 * Runs a socket server on port 4747 that accepts length-prefixed JSON commands and passes each one
 * to AutoTestExecutor. Incoming packets are framed by HeaderDecoder, a 4-byte big-endian body
 * length followed by the body. onClientRead turns the UTF-8 body into a TestModel, and the
 * executor's replies go out through responseMessage. start must run before stop or
 * responseMessage, since both use socketServer.
 */
package com.dorbevan.autotest.auto;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.autotest.auto.data.AutoTesterMsg;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerManager;
import com.xuhao.didi.socket.server.action.ServerActionAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * @description: 自动化测试
 */
public class AutoTestServer implements com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientIOCallback {


    /**
     * Volatile so that the double-checked locking in getInstance cannot let another thread see a
     * partly built instance.
     */
    private static volatile AutoTestServer instance;
    private IServerManager socketServer;
    /**
     * Non-loopback clients can still connect, but no IO callback is added for them, so their
     * packets never reach onClientRead.
     */
    private ServerActionAdapter eventAdapter = new ServerActionAdapter() {
        @Override
        public void onClientConnected(IClient client, int serverPort, com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool clientPool) {
            // only clients on this device (adb forward) may send test commands
            if (isLoopback(client.getHostIp())) {
                client.addIOCallback(AutoTestServer.this);
            }
        }
    };

    private AutoTestServer() {
        com.xuhao.didi.core.utils.SLog.setIsDebug(true);
    }

    public static AutoTestServer getInstance() {
        if (null == instance) {
            synchronized (AutoTestServer.class) {
                if (null == instance) {
                    instance = new AutoTestServer();
                }
            }
        }
        return instance;
    }

    /**
     * An IP literal is parsed without a lookup; a string that cannot be resolved counts as not
     * loopback.
     */
    private static boolean isLoopback(String hostIp) {
        try {
            return java.net.InetAddress.getByName(hostIp).isLoopbackAddress();
        } catch (java.net.UnknownHostException e) {
            return false;
        }
    }

    public void start() {
        Logger.d("AutoTestServer", "startSocketServer: ");
        com.xuhao.didi.socket.server.impl.OkServerOptions.Builder builder = new com.xuhao.didi.socket.server.impl.OkServerOptions.Builder();
        builder.setReaderProtocol(new HeaderDecoder());
        // Options: bodies up to 2 MB, at most 10 connections, 100-byte read and write chunks,
        // big-endian framing in both directions.
        builder.setMaxReadDataMB(2);
        builder.setConnectCapacity(10);
        builder.setWritePackageBytes(100);
        builder.setReadPackageBytes(100);
        builder.setReadByteOrder(ByteOrder.BIG_ENDIAN);
        builder.setWriteOrder(ByteOrder.BIG_ENDIAN);

        socketServer = com.xuhao.didi.socket.client.sdk.OkSocket.server(4747)
                .registerReceiver(eventAdapter);

        // listen runs only when the server is not already live, so a repeated start does not try
        // to bind the port twice.
        if (!socketServer.isLive()) {
            Logger.d("AutoTestServer", "startSocketServer2: ");
            socketServer.listen(builder.build());
        }
    }

    public void stop() {
        Logger.d("AutoTestServer", "stopSocketServer: ");
        socketServer.shutdown();
    }

    void responseMessage(String msg) {
        Logger.d("AutoTestServer", "responseMessage() called with: msg = [" + msg + "]");
        // Sends to every client in the pool, not only the one that sent the command.
        socketServer.getClientPool().sendToAll(new AutoTesterMsg(msg));
    }

    @Override
    public void onClientRead(OriginalData originalData, IClient client, com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool<IClient, String> clientPoolSharedHandler) {
        String result = new String(originalData.getBodyBytes(), Charset.forName("utf-8"));
        Logger.i("AutoTestServer", "onClientRead" + Thread.currentThread().getName() + " 接收到:" + client.getHostIp() + " " + result);
        try {
            // Example body {"type":"TEXT","id":3,"cmd":"wakeup"}; a missing id becomes 0 and a
            // missing cmd becomes "". Any failure is only logged, so the client gets no reply.
            JSONObject testMsg = new JSONObject(result);
            CmdType cmdType = CmdType.toCmdType(testMsg.optString("type"));
            long id = testMsg.optLong("id");
            String cmd = testMsg.optString("cmd");
            TestModel modle = new TestModel();
            modle.setCmdType(cmdType);
            modle.setId(id);
            modle.setData(cmd);
            AutoTestExecutor.getInstance().doCmdFromClient(modle);
            Logger.d("AutoTestServer", "onClientRead: cmd type = " + cmdType + ",id = " + id + ",cmd = " + cmd);
        } catch (Exception e) {
            Logger.e("AutoTestServer", "onClientRead" + Thread.currentThread().getName() + " 接收到:" + client.getHostIp() + " " + result + " error: " + e);
        }
    }

    @Override
    public void onClientWrite(ISendable sendable, IClient client, com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool<IClient, String> clientPoolSharedHandler) {
        byte[] string = sendable.parse();
        // Skips the first four bytes, the same width HeaderDecoder uses for the length header, and
        // logs the rest as text.
        string = Arrays.copyOfRange(string, 4, string.length);
        String result = new String(string, Charset.forName("utf-8"));
        Logger.d("AutoTestServer", "onClientWrite" + Thread.currentThread().getName() + " 发送给:" + client.getHostIp() + " " + result);
    }

    class HeaderDecoder implements com.xuhao.didi.core.protocol.IReaderProtocol {

        // body length from the 4-byte header
        @Override
        public int getBodyLength(byte[] headerBytes, ByteOrder byteOrder) {
            // A null or short header gives a body length of 0.
            if (headerBytes == null || headerBytes.length < getHeaderLength()) return 0;
            int bodyLength = 0;
            ByteBuffer byteBuffer = ByteBuffer.wrap(headerBytes);
            byteBuffer.order(byteOrder);
            // Reads a signed int in the given order; with big-endian, bytes 00 00 00 2A mean a
            // 42-byte body.
            bodyLength = byteBuffer.getInt();
            return bodyLength;
        }

        // header length
        @Override
        public int getHeaderLength() {
            return 4;
        }
    }
}
