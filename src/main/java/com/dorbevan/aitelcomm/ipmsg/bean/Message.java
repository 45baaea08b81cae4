/*
 * Plain data holder for one chat message, carried inside an IPMSGProtocol under its "msg" key.
 */
package com.dorbevan.aitelcomm.ipmsg.bean;

/**
 * A chat message between the phone and the HUD.
 */
public class Message extends Entity {
    /**
     * TEXT is the only content type defined.
     */
    public enum CONTENT_TYPE {
        TEXT
    }

    private String senderIMEI;
    /**
     * The send time is kept as text exactly as supplied; nothing here parses or checks its format.
     */
    private String sendTime;
    private String msgContent;
    private CONTENT_TYPE contentType;

    public Message() {
    }

    public Message(String senderIMEI, String sendTime, String msgContent, CONTENT_TYPE contentType) {
        this.senderIMEI = senderIMEI;
        this.sendTime = sendTime;
        this.msgContent = msgContent;
        this.contentType = contentType;
    }

    public String getSenderIMEI() {
        return senderIMEI;
    }

    public void setSenderIMEI(String senderIMEI) {
        this.senderIMEI = senderIMEI;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public CONTENT_TYPE getContentType() {
        return contentType;
    }

    public void setContentType(CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }
}
