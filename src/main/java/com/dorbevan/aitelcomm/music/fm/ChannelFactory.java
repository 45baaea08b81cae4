/*
 * Builds a fresh AbsChannel for a channel name and content source. Each branch compares the name
 * with one ChannelSource value's source string using TextUtils.equals, so a null or unrecognised
 * name falls through every branch. For FM_FUNNY, FM_NEWS and FM_TALKSHOW, XMLY_SOURCE selects a
 * dedicated channel class and any other source, null included, selects a generic one. For example,
 * the FM_NEWS name with XMLY_SOURCE yields XmlyNewsChannel, and with any other source yields
 * NoopNetChannel.
 */
package com.dorbevan.aitelcomm.music.fm;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.channel.AbsChannel;
import com.dorbevan.aitelcomm.music.channel.AudioOnDemandChannel;
import com.dorbevan.aitelcomm.music.channel.FavoriteListChannel;
import com.dorbevan.aitelcomm.music.channel.NoopNetChannel;
import com.dorbevan.aitelcomm.music.channel.NullChannel;
import com.dorbevan.aitelcomm.music.channel.QplayChannel;
import com.dorbevan.aitelcomm.music.channel.StubChannel;
import com.dorbevan.aitelcomm.music.channel.StubNetChannel;
import com.dorbevan.aitelcomm.music.channel.XmlyFunnyChannel;
import com.dorbevan.aitelcomm.music.channel.XmlyNewsChannel;
import com.dorbevan.aitelcomm.music.channel.XmlyTalkshowChannel;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.aitelcomm.music.source.ContentSource;

import java.util.List;

public class ChannelFactory {
    public static AbsChannel createChannel(String channelName, ContentSource serverType, List<MusicInfo> list) {
        AbsChannel channel = null;
        // For FM_MUSIC both branches build the same NullChannel, so the source only decides
        // whether the release-level log line is written.
        if (TextUtils.equals(ChannelSource.FM_MUSIC.getSource(), channelName)) {
            if (ContentSource.XMLY_SOURCE == serverType) {
                channel = new NullChannel(ChannelSource.FM_MUSIC.getSource());
            } else {
                Logger.i("ChannelFactory", "create NetMusicChannel(ChannelSource.FM_MUSIC", LogLevel.RELEASE);
                channel = new NullChannel(ChannelSource.FM_MUSIC.getSource());
            }
        } else if (TextUtils.equals(ChannelSource.FM_FUNNY.getSource(), channelName)) {
            if (ContentSource.XMLY_SOURCE == serverType) {
                channel = new XmlyFunnyChannel();
            } else {
                channel = new StubChannel(ChannelSource.FM_FUNNY.getSource());
            }
        } else if (TextUtils.equals(ChannelSource.FM_NEWS.getSource(), channelName)) {
            if (ContentSource.XMLY_SOURCE == serverType) {
                channel = new XmlyNewsChannel();
            } else {
                channel = new NoopNetChannel(ChannelSource.FM_NEWS.getSource());
            }
        } else if (TextUtils.equals(ChannelSource.FM_FAVORATE.getSource(), channelName)) {
            // FM_FAVORATE, FM_NETSEARCH and QPLAY_MUSIC ignore serverType and always map to one
            // class each.
            channel = new FavoriteListChannel(ChannelSource.FM_FAVORATE.getSource());
        } else if (TextUtils.equals(ChannelSource.FM_TALKSHOW.getSource(), channelName)) {
            if (ContentSource.XMLY_SOURCE == serverType) {
                channel = new XmlyTalkshowChannel();
            } else {
                channel = new StubNetChannel(ChannelSource.FM_TALKSHOW.getSource());
            }

        } else if (TextUtils.equals(ChannelSource.FM_NETSEARCH.getSource(), channelName)) {
            channel = new AudioOnDemandChannel(ChannelSource.FM_NETSEARCH.getSource());
        } else if (TextUtils.equals(ChannelSource.QPLAY_MUSIC.getSource(), channelName)) {
            channel = new QplayChannel(ChannelSource.QPLAY_MUSIC.getSource());
        }
        // Null when no branch matched, so callers must be ready for a null channel.
        return channel;
    }
}
