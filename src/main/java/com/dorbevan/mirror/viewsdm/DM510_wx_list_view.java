/*
 * Shows a list of up to six chat contact names, where the number of rows built depends on which
 * row views the layout contains. init always binds rows 1 and 2, adds row 3 if it exists, and adds
 * rows 4 to 6 if row 4 exists, giving 2, 3 or 6 rows with IDs 0 to 5. update asks
 * DataManager.getWXByID for each built row's contact and fills its name.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM510_wx_list_view implements IDataManager {
    private static final String TAG = DM510_wx_list_view.class.getName();
    View mvRoot = null;
    /**
     * Slots that the layout does not provide stay null; update relies on that.
     */
    WxContact[] mpWx = new WxContact[6];

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mpWx[0] = new WxContact();
            mpWx[0].init(mvRoot.findViewById(R.id.id_510_wx_1), 0);
            mpWx[1] = new WxContact();
            mpWx[1].init(mvRoot.findViewById(R.id.id_510_wx_2), 1);
            // Finding row 3 and then row 4 picks the 2-, 3- or 6-row setup; rows 5 and 6 are not
            // checked separately.
            if (mvRoot.findViewById(R.id.id_510_wx_3) != null) {
                mpWx[2] = new WxContact();
                mpWx[2].init(mvRoot.findViewById(R.id.id_510_wx_3), 2);
                if (mvRoot.findViewById(R.id.id_510_wx_4) != null) {
                    mpWx[3] = new WxContact();
                    mpWx[3].init(mvRoot.findViewById(R.id.id_510_wx_4), 3);
                    mpWx[4] = new WxContact();
                    mpWx[4].init(mvRoot.findViewById(R.id.id_510_wx_5), 4);
                    mpWx[5] = new WxContact();
                    mpWx[5].init(mvRoot.findViewById(R.id.id_510_wx_6), 5);
                }
            }

            reset();
        }
    }

    @Override
    public View getRootView() {
        return mvRoot;
    }

    @Override
    public void reset() {

    }

    @Override
    public void update() {
        // Stops at the first null slot: in a 3-row layout, mpWx[3] is null and the loop ends after
        // three rows.
        for (int i = 0; i < mpWx.length && mpWx[i] != null; i++) {
            mpWx[i].update();
        }
        mvRoot.requestLayout();
    }

    class WxContact implements IDataManager {
        View mvRootWX = null;
        int mnID = 0;
        TextView mvID = null;
        TextView mvName = null;

        public void init(View vRoot, int nID) {
            if (vRoot != null) {
                mvRootWX = vRoot;
                mnID = nID;
                mvID = (TextView) mvRootWX.findViewById(R.id.id_511_wx_id);
                mvName = (TextView) mvRootWX.findViewById(R.id.id_511_wx_name);
                reset();
            }
        }

        @Override
        public View getRootView() {
            return mvRootWX;
        }

        @Override
        public void reset() {
            // Shows the position plus one and blanks the name, but leaves the row's visibility
            // unchanged.
            mvID.setText("" + (mnID + 1));
            mvName.setText(DataManager.DEFAULT_STRING);
        }

        @Override
        public void update() {
            WXObj oWX = DataManager.getInstance().getWXByID(mnID);
            // A missing contact only blanks the name; the row stays visible if it was shown
            // before.
            if (oWX != null) {
                update(oWX.getName());
            } else {
                reset();
            }
        }

        private void update(String strName) {
            if (strName != null) {
                // A non-null name makes the row visible, and nothing in this class hides it again.
                mvRootWX.setVisibility(View.VISIBLE);
                mvName.setText(strName);
            } else {
                mvName.setText(DataManager.DEFAULT_STRING);
            }
            mvRootWX.requestLayout();
        }
    }
}
