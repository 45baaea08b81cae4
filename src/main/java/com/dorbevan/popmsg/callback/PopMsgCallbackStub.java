package com.dorbevan.popmsg.callback;

import com.dorbevan.popmsg.IPopMsgCallback;

/**
 * 弹窗服务回调的Binder端, 子类实现显示/动作回调
 */
public abstract class PopMsgCallbackStub extends IPopMsgCallback.Stub {
}
