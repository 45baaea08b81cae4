/*
 * Navigation settings presenter that adds nothing to the base voice presenter, because its
 * contract interface declares no methods.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.contract.NaviSetContract.INaviSetPresenter;
import com.dorbevan.lanrovio.contract.NaviSetContract.INaviSetView;

public class NaviSetPresenter extends AIVoiceBasePresenter<INaviSetView> implements INaviSetPresenter{

}
