package com.dorbevan.aitelcomm.music;

/**
 * QPlayLoginCallback (same descriptor) as its binder clients name it.
 */
public interface IQPlayLoginCallback extends QPlayLoginCallback {
    abstract class Stub extends QPlayLoginCallback.QPlayLoginStub implements IQPlayLoginCallback {
    }
}
