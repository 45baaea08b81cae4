package com.dorbevan.aitelcomm.music;

/**
 * QPlayConnectingCallback (same descriptor) as its binder clients name it.
 */
public interface IQPlayConnectingCallback extends QPlayConnectingCallback {
    abstract class Stub extends QPlayConnectingCallback.QPlayConnectingStub implements IQPlayConnectingCallback {
    }
}
