/*
 * Runs a bound service that exposes ILogService and forwards its calls to the LogManager
 * singleton. Each onBind initializes LogManager with the device id as user id and the current time
 * as session id, then returns a new binder.
 */
package com.dorbevan.aicore.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aicore.R;
import com.dorbevan.log.LogBody;

public class LogService extends BaseRemoteService
{

    @Override
    public int getTitleResId()
    {
        return R.string.app_name;
    }

    @Override
    public int getIconResId()
    {
        return R.mipmap.ic_launcher;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Runs on every onBind, replacing the uploader and starting a new session id.
        LogManager.getInstance().init(this, DeviceUtil2.getDeviceId(AiBaseManager.getInstance().getContext()), System.currentTimeMillis());
        return new LogBinder();
    }

    private class LogBinder extends ILogService.ILogServiceStub
    {
        @Override
        public void writeLog(Bundle bundle)
        {
            // Falls back to the device id when no user id is set.
            if (TextUtils.isEmpty(LogManager.getInstance().getUserId())){
                LogManager.getInstance().setUserId(DeviceUtil2.getDeviceId(AiBaseManager.getInstance().getContext()));
            }
            if(bundle!=null){
                // Sets the class loader so the LogBody stored under "ai_data" can be unparcelled
                // with this app's classes.
                bundle.setClassLoader(getClass().getClassLoader());
            }
            LogBody body = bundle != null ? (LogBody) bundle.getParcelable("ai_data") : null;
            if(body!=null){
                body.setContext(LogService.this);
                LogManager.getInstance().writeAsync(body);
            }
        }

        @Override
        public void setUploadLimit(long limit) {
            // The long is narrowed to int, so values outside the int range wrap.
            LogManager.getInstance().setUploadInterval((int) limit);
        }

        @Override
        public void setUploadEnabled(boolean enabled) {
            LogManager.getInstance().setUploadEnabled(enabled);
        }
    }
}
