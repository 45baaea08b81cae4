package com.dorbevan.autotest.auto;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.autotest.auto.data.AutoTesterMsg;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.u3007O8;
import com.xuhao.didi.socket.server.O8u3007oO8u300788.u3007Ooo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * @description: 自动化测试
 */
public class AutoTestServer implements com.xuhao.didi.socket.common.interfaces.common_interfacies.server.O8u3007oO8u300788_2 {


    private static volatile AutoTestServer instance;
    private u3007O8 socketServer;
    private u3007Ooo eventAdapter = new u3007Ooo() {
    };

    private AutoTestServer() {
        com.xuhao.didi.core.u3007Ooo.u3007Ooo.O8〇oO8〇88(true);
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

    public void start() {
        Logger.d("AutoTestServer", "startSocketServer: ");
        com.xuhao.didi.socket.server.impl.O8u3007oO8u300788_2.O8u3007oO8u300788_3 builder = new com.xuhao.didi.socket.server.impl.O8u3007oO8u300788_2.O8u3007oO8u300788_3();
        builder.O8〇oO8〇88(new HeaderDecoder());
        builder.O8〇oO8〇88(2);
        builder.〇o0〇o0(10);
        builder.〇Ooo(100);
        builder.〇O8(100);
        builder.〇Ooo(ByteOrder.BIG_ENDIAN);
        builder.O8〇oO8〇88(ByteOrder.BIG_ENDIAN);

        socketServer = com.xuhao.didi.socket.client.sdk.O8u3007oO8u300788_2.O8〇oO8〇88(4747)
                .O8〇oO8〇88(eventAdapter);

        if (!socketServer.O8〇oO8〇88()) {
            Logger.d("AutoTestServer", "startSocketServer2: ");
            socketServer.O8〇oO8〇88(builder.O8〇oO8〇88());
        }
    }

    public void stop() {
        Logger.d("AutoTestServer", "stopSocketServer: ");
        socketServer.〇O8();
    }

    void responseMessage2(String msg) {
        Logger.d("AutoTestServer", "responseMessage() called with: msg = [" + msg + "]");
        socketServer.〇Ooo().O8〇oO8〇88(new AutoTesterMsg(msg));
    }

    @Override
    public void O8〇oO8〇88(OriginalData originalData, IClient client, com.xuhao.didi.socket.common.interfaces.common_interfacies.server.u3007Ooo<IClient, String> clientPoolSharedHandler) {
        String result = new String(originalData.getBodyBytes(), Charset.forName("utf-8"));
        Logger.i("AutoTestServer", "onClientRead" + Thread.currentThread().getName() + " 接收到:" + client.getHostIp() + " " + result);
        try {
            JSONObject testMsg = new JSONObject(result);
            CmdType cmdType = CmdType.toCmdType(testMsg.optString("type"));
            long id = testMsg.optLong("id");
            String cmd = testMsg.optString("cmd");
            TestModel modle = new TestModel();
            modle.setCmdType(cmdType);
            modle.setId(id);
            modle.setData(cmd);
            AutoTestExecutor.getInstance().doCmdFromClient2(modle);
            Logger.d("AutoTestServer", "onClientRead: cmd type = " + cmdType + ",id = " + id + ",cmd = " + cmd);
        } catch (Exception e) {
            Logger.e("AutoTestServer", "onClientRead" + Thread.currentThread().getName() + " 接收到:" + client.getHostIp() + " " + result);
        }
    }

    @Override
    public void O8〇oO8〇88(ISendable sendable, IClient client, com.xuhao.didi.socket.common.interfaces.common_interfacies.server.u3007Ooo<IClient, String> clientPoolSharedHandler) {
        byte[] string = sendable.parse();
        string = Arrays.copyOfRange(string, 4, string.length);
        String result = new String(string, Charset.forName("utf-8"));
        Logger.d("AutoTestServer", "onClientWrite" + Thread.currentThread().getName() + " 发送给:" + client.getHostIp() + " " + result);
    }

    class HeaderDecoder implements com.xuhao.didi.core.O8u3007oO8u300788.O8u3007oO8u300788_2 {

        // body length from the 4-byte header
        @Override
        public int O8〇oO8〇88(byte[] headerBytes, ByteOrder byteOrder) {
            if (headerBytes == null || headerBytes.length < O8〇oO8〇88()) return 0;
            int bodyLength = 0;
            ByteBuffer byteBuffer = ByteBuffer.wrap(headerBytes);
            byteBuffer.order(byteOrder);
            bodyLength = byteBuffer.getInt();
            return bodyLength;
        }

        // header length
        @Override
        public int O8〇oO8〇88() {
            return 4;
        }
    }
}
