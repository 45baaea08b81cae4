/*
 * Holds the outcome of a contact sync as a success flag and an error id, both set once in the
 * constructor. Only the flag has a getter; the error id is exposed only through toString.
 */
package com.dorbevan.lanrovio.phone.contacts2;

/**
 * 描述：联系人同步结果
 */

public class ContactsSyncSuccessEvent {

    private boolean syncResult = false;//同步结果 true成功;false失败
    private String errorId;//错误码

    public ContactsSyncSuccessEvent(boolean syncResult, String errorId) {
        this.syncResult = syncResult;
        this.errorId = errorId;
    }

    public boolean getSyncResult() {
        return syncResult;
    }

    @Override
    public String toString() {
        return "ContactsSyncSuccessEvent{" +
                "mSyncResult=" + syncResult +
                ", mErrorId='" + errorId + '\'' +
                '}';
    }
}
