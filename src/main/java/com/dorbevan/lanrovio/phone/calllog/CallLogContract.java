/*
 * Defines the call-log view contract: call records or contacts shown by page, no-permission and
 * no-contacts states, loading, uploading and a JSON-driven animation. The presenter interface
 * declares no methods.
 */
package com.dorbevan.lanrovio.phone.calllog;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.ContactInfo;

import java.util.List;

public class CallLogContract {

    public interface CallLogView extends VoiceView<CallLogPresenter> {

        void showCallLogWithoutPerm();

        void startAnimator(String json);

        void showCallLog(List<CallRecord> callRecords, int page);

        void showNoContacts();

        void showContacts(List<ContactInfo> contactInfos, int page);

        void loading();

        void uploading();
    }

    public interface CallLogPresenter {

    }

}
