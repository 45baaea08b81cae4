/*
 * Builds a page view statistics event holding a page id, a referrer and an optional duration.
 * writeJson writes the page id under "pi" and the referrer under "rf" through JsonUtils, and adds
 * "du" only when a duration was given.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ReportConfig;
import com.tencent.wxop.stat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends StatEvent
{
    Long duration;
    String pageId;
    String referrer;
    
    public PageViewEvent(final Context context, final String referrer, final String pageId, final int n, final Long duration, final ReportConfig reportConfig) {
        super(context, n, reportConfig);
        this.duration = null;
        this.referrer = referrer;
        this.pageId = pageId;
        this.duration = duration;
    }
    
    @Override
    public EventType getType() {
        return EventType.PAGE_VIEW;
    }
    
    @Override
    public boolean writeJson(final JSONObject jsonObject) throws JSONException {
        JsonUtils.putString(jsonObject, "pi", this.pageId);
        JsonUtils.putString(jsonObject, "rf", this.referrer);
        // A null duration leaves out du entirely rather than writing zero.
        if (this.duration != null) {
            jsonObject.put("du", this.duration);
        }
        return true;
    }
}
