/*
 * Builds an error statistics event from a throwable, capturing the full stack trace text once at
 * construction together with an error code. writeJson emits the trace under "er" and the code
 * under "ea". For codes 2 and 3 it also appends environment details, passing the optional thread
 * given to the second constructor.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ReportConfig;
import com.tencent.wxop.stat.util.EnvironmentInfo;
import com.tencent.wxop.stat.util.JsonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends StatEvent
{
    private int errorCode;
    private int maxLength;
    private String stackTrace;
    private Thread thread;
    
    public ErrorEvent(final Context context, final int n, final int n2, final Throwable t, final ReportConfig reportConfig) {
        super(context, n, reportConfig);
        this.maxLength = 100;
        this.thread = null;
        this.recordError(n2, t);
    }
    
    public ErrorEvent(final Context context, final int n, final int n2, final Throwable t, final Thread thread, final ReportConfig reportConfig) {
        super(context, n, reportConfig);
        this.maxLength = 100;
        this.thread = null;
        this.recordError(n2, t);
        // Assigned after recordError; the first constructor leaves it null, so the environment
        // details then receive a null thread.
        this.thread = thread;
    }
    
    private void recordError(final int errorCode, final Throwable t) {
        // With a null throwable nothing is recorded: errorCode stays 0 and stackTrace stays null,
        // even if a code was passed.
        if (t != null) {
            final StringWriter out = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(out);
            t.printStackTrace(printWriter);
            final String stackTrace = out.toString();
            this.errorCode = errorCode;
            this.stackTrace = stackTrace;
            printWriter.close();
        }
    }
    
    @Override
    public EventType getType() {
        return EventType.ERROR;
    }
    
    @Override
    public boolean writeJson(final JSONObject jsonObject) throws JSONException {
        JsonUtils.putString(jsonObject, "er", this.stackTrace);
        jsonObject.put("ea", this.errorCode);
        if (this.errorCode == 2 || this.errorCode == 3) {
            new EnvironmentInfo(this.context).writeTo(jsonObject, this.thread);
        }
        return true;
    }
}
