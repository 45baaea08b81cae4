package com.dorbevan.aitelcomm.music.event;

/**
 * 本地代理服务失败通知
 */
public class MusicProxyFailEvent {
}
