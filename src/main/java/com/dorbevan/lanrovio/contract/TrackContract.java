/*
 * Pairs an empty TrackView, extending raw BaseView, with an empty TrackPresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.BaseView;

public class TrackContract {
    public interface TrackView extends BaseView {

    }

    public interface TrackPresenter {

    }
}
