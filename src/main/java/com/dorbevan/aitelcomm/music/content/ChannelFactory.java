/*
 * Maps a channel name and a content source to a concrete AbsChannel. The name is compared in turn
 * with each ChannelSource value's getSource(). For the funny, news and talk-show channels, the
 * source chooses between a Ximalaya implementation and a Net implementation. The music, favourites
 * and on-demand channels ignore the source. A null or unrecognised name yields null.
 */
package com.dorbevan.aitelcomm.music.content;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.channel.AbsChannel;
import com.dorbevan.aitelcomm.music.channel.AudioOnDemandChannel;
import com.dorbevan.aitelcomm.music.channel.NetFavChannel;
import com.dorbevan.aitelcomm.music.channel.NetFunnyChannel;
import com.dorbevan.aitelcomm.music.channel.NetMusicChannel;
import com.dorbevan.aitelcomm.music.channel.NetNewsChannel;
import com.dorbevan.aitelcomm.music.channel.NetTalkshowChannel;
import com.dorbevan.aitelcomm.music.channel.XmlyFunnyChannel;
import com.dorbevan.aitelcomm.music.channel.XmlyNewsChannel;
import com.dorbevan.aitelcomm.music.channel.XmlyTalkshowChannel;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.aitelcomm.music.source.ContentSource;

import java.util.List;

public class ChannelFactory {
	private static final String TAG = "ChannelFactory";

	/**
	 * The list argument is not read, so callers may pass null.
	 */
	public static AbsChannel getChannelObject(String channel, ContentSource source, List<MusicInfo> list) {
		AbsChannel obj = null;

		// Both branches build the same NetMusicChannel; the source only decides whether the
		// creation is logged.
		if (TextUtils.equals(ChannelSource.FM_MUSIC.getSource(), channel)) {// 音乐频道
			if (ContentSource.XMLY_SOURCE == source) {
				obj = new NetMusicChannel(ChannelSource.FM_MUSIC.getSource());
				
			} else {
				AILog.i(TAG, "create NetMusicChannel(ChannelSource.FM_MUSIC", LogLevel.RELEASE);
				obj = new NetMusicChannel(ChannelSource.FM_MUSIC.getSource());
			}
		} else if (TextUtils.equals(ChannelSource.FM_FUNNY.getSource(), channel)) {// 笑话频道
			// The source is compared by identity, so any value other than XMLY_SOURCE, including
			// null, takes the Net branch.
			if (ContentSource.XMLY_SOURCE == source) {
				obj = new XmlyFunnyChannel();
			} else {
				obj = new NetFunnyChannel(ChannelSource.FM_FUNNY.getSource());
			}
		} else if (TextUtils.equals(ChannelSource.FM_NEWS.getSource(), channel)) {// 新闻频道
			if (ContentSource.XMLY_SOURCE == source) {
				obj = new XmlyNewsChannel();
			} else {
				obj = new NetNewsChannel(ChannelSource.FM_NEWS.getSource());
			}
			
		} else if (TextUtils.equals(ChannelSource.FM_FAVORATE.getSource(), channel)) {// 收藏的音频
			obj = new NetFavChannel(ChannelSource.FM_FAVORATE.getSource());
		}else if (TextUtils.equals(ChannelSource.FM_TALKSHOW.getSource(), channel)) {// 脱口秀
			if (ContentSource.XMLY_SOURCE == source) {
				obj = new XmlyTalkshowChannel();
			} else {
				obj = new NetTalkshowChannel(ChannelSource.FM_TALKSHOW.getSource());
			}
		}else if (TextUtils.equals(ChannelSource.FM_NETSEARCH.getSource(), channel)) {// 音频点播(在线音频点播频道)
			obj = new AudioOnDemandChannel(ChannelSource.FM_NETSEARCH.getSource());
		}
		// Null when no name matched; FMMusicContent stores that value as it is.
		return obj;
	}
}
