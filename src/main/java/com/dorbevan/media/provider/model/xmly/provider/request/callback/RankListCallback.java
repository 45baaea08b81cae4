/*
 * Adds a success hook that hands over a list of Rank objects, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Rank;

import java.util.List;

public abstract class RankListCallback implements ErrorCallback {
    public abstract void onSuccess(List<Rank> ranks);
}
