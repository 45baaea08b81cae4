/*
 * Pairs empty view and presenter interfaces for the main screen, with the view typed to its
 * presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevMainContract
{
    public interface IDevMainView extends AIVoiceBaseView<IDevMainPresenter>
    {

    }

    public interface IDevMainPresenter
    {

    }
}
