/*
 * Adds a success hook that passes back one string and one int, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;

public abstract class StringIntCallback implements ErrorCallback {

    public abstract void onSuccess(String s, int i);

}
