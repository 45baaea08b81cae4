/*
 * Adds nothing to BaseMediaMessage and serves only as a distinct type.
 */
package com.dorbevan.media.provider.model.qq.aidl.bean;

import com.dorbevan.media.provider.base.bean.BaseMediaMessage;

public class QPlayAidlMediaMessage extends BaseMediaMessage {
}
