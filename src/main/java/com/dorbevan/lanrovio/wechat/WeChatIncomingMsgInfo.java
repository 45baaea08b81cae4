/*
 * Holds one incoming chat message, fixed at construction: sender id, optional group name,
 * nickname, text, post time, whether it came from a single or group chat, and its kind. The two
 * factory methods set the chat kind. Equality looks only at sender id, nickname, content and post
 * time, and the manager's duplicate check and removals rely on that.
 */
package com.dorbevan.lanrovio.wechat;

import android.text.TextUtils;

/**
 * wechat消息bean
 */

public class WeChatIncomingMsgInfo {
    /**
     * Key under which the manager queues this message; messages with the same userId share one
     * queue.
     */
    private String userId;
    private String groupName;//userId对应的分组名称
    private String nickName;//发送人昵称
    private String content;//消息内容
    private long postTime;//Returns the time the notification was posted, in wall time milliseconds since the epoch (i.e. System.currentTimeMillis() values)
    private UsrType usrType;
    private MsgType msgType;

    public enum MsgType {
        MSG_TYPE_TXT_NORMAL,//文本消息
        MSG_TYPE_LONG_TXT,//长文本
        MSG_TYPE_HONG_BAO,//红包
        MSG_TYPE_ZHUAN_ZHANG,//转账
    }

    public enum UsrType {
        USR_SINGLE,//单聊
        USR_GROUP,//群聊
    }

    public WeChatIncomingMsgInfo(String userId, String groupName, String nickName, String content, long postTime, UsrType usrType, MsgType msgType) {
        this.userId = userId;
        this.nickName = nickName;
        this.groupName = groupName;
        this.content = content;
        this.postTime = postTime;
        this.usrType = usrType;
        this.msgType = msgType;
    }

    /**
     * Single-chat messages carry a null groupName, so toString prints groupName:null for them.
     */
    public static WeChatIncomingMsgInfo createSingle(String userId, String nickName, String content, long postTime, MsgType msgType) {
        return new WeChatIncomingMsgInfo(userId, null, nickName, content, postTime, UsrType.USR_SINGLE, msgType);
    }

    public static WeChatIncomingMsgInfo createGroup(String userId, String groupName, String nickName, String content, long postTime, MsgType msgType) {
        return new WeChatIncomingMsgInfo(userId, groupName, nickName, content, postTime, UsrType.USR_GROUP, msgType);
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public boolean isGroup() {
        return usrType == UsrType.USR_GROUP;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getPostTime() {
        return postTime;
    }

    /**
     * 是否转账或发红包
     */
    public boolean isMoneyMsg() {
        // True only for the red-packet and transfer kinds; ordinary and long text return false.
        MsgType type = this.getMsgType();
        return (type == MsgType.MSG_TYPE_HONG_BAO ||
                type == MsgType.MSG_TYPE_ZHUAN_ZHANG);
    }

    /**
     * Two messages match when userId, nickName and content are equal by TextUtils.equals and their
     * postTimes are the same; TextUtils.equals counts two nulls as equal. groupName, chat kind and
     * message kind are not compared, so the same text from the same sender at the same time counts
     * as one message.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (null == obj || !(obj instanceof WeChatIncomingMsgInfo)) {
            return false;
        }

        WeChatIncomingMsgInfo tmp = (WeChatIncomingMsgInfo) obj;
        if (!TextUtils.equals(tmp.userId, this.userId)
                || !TextUtils.equals(tmp.nickName, this.nickName)
                || !TextUtils.equals(tmp.content, this.content)
                || tmp.postTime != this.postTime) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // usrType is not printed.
        return "[ userId:" + userId + " , " +
                "groupName:" + groupName + " , " +
                "nickName:" + nickName + " , " +
                "content:" + content + " , " +
                "postTime:" + postTime + " , " +
                "msgType:" + msgType + " ]";
    }
}
