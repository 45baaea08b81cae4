/*
 * Holds an empty Model, a View2 extending raw BaseView, and a View extending View2.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.BaseView;

public class PresenterContract {

    public interface Model {
    }

    public interface View2 extends BaseView {
    }


    public interface View extends View2 {
    }
}
