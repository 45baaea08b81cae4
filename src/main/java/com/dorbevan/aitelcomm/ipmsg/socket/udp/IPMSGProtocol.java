/*
 * Builds and parses the JSON text of one UDP IP message. Outgoing messages are made from a sender,
 * a command and an optional user, message or string attachment, and getProtocolJSON writes them
 * out. Incoming text goes through the String constructor, which reads the same keys back. Both
 * ends must agree on the key names senderIMEI, commandNo, packetNo, addStr, user and msg.
 */
package com.dorbevan.aitelcomm.ipmsg.socket.udp;

import com.dorbevan.aitelcomm.ipmsg.bean.Entity;
import com.dorbevan.aitelcomm.ipmsg.bean.Message;
import com.dorbevan.aitelcomm.ipmsg.bean.Users;
import com.dorbevan.aitelcomm.ipmsg.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One IP message as sent over UDP: sender, command, packet number and an optional user, message or
 * text, written as JSON.
 */
public class IPMSGProtocol {
    private String senderIMEI;
    private int commandNo;
    private String packetNo;
    private Entity addObject;
    private String addStr;

    public IPMSGProtocol(String senderIMEI, int commandNo) {
        this.senderIMEI = senderIMEI;
        this.commandNo = commandNo;
        // The packet number is the creation time in milliseconds as text, so two messages built in
        // the same millisecond share one.
        this.packetNo = String.valueOf(System.currentTimeMillis());
    }

    public IPMSGProtocol(String senderIMEI, int commandNo, Entity addObject) {
        this(senderIMEI, commandNo);
        this.addObject = addObject;
    }

    public IPMSGProtocol(String senderIMEI, int commandNo, String addStr) {
        this(senderIMEI, commandNo);
        this.addStr = addStr;
    }

    /**
     * Parses a received datagram; unreadable text gives command 0.
     */
    public IPMSGProtocol(String protocolJSON) {
        try {
            JSONObject json = new JSONObject(protocolJSON);
            senderIMEI = json.optString("senderIMEI", null);
            commandNo = json.optInt("commandNo");
            packetNo = json.optString("packetNo", null);
            addStr = json.optString("addStr", null);
            // A user entry takes precedence over msg if both are present; each is read as text and
            // handed to JsonUtil.fromJson with the matching bean class.
            if (json.has("user")) {
                addObject = JsonUtil.fromJson(json.getString("user"), Users.class);
            } else if (json.has("msg")) {
                addObject = JsonUtil.fromJson(json.getString("msg"), Message.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSenderIMEI() {
        return senderIMEI;
    }

    public int getCommandNo() {
        return commandNo;
    }

    public String getPacketNo() {
        return packetNo;
    }

    public Entity getAddObject() {
        return addObject;
    }

    public String getProtocolJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("senderIMEI", senderIMEI);
            json.put("commandNo", commandNo);
            json.put("packetNo", packetNo);
            // putOpt skips a null addStr, so the key is absent and the parser then gets null for
            // it. The attachment is written under user or msg according to its runtime type, and
            // any other Entity subclass is left out.
            json.putOpt("addStr", addStr);
            if (addObject instanceof Users) {
                json.put("user", JsonUtil.toJson(addObject));
            } else if (addObject instanceof Message) {
                json.put("msg", JsonUtil.toJson(addObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
