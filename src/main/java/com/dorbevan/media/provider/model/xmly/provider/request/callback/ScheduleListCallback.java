/*
 * Adds a success hook that hands over a list of Schedule items, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Schedule;

import java.util.List;

public abstract class ScheduleListCallback implements ErrorCallback {

    public abstract void onSuccess(List<Schedule> data);

}
