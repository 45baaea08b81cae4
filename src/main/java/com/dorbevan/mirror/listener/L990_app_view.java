/*
 * Drives the ROM upgrade screen through three stages, each started by the previous stage's finish
 * callback. onStart begins the download, onDowanloadFinished starts unzipping, onUnzipFinished
 * pushes the files, and onPushFinished calls switch2View with the 995 view id. Download and unzip
 * share one 0 to 100 progress scale in mnProgress, while the push stage resets it and counts from
 * 0 again. init must run with a non-null root before the stage callbacks, since they read the view
 * fields.
 */
package com.dorbevan.mirror.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;
import com.dorbevan.mirrorsdk.R;

public class L990_app_view implements LMainActivity.Iv9xxListener  {
    TextView mtvProgress = null;
    TextView mtvInfo = null;
    ImageView mivPushing = null;

    int mnProgress = 0;

    LMainActivity mBase = null;
    @Override
    public void init(View vRoot, LMainActivity baseListener) {
        if (vRoot != null){
            mtvProgress = (TextView)vRoot.findViewById(R.id.id_990_app_progress);
            mtvInfo = (TextView)vRoot.findViewById(R.id.id_990_app_info);
            mivPushing = (ImageView) vRoot.findViewById(R.id.id_990_app_loading);

        }
        // Resets progress so a reused panel starts again from 0 %.
        mnProgress = 0;
        mBase = baseListener;
    }


    public void onStart(){
        RomUpgradeManager.getInstance().downloadRom(mtvProgress.getContext().getApplicationContext());
    }

    public void onDowanloadStart(){
        // Shows the percentage in place of the loading image the first time a stage starts.
        if( mtvProgress.getVisibility() != View.VISIBLE ) {
            mtvProgress.setVisibility(View.VISIBLE);
            mivPushing.setVisibility(View.INVISIBLE);
        }

        mtvInfo.setText("正在下载 。。。");
        mtvProgress.setText(mnProgress + " %");
        mtvProgress.postInvalidate();
    }
    // Download covers the first half of the progress bar.
    public void onDownloadProgress(int percent){
        if( percent > mnProgress) {
            // Halves the reported value, e.g. 40 % downloaded shows 20 %.
            mnProgress = percent / 2;
            mtvProgress.setText(mnProgress + " %");
            mtvProgress.postInvalidate();
        }
    }

    public void onDowanloadFinished(){
        mnProgress = 50;
        mtvProgress.setText(mnProgress + " %");
        RomUpgradeManager.getInstance().unZip();
    }

    public void onUnzipStart(){
        if( mtvProgress.getVisibility() != View.VISIBLE ) {
            mtvProgress.setVisibility(View.VISIBLE);
            mivPushing.setVisibility(View.INVISIBLE);
        }
        mtvInfo.setText("正在解压缩 。。。");
    }
    // Unzipping covers the second half of the progress bar.
    public void onUnzipProgress(int percent){
        // Maps unzip progress into 50 to 100, e.g. 60 becomes 80; values not above the shown one
        // are skipped.
        percent = 50 + percent/2;
        if( percent > mnProgress) {
            mnProgress = percent;
            mtvProgress.setText(mnProgress + " %");
            mtvProgress.postInvalidate();
        }
    }

    public void onUnzipFinished(){
        mnProgress = 100;
        mtvProgress.setText(mnProgress + " %");
        RomUpgradeManager.getInstance().pushFilse();
    }

    public void onPushStart(){
        mtvInfo.setText("正在传送文件 。。。");
        // Only the counter resets; the text keeps showing 100 % until the first push progress
        // above 0 arrives.
        mnProgress = 0;
    }
    public void onPushingProgress(int percent){
        if( percent > mnProgress) {
            mnProgress = percent;
            mtvProgress.setText(mnProgress + " %");
            mtvProgress.postInvalidate();
        }
    }
    public void onPushFinished(){
        mnProgress = 100;
        mtvProgress.setText(mnProgress + " %");
        mtvProgress.postInvalidate();
        if( mBase != null) {
            mBase.switch2View(R.id.id_995_app);

        }
    }

    public void onError(int nErrorCode){
        if( mBase != null) {
            mBase.switch2View(R.id.id_990_app);
        }
    }

}
