/*
 * Adds a success hook that hands over a list of Radio items, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Radio;

import java.util.List;

public abstract class RadioListCallback implements ErrorCallback {

    public abstract void onSuccess(List<Radio> data);

}
