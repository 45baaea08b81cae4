/*
 * Declares empty scan interfaces: ScanView extends raw VoiceView, Model extends ScanPresenter, and
 * View2 extends ScanView.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ScanContract {
    public interface ScanView extends VoiceView {
    }

    public interface ScanPresenter {
    }

    public interface Model extends ScanPresenter {
    }

    public interface View2 extends ScanView {
    }
}
