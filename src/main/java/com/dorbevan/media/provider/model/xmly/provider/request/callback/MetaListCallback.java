/*
 * Adds a success hook that hands over a list of Meta items, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Meta;

import java.util.List;

public abstract class MetaListCallback implements ErrorCallback {

    public abstract void onSuccess(List<Meta> data);

}
