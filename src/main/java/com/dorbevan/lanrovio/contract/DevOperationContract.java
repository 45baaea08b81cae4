/*
 * Declares an empty presenter interface and a view interface typed to that presenter for the
 * device operation page.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevOperationContract {
    public interface IDevOperationPresenter {
    }
    public interface IDevOperationView extends AIVoiceBaseView<IDevOperationPresenter> {
    }
}
