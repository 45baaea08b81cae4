/*
 * Declares a View2 over an empty Model whose one method shows a list of tips.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class TipContract {
    public interface Model {

    }

    public interface View2 extends VoiceView<Model> {

        void showTips(List<TipInfo> tips);
    }
}
