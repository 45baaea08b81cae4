/*
 * View side of a presenter pairing: receives its presenter and exposes its Context and Activity.
 */
package com.dorbevan.lanrovio.base;

import android.app.Activity;
import android.content.Context;

/**
 * MVP架构中的View接口
 */
public interface BaseView<P> {

    /**
     * 设置presenter
     */
    void setPresenter(P presenter);

    /**
     * 返回上下文对象
     */
    Context getContext();

    Activity getActivity();
}
