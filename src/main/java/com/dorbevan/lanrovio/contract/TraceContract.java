/*
 * Declares an empty Model and a View2 extending BaseView typed on it.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.BaseView;

public class TraceContract {
    public interface Model {

    }

    public interface View2 extends BaseView<Model> {
    }
}
