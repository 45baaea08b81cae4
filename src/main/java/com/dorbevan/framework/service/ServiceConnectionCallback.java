package com.dorbevan.framework.service;

/**
 * 通过HFService.bindRemoteService绑定远程服务时的连接回调
 */
public abstract class ServiceConnectionCallback implements HFServiceCallback {
}
