/*
 * Shows a voice message page with the contact name, a time string and a shared two-button command
 * bar labelled "取消" (cancel) and "朗读" (read aloud). reset blanks the name and time and relabels
 * the bar. update copies the name and getMstrTime from DataManager.getWxinfo when there is a
 * message, and then refreshes the bar.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM530_wx_voice implements IDataManager {
    private static final String TAG = DM530_wx_voice.class.getName();
    View mvRoot = null;

    TextView mWx = null;
    ImageView mImg = null;
    TextView mWxTime = null;
    DM000_common_cmd_view mvCmd = new DM000_common_cmd_view();

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mWx = (TextView) mvRoot.findViewById(R.id.id_530_wx_contact);
            mImg = (ImageView)mvRoot.findViewById(R.id.id_530_voice_img);
            mWxTime = (TextView) mvRoot.findViewById(R.id.id_530_time);
            mvCmd.init(mvRoot.findViewById(R.id.id_530_cmd));
            reset();
        }
    }

    @Override
    public View getRootView() {
        return mvRoot;
    }

    @Override
    public void reset() {
        mWx.setText(DataManager.DEFAULT_STRING);
        mWxTime.setText(DataManager.DEFAULT_STRING);
        mvCmd.reset();
        // The labels are set after mvCmd.reset, so they are the last text written to the buttons.
        mvCmd.mCmd1.setText("取消");
        mvCmd.mCmd2.setText("朗读");
    }

    @Override
    public void update() {
        WXObj oWx = DataManager.getInstance().getWxinfo();
        // With no message, the previous name and time stay on screen.
        if (oWx != null) {
            mWx.setText(oWx.getName());
            mWxTime.setText(oWx.getMstrTime());
        }
        mvCmd.update();
        mvRoot.requestLayout();
    }

}
