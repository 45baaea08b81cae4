/*
 * Shows a chat message page with the contact name, the message text and a shared two-button
 * command bar labelled "重说" (say again) and "发送" (send). reset blanks both texts and relabels the
 * bar. update copies the name and text from DataManager.getWxinfo when there is a message, and
 * then refreshes the bar.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM520_wx_chat_view implements IDataManager {
    private static final String TAG = DM520_wx_chat_view.class.getName();
    View mvRoot = null;

    TextView mWx = null;
    TextView mWxInfo = null;
    DM000_common_cmd_view mvCmd = new DM000_common_cmd_view();

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mWx = (TextView) mvRoot.findViewById(R.id.id_520_wx_contact);
            mWxInfo = (TextView) mvRoot.findViewById(R.id.id_520_wx_info);
            mvCmd.init(mvRoot.findViewById(R.id.id_520_cmd));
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
        mWxInfo.setText(DataManager.DEFAULT_STRING);
        mvCmd.reset();
        // The labels are set after mvCmd.reset, so they are the last text written to the buttons.
        mvCmd.mCmd1.setText("重说");
        mvCmd.mCmd2.setText("发送");
    }

    @Override
    public void update() {
        WXObj oWx = DataManager.getInstance().getWxinfo();
        // With no message, the previous name and text stay on screen.
        if (oWx != null) {
            mWx.setText(oWx.getName());
            mWxInfo.setText(oWx.getInfo());
        }
        mvCmd.update();
        mvRoot.requestLayout();
    }

}
