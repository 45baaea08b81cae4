/*
 * Pairs an empty view interface with an empty presenter interface for auto-connect; the view is
 * typed to its presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevAutoConnectContract
{
    public interface IDevAutoConnectView extends AIVoiceBaseView<IDevAutoConnectPresenter>
    {

    }

    public interface IDevAutoConnectPresenter
    {

    }
}
