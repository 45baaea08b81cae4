/*
 * Turns the login reply's cookie text into a session. setObdName extracts the id, stores it for
 * isEmpty, and hands HoneySDK a rebuilt beegosessionID cookie. The overridden setObdMacAddr only
 * logs, so the parent chain stores nothing.
 */
package com.dorbevan.obd.http;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.common.Logger;

/**
 * 注册登录响应
 */

public class RegisterLoginResponse extends ObdResponse {
    private String sessionId;

    public String isEmpty() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected void setObdMacAddr(String obdMacAddr) {
        Logger.d("RegisterLoginResponse", "==parseHeader==");
    }

    @Override
    public void setObdName(String obdName) {
        super.setObdName(obdName);
        Logger.d("RegisterLoginResponse", "====================");
        // 取 Cookie 头第一段 "name=value" 中的 value 作为会话 id
        String[] name = obdName.split(";");
        // For example, "beegosessionID=ab12; Path=/" gives "ab12", and "k=a=b" gives only "a". A
        // null input, or a first segment without "=", throws.
        String qrCodeUrl = name[0].split("=")[1];
        Logger.d("RegisterLoginResponse", "=====session=====");
        setSessionId(qrCodeUrl);
        HoneySDK.getInstance().initSesionId("beegosessionID=" + qrCodeUrl);
    }
}
