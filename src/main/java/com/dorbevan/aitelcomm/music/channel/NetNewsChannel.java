/*
 * Adds no behavior to NetChannel; the channel name goes to its constructor.
 */
package com.dorbevan.aitelcomm.music.channel;

/**
 * Name:NetNewsChannel
 */
public class NetNewsChannel extends NetChannel {

	private static final String TAG = "NetNewsChannel";

	public NetNewsChannel(String channelName) {
		super(channelName);
	}

}
