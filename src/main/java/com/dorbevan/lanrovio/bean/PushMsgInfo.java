/*
 * Holds one pushed chat message: who sent it, what kind it is, and its payload. The static
 * factories choose the MsgType and the constructor. Only initNaviMsg attaches a JSON array, and
 * only initAudioMsg sets a length. Every message starts as USR_SINGLE and becomes USR_GROUP only
 * when setGroupMember gets a non-null contact; toString relies on that link to print the member.
 * Equality compares type, sender id, nickname and text content, and ignores the JSON array, audio
 * length and group data.
 */
package com.dorbevan.lanrovio.bean;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgInfo {
	private static final String TAG = "PushMsgInfo";
	private String userId;
	private String content; // 推送信息的内容
	/**
	 * Null for every message except those built by the five-argument constructor, which
	 * initNaviMsg uses.
	 */
	private JSONArray contentJson; // 推送信息的内容,如果为Navi类型，为json数组
	private String nickName;
	private MsgType msgType;
	/**
	 * Stays 0 unless setAudioLength is called; of the factories, only initAudioMsg calls it.
	 */
	private int audioLength; // 语音长度

	private UsrType usrType;
	/**
	 * Assigned only through setGroupMember, so it is non-null whenever usrType is USR_GROUP.
	 */
	private PushContactBean groupMember;

	/**
	 * Used by the text, face, audio and unsupported factories; it logs the full content at
	 * construction.
	 */
	public PushMsgInfo(MsgType type, String eid, String name, String msg) {
		msgType = type;
		userId = eid;
		nickName = name;
		content = msg;
		contentJson = null;
		usrType = UsrType.USR_SINGLE;
		Logger.log(TAG, "PushMsgInfo, nickName:" + nickName + ", type:" + msgType + ", content:" + content);
	}

	/**
	 * Unlike the four-argument constructor, this one logs only a fixed marker and not the content.
	 */
	public PushMsgInfo(MsgType type, String eid, String name, String msg, JSONArray jsonArray) {
		msgType = type;
		userId = eid;
		nickName = name;
		content = msg;
		contentJson = jsonArray;
		Logger.log(TAG, "PushMsgInfo");
		usrType = UsrType.USR_SINGLE;
	}

	public static PushMsgInfo initTextMsg(String id, String name, String msg) {
		return new PushMsgInfo(MsgType.TYPE_TEXT, id, name, msg);
	}

	public static PushMsgInfo initFaceMsg(String id, String name, String msg) {
		return new PushMsgInfo(MsgType.TYPE_FACE, id, name, msg);
	}

	public static PushMsgInfo initAudioMsg(String id, String name, String msg, int len) {
		PushMsgInfo udioPushMsgInfo = new PushMsgInfo(MsgType.TYPE_AUDIO, id, name, msg);
		udioPushMsgInfo.setAudioLength(len);
		return udioPushMsgInfo;
	}
	
	public static PushMsgInfo initUnSupportMsg(String id, String name, String msg) {
		return new PushMsgInfo(MsgType.TYPE_UNSUPPORT, id, name, msg);
	}
	
	public static PushMsgInfo initNaviMsg(String id, String name, String msg, JSONArray naviJsonarray) {
		return new PushMsgInfo(MsgType.TYPE_NAVI, id, name, msg, naviJsonarray);
	}

	public boolean isTxtMsg() {
		return msgType == MsgType.TYPE_TEXT;
	}
	
	public boolean isUnSupportMsg() {
		return msgType == MsgType.TYPE_UNSUPPORT;
	}
	
	public boolean isFaceMsg() {
		return msgType == MsgType.TYPE_FACE;
	}

	public boolean isNaviMsg() {
		return msgType == MsgType.TYPE_NAVI;
	}

	public boolean isAudioMsg() {
		return msgType == MsgType.TYPE_AUDIO;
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

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * Reads the "name" key of the first array element, so [{"name":"A"},{"name":"B"}] yields "A".
	 * An empty array makes getJSONObject(0) throw; the exception is caught and null is returned. A
	 * missing key yields an empty string rather than null.
	 */
	public String getContentJsonText() {
		String ret = null;
		if(contentJson != null) {
			try {
				JSONObject json = contentJson.getJSONObject(0);
				if(json != null) {
					ret = json.optString("name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.log(TAG, "getContentJsonText(), ret:" + ret);
		return ret;
	}
	
	public JSONArray getContentJson() {
		return contentJson;
	}
	
	public UsrType getUsrType() {
	    return usrType;
	}
	
	public boolean isGroupMsg() {
	    return usrType == UsrType.USR_GROUP;
	}
	
	public int getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}
	
	public PushContactBean getGroupMember() {
	    return groupMember;
	}
	
	/**
	 * A null contact is ignored, so the previous member and type are kept. Once a message is a
	 * group message, nothing shown here sets it back to USR_SINGLE.
	 */
	public void setGroupMember(PushContactBean contact) {
	    if(contact != null) {
	        groupMember = contact;
	        usrType = UsrType.USR_GROUP;
	    }
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) 
			return true;
		
		if(o == null || !(o instanceof PushMsgInfo)) {
			return false;
		}
		
		PushMsgInfo info = (PushMsgInfo)o;
		// Two messages with equal type, sender and text are equal even if their navi arrays, audio
		// lengths or group members differ.
		if (info.msgType == this.msgType
				&& TextUtils.equals(info.userId, this.userId)
				&& TextUtils.equals(info.nickName, this.nickName)
				&& TextUtils.equals(info.content, this.content)) 
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
	    String group = "";
	    // groupMember cannot be null here, because USR_GROUP is set only together with a non-null
	    // member.
	    if(usrType == UsrType.USR_GROUP) {
	        group = "groupMember:[" + groupMember.toString() + "], ";
	    }
		StringBuilder result = new StringBuilder(msgType + ": [ userName:" + userId + " , nickName:"
		        + nickName + " , content:" + content + " , audioLength:" + audioLength + " ]"
		        + group);
		return result.toString();
	}

	/**
	 * Each constant carries a short lowercase tag, returned by getMsgTypeValue; for example,
	 * TYPE_UNSUPPORT gives "unsupport".
	 */
	public enum MsgType {
		TYPE_TEXT("txt"), TYPE_FACE("face"), TYPE_AUDIO("audio"), TYPE_NAVI("navi"), TYPE_UNSUPPORT("unsupport");
		String type;

		private MsgType(String type) {
			this.type = type;
		}

		public String getMsgTypeValue() {
			return type;
		}
	}
	
	public enum UsrType {
	    USR_SINGLE,
	    USR_GROUP;
	}
}
