/*
 * Drives the phone feature: contact lists, dial confirmation, hang-up, loading and call-log
 * screens, and entering and leaving the phone view. It also exposes state queries (getState, back,
 * getPlayDetailInfo, getDialContact) through AppModuleDelegate.getPhoneModule.
 */
package com.dorbevan.module;

import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.DDSContact;

import java.util.List;

public interface PhoneModuleDelegate {
    void showContacts(List<DDSContact> ddsContactList, String name, String type);

    void dialConfirm(CallInfo callInfo);

    void hangup();

    /**
     * Takes an array of permission names, unlike the single-permission method of the same name on
     * Android activities.
     */
    boolean shouldShowRequestPermissionRationale(String[] permission);

    void loading();

    void contactsChanged();

    void loadingContacts(String name);

    void showNoContacts(String name);

    void showCallLogWithoutPerm(String name);

    void showCallLog(List<CallInfo> callInfoList, String name);

    int getState();

    void enterPhone();

    void exitPhone();

    boolean back();

    String getPlayDetailInfo();

    CallInfo getDialContact();

}
