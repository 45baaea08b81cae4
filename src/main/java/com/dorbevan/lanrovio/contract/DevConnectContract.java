/*
 * Pairs empty view and presenter interfaces for the connect screen, with the view typed to its
 * presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevConnectContract
{
    public interface IDevConnectView extends AIVoiceBaseView<IDevConnectPresenter>
    {
    }

    public interface IDevConnectPresenter
    {
    }
}
