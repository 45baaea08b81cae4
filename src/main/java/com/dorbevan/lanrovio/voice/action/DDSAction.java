/*
 * Handles router requests for the "dds" action by switching on the "type" parameter. A "nativeapi"
 * request parses its "data" parameter as a list or text widget and hands the result to the current
 * agent under the request's "id". A "createDDS" request starts DDSService, copying a Bundle
 * payload into the intent's extras. Call-related messages and data are logged without their
 * content.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.annotation.Action;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.PhoneCallFilter;
import com.dorbevan.lanrovio.voice.agent.AgentManager;
import com.dorbevan.lanrovio.voice.service.DDSService;
import com.dorbevan.lanrovio.voice.widget.ListWidgetParser;
import com.dorbevan.lanrovio.voice.widget.TextWidgetParser;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

@Action(processName = "com.dorbevan.lite:voice", providerName = "voice")
public class DDSAction implements MaAction<Parcelable> {
    @Override
    public String getActionName() {
        return "dds";
    }

    @Override
    public boolean intercept(Context context, RouterRequest<Parcelable> request) {
        return false;
    }

    @Override
    public MaActionResult execute(Context context, RouterRequest<Parcelable> request) {
        // A missing "type" parameter matches neither branch below, so nothing is done apart from
        // the log line.
        String type = request.getParams().get("type");
        // Messages that touch local contacts are not written to the log
        if (PhoneCallFilter.isCallRelated(request.getMessage())) {
            Logger.i("DDSAction", "type:" + type + " ,threadName:" + Thread.currentThread().getName() + ",msg: remove local contacts");
        } else {
            Logger.i("DDSAction", "type:" + type + " ,threadName:" + Thread.currentThread().getName() + ",msg:" + request.getMessage());
        }
        if (TextUtils.equals(type, "nativeapi")) {
            String widget = request.getParams().get("widget");
            String id = request.getParams().get("id");
            // Any widget other than "list" or "text", including null, is ignored without feedback
            // to the agent or a log entry.
            if (TextUtils.equals(widget, "list")) {
                String data = request.getParams().get("data");
                // The parsed widget is delivered to whichever agent is current at this moment,
                // keyed by the request's id, before the data is logged.
                AgentManager.getInstance().getCurrentAgent().feedbackNativeApiResult(id, ListWidgetParser.parseListWidget(data));
                // The data is checked on its own, apart from the message, so a redacted message
                // cannot let call-related widget data reach the log.
                if (PhoneCallFilter.isCallRelated(data)) {
                    Logger.i("DDSAction", "dds<==list, data: remove local contacts");
                } else {
                    Logger.i("DDSAction", "dds<==list, data:" + data);
                }
            } else if (TextUtils.equals(widget, "text")) {
                String data = request.getParams().get("data");
                AgentManager.getInstance().getCurrentAgent().feedbackNativeApiResult(id, TextWidgetParser.parseTextWidget(data));
                if (PhoneCallFilter.isCallRelated(data)) {
                    Logger.i("DDSAction", "dds<==text, data: remove local contacts");
                } else {
                    Logger.i("DDSAction", "dds<==text, data:" + data);
                }
            }
        } else if (TextUtils.equals(type, "createDDS")) {
            Parcelable parcelable = request.getPayload();
            // A payload that is missing or is not a Bundle skips the service start and reaches
            // only the error log below.
            if (parcelable != null && parcelable instanceof Bundle) {
                Bundle bundle = (Bundle)parcelable;
                Intent intent = new Intent(context, DDSService.class);
                intent.putExtras(bundle);
                // The intent gets an action only when the Bundle holds a non-empty "action"
                // string; otherwise it starts with extras alone.
                if (bundle.containsKey("action")) {
                    String action = bundle.getString("action");
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                }

                context.startService(intent);

                Logger.i("DDSAction", "dds<==startService , data:" + bundle);
            } else {
                Logger.e("DDSAction", "dds<==startService failed, lost needed params!!!!");
            }
        }
        // Every path reaches this success result, including unknown types and a missing Bundle, so
        // failures show only in the log.
        return new MaActionResult.Builder<>().asSuccess();
    }
}
