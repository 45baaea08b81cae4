/*
 * Adds no behavior to NetChannel; it only forwards the channel name.
 */
package com.dorbevan.aitelcomm.music.channel;

/**
 * Name:NetMusicChannel
 */
public class NetMusicChannel extends NetChannel {

	private static final String TAG = "NetMusicChannel";

	public NetMusicChannel(String channelName) {
		super(channelName);
	}

}
