/*
 * Pairs empty view and presenter interfaces for the connecting screen, with the view typed to its
 * presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevConnectingContract
{
    public interface IDevConnectingView extends AIVoiceBaseView<IDevConnectingPresenter>
    {

    }

    public interface IDevConnectingPresenter
    {
    }
}
