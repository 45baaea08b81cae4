/*
 * Declares the upgrade screen contract: the view can start and cancel an upgrade, and the
 * presenter interface declares no methods.
 */
package com.norrenia.blehud.contract;

import com.dorbevan.lanrovio.base.BaseView;

public class BleUpdateContract {

    /**
     * 升级页面
     */
    public interface BleUpdateView extends BaseView<BleUpdatePresenter> {

        /**
         * 开始升级
         */
        void startUpdate();
        /**
         * 取消升级
         */
        void cancelUpdate();
    }
    /**
     * 升级逻辑
     */
    public interface  BleUpdatePresenter{

    }
}
