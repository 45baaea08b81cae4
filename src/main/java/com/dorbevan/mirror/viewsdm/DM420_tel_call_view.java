/*
 * Shows the contact for a phone call that is about to be placed, above a shared two-button command
 * bar labelled "拨打" (dial) and "取消" (cancel). reset blanks the contact and relabels the bar.
 * update shows the formatted contact info from DataManager.getToi when there is one, and then
 * refreshes the bar.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

/**
 * 准备打电话界面
 */
public class DM420_tel_call_view implements IDataManager {
    private static final String TAG = DM420_tel_call_view.class.getName();
    View mvRoot = null;

    TextView mToi = null;
    DM000_common_cmd_view mvCmd = new DM000_common_cmd_view();

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mToi = (TextView) mvRoot.findViewById(R.id.id_420_contact);
            mvCmd.init(mvRoot.findViewById(R.id.id_420_cmd));
            reset();
        }
    }

    @Override
    public View getRootView() {
        return mvRoot;
    }

    @Override
    public void reset() {
        mToi.setText(DataManager.DEFAULT_STRING);
        mvCmd.reset();
        // The labels are set after mvCmd.reset, so they are the last text written to the buttons.
        mvCmd.mCmd1.setText("拨打");
        mvCmd.mCmd2.setText("取消");
    }

    @Override
    public void update() {
        ToiObj toi = DataManager.getInstance().getToi();
        // With no contact, the previously shown text stays.
        if (toi != null) {
            mToi.setText(toi.getFormatInfo());
        }
        mvCmd.update();
        mvRoot.requestLayout();
    }

}
