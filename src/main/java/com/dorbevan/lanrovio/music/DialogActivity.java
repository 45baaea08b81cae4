/*
 * Asks whether online content may play over mobile data, showing a dialog unless the intent
 * already carries a voice answer. onCreate and onNewIntent both route the intent through
 * handleIntent, so a voice answer that arrives while the dialog is showing reaches the same
 * activity. Confirm stores the mobile-data permission, cancel stops playback, and both finish the
 * activity; onDestroy dismisses any dialog still open.
 */
package com.dorbevan.lanrovio.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

/**
 * 移动网络下播放在线内容的确认弹窗。语音确认/取消(extra isConfirm/isCancel)时不再弹窗,
 * 直接把结果交给PlaybackManager里等待的播放:确认后记住允许流量播放
 */
public class DialogActivity extends Activity implements MusicNetworkDialog.NetworkDialogListener {
    private MusicNetworkDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Logger.d("DialogActivity", "handleIntent extras:" + intent.getExtras());
        // isConfirm is checked first, so an intent carrying both flags counts as a confirm.
        if (intent.getBooleanExtra("isConfirm", false)) {
            onConfirm();
        } else if (intent.getBooleanExtra("isCancel", false)) {
            onCancel();
        } else if (dialog == null) {
            dialog = new MusicNetworkDialog(this, this);
            dialog.show();
        }
    }

    @Override
    public void onConfirm() {
        BasePrefProvider.setMusicNet(MusicModule.getApplication(), true);
        PlaybackManager.getInstance().pause();
        finish();
    }

    @Override
    public void onCancel() {
        PlaybackManager.getInstance().stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
