/*
 * Adds a success hook that hands over a single Radio, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Radio;

public abstract class RadioCallback implements ErrorCallback {

    public abstract void onSuccess(Radio radio);

}
