/*
 * Pairs a presenter interface with the view interface it drives for contact and call-log pages;
 * the view is bound to this presenter type through its generic base.
 */
package com.dorbevan.lanrovio.phone.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.DDSContact;

import java.util.List;

/**
 * Description: 通信录模块合约
 */
public class ContactsContract {
    /**
     * Calls here carry a skill string and a count, while the view calls of the same names take a
     * page number instead.
     */
    public interface ContactsPresenter {
        void showContacts(List<DDSContact> list, int count, String skill);

        void showCallLog(List<CallInfo> list, int count, String skill);

        void showNoContacts(String skill);

        void showCallLogWithoutPerm(String skill);

        void touchPageScroll(int index);  //触控翻页

        void uploading(String skill);

        void loading();

        void exit();

        /**
         * The only presenter method that returns data; every other one returns nothing.
         */
        List<CallInfo> getRecentContacts();
    }

    public interface ContactsView extends AIVoiceBaseView<ContactsPresenter> {
        void startAnimator(String tips);

        void showContacts(List<DDSContact> list, int page);

        void showNoContacts();

        void showCallLog(List<CallInfo> list, int page);

        void showCallLogWithoutPerm();

        void selectPage(int index);

        void uploading();

        void loading();
    }
}
