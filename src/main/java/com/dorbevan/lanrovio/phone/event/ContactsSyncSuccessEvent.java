/*
 * Carries the outcome of a contacts sync, a result flag plus an error id, both set by the
 * constructor and changeable through setters, with toString for logging.
 */
package com.dorbevan.lanrovio.phone.event;

public class ContactsSyncSuccessEvent {
    /**
     * Despite the class name this can be false, so readers must check it rather than assume
     * success.
     */
    private boolean mSyncResult = false;
    private String mErrorId;

    public ContactsSyncSuccessEvent(boolean isOk, String errorId) {
        this.mSyncResult = isOk;
        this.mErrorId = errorId;
    }

    public boolean getSyncResult() {
        return mSyncResult;
    }

    public void setSyncResult(boolean mSyncResult) {
        this.mSyncResult = mSyncResult;
    }

    public String getErrorId() {
        return mErrorId;
    }

    public void setErrorId(String mErrorId) {
        this.mErrorId = mErrorId;
    }

    @Override
    public String toString() {
        return "ContactsSyncSuccessEvent{" +
                "mSyncResult=" + mSyncResult +
                ", mErrorId='" + mErrorId + '\'' +
                '}';
    }
}
