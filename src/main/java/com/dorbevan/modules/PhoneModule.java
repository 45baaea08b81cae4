/*
 * Declares phone operations a registered module provides: dialing, the dial-pad number, contact
 * and call-record lists and call-state queries, looked up through ModuleRegistry.getPhoneModule.
 */
package com.dorbevan.modules;

import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.ContactInfo;

import java.util.List;

public interface PhoneModule {
    void dialNumber(String contactInfo);

    CallRecord getCurrentContact();

    void dismissDialog();

    void setDialNumber(String number);

    String getDialNumber();

    void sendText(String name);

    void addContact(CallRecord address);

    /**
     * Takes CallRecord items while setCallRecords takes ContactInfo, so go by the declared types,
     * not the method names.
     */
    void setContactList(List<CallRecord> callRecords, String name);

    void setCallRecords(List<ContactInfo> contactList, String callbackId, String dataCallbackRely);

    int getCallState();

    void endCall();

    void resetCallState();

    boolean isCalling();
}
