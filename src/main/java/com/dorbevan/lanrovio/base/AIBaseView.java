/*
 * Contract a view gives its presenter: its context, its activity and a setter for the presenter.
 */
package com.dorbevan.lanrovio.base;

import android.app.Activity;
import android.content.Context;

public interface AIBaseView<P> {

    Context getContext();

    Activity getActivity();

    void setPresenter(P presenter);
}
