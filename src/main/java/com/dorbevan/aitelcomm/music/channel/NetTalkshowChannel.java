/*
 * Adds no behavior to NetChannel; it only passes the channel name on.
 */
package com.dorbevan.aitelcomm.music.channel;

/**
 * Name:NetTalkshowChannel
 */
public class NetTalkshowChannel extends NetChannel {

	private static final String TAG = "NetTalkshowChannel";

	public NetTalkshowChannel(String channelName) {
		super(channelName);
	}

}
