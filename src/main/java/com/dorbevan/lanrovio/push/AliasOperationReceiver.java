/*
 * Receives JPush operation callbacks and hands alias results to the AliasHelper singleton for
 * cache lookup, retry and status saving; mobile number, tag and tag-check results are received and
 * ignored.
 */
package com.dorbevan.lanrovio.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

public class AliasOperationReceiver extends cn.jpush.android.service.JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        AliasHelper.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
