/*
 * Holds two package-private int fields, channelId and channelName, with no methods.
 */
package com.dorbevan.media.provider.model.xmly.bean;

public class OnekeyBean {

    int channelId;
    int channelName;

}
