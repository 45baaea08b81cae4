/*
 * Declares a View2, built on BaseView over an empty Model, that shows and hides loading.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.BaseView;

public class LoadingContract {
    public interface Model {

    }

    public interface View2 extends BaseView<Model> {

        void showLoading();

        void hideLoading();
    }

}
