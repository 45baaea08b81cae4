/*
 * Adds no behavior to NetChannel; it only passes the channel name up.
 */
package com.dorbevan.aitelcomm.music.channel;

/**
 * Name:NetFunnyChannel
 */
public class NetFunnyChannel extends NetChannel {

	private static final String TAG = "NetFunnyChannel";

	public NetFunnyChannel(String channelName) {
		super(channelName);
	}

}
