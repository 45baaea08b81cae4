/*
 * Declares an empty presenter interface and a view interface typed to that presenter for the
 * device permission page.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevPermissionContract {
    public interface IDevPermissionPresenter {
    }
    public interface IDevPermissionView extends AIVoiceBaseView<IDevPermissionPresenter> {
    }
}
