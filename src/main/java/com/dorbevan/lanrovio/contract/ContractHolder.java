package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ContractHolder {
    public interface Model {

    }

    public interface View2 extends VoiceView {

    }

    /**
     * Passed to setFmFrequency, which only logs it; declares no methods.
     */
    public interface Callback {

    }
}
