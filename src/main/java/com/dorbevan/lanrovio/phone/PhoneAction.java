/*
 * Receives router requests for provider "phone" and forwards each one by its "type" parameter.
 * "command", "api" and "message" pass the named entry and its "data" to PhoneCommandObserver,
 * PhoneApiRouter or PhoneMessageRouter. "sync_contact" becomes a fixed contacts-sync query to
 * PhoneApiRouter. Every request is reported as a success.
 */
package com.dorbevan.lanrovio.phone;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.phone.command.PhoneApiRouter;
import com.dorbevan.lanrovio.phone.command.PhoneCommandObserver;
import com.dorbevan.lanrovio.phone.command.PhoneMessageRouter;
import com.dorbevan.macore.RouterAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

/**
 * Registered under process "com.dorbevan.lite" and provider "phone". syncContacts in PhoneActivity
 * dispatches to this same pair, so both names must stay in step with that request.
 */
@Action(processName = "com.dorbevan.lite", providerName = "phone")
public class PhoneAction implements RouterAction<Parcelable> {
    @Override
    public boolean canExecute(Context context, RouterRequest<Parcelable> request) {
        // Accepts every request, so any filtering by type happens only inside execute.
        return true;
    }

    @Override
    public MaActionResult execute(Context context, RouterRequest<Parcelable> request) {
        Log.d("PhoneAction", "msg=" + request.getMsg());
        // TextUtils.equals tolerates a null type, so a missing or unknown type matches no branch
        // and the request does nothing.
        String type = request.getParams().get("type");
        if (TextUtils.equals(type, "command")) {
            PhoneCommandObserver.onCall(request.getParams().get("command"), request.getParams().get("data"));
        } else if (TextUtils.equals(type, "api")) {
            PhoneApiRouter.onQuery(request.getParams().get("api"), request.getParams().get("data"));
        } else if (TextUtils.equals(type, "message")) {
            PhoneMessageRouter.route(request.getParams().get("message"), request.getParams().get("data"));
        } else if (TextUtils.equals(type, "sync_contact")) {
            // This branch is reached from PhoneActivity.syncContacts, which sends only "type"; the
            // query gets an empty data string.
            PhoneApiRouter.onQuery("com.dorbevan.phone.sync.contacts", "");
        }
        // Success is returned whichever branch ran, including none.
        return new MaActionResult.Builder<>().asSuccess();
    }

    @Override
    public String getProviderName() {
        return "phone";
    }
}
