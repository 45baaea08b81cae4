/*
 * Declares the callbacks a firmware upgrade screen receives for download, unzip, transfer to the
 * device, timed install progress and the final outcome, alongside an empty presenter interface.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class UpgrateContract {
    public interface IUpgrateView extends AIVoiceBaseView<IUpgratePresenter> {

        void onUnzipFinished();

        void romDownloadStart();
        void romDownloadProcess(int percent);
        void romDownloadFinish();

        void romTransferStart();
        void romTransferProcess(int percent);
        void romTransferFinish();
        void romInstalling(int percent);

        void upgrateFinish();
        void upgrateSuccess();
        void upgrateFail();
    }

    public interface IUpgratePresenter {

    }
}
