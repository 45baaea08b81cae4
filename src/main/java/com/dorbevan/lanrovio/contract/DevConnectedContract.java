/*
 * Pairs empty view and presenter interfaces for the connected screen, with the view typed to its
 * presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevConnectedContract
{
    public interface IDevConnectedView extends AIVoiceBaseView<IDevConnectedPresenter>
    {
    }

    public interface IDevConnectedPresenter
    {
    }
}
