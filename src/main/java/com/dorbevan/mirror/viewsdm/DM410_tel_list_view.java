/*
 * Shows a phone contact list page with up to four entries and a pager. init binds four ToiView
 * rows to contact IDs 0 to 3 and looks up the pager views, three page dots, then reset hides the
 * dots. update refreshes each row from DataManager.getToiByID and then draws the pager from the
 * total and current page: the pager shows text for more than three pages, dots for two or three,
 * and nothing otherwise. Each row shows name, shortened number and address.
 */
package com.dorbevan.mirror.viewsdm;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM410_tel_list_view implements IDataManager {
    private static final String TAG = DM410_tel_list_view.class.getName();
    View mvRoot = null;
    View mvTabbarImage = null;
    TextView mvTabbarText = null;
    /**
     * Fixed at four rows; each row's index is the contact ID it requests.
     */
    ToiView[] mpTel = new ToiView[4];
    /**
     * Three dots at most; more pages than that are shown as text instead.
     */
    ImageView[] mpTab = new ImageView[3];

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mpTel[0] = new ToiView();
            mpTel[0].init(mvRoot.findViewById(R.id.id_410_tel_1), 0);
            mpTel[1] = new ToiView();
            mpTel[1].init(mvRoot.findViewById(R.id.id_410_tel_2), 1);
            mpTel[2] = new ToiView();
            mpTel[2].init(mvRoot.findViewById(R.id.id_410_tel_3), 2);
            mpTel[3] = new ToiView();
            mpTel[3].init(mvRoot.findViewById(R.id.id_410_tel_4), 3);
            mvTabbarImage = mvRoot.findViewById(R.id.id_410_tab_image);
            mvTabbarText = (TextView) mvRoot.findViewById(R.id.id_410_tab_text);
            mpTab[0] = (ImageView) mvRoot.findViewById(R.id.id_410_tab1);
            mpTab[1] = (ImageView) mvRoot.findViewById(R.id.id_410_tab2);
            mpTab[2] = (ImageView) mvRoot.findViewById(R.id.id_410_tab3);
            reset();
        }
    }

    @Override
    public View getRootView() {
        return mvRoot;
    }

    @Override
    public void reset() {
        Log.i(TAG, "reset: 1");
        // Hides only the dots; the rows and the pager containers keep their state.
        for (int i = 0; i < mpTab.length; i++) {
            mpTab[i].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void update() {
        for (int i = 0; i < mpTel.length; i++) {
            if (mpTel[i] != null) {
                mpTel[i].update();
            }
        }
        int nTotal = DataManager.getInstance().getTabTotalOfXoiList();
        int nCurrent = DataManager.getInstance().getTabCurrentOfXoiList();
        if (nTotal > 3) {
            mvTabbarImage.setVisibility(View.INVISIBLE);
            mvTabbarText.setVisibility(View.VISIBLE);
            // The current page is shown 1-based as it arrives, for example "3 / 7".
            mvTabbarText.setText("" + nCurrent + " / " + nTotal);
        } else if (nTotal > 1) {
            // The 1-based page becomes a 0-based dot index, so current 1 selects dot 0.
            nCurrent--;
            mvTabbarText.setVisibility(View.INVISIBLE);
            mvTabbarImage.setVisibility(View.VISIBLE);
            for (int i = 0; i < mpTab.length; i++) {
                // A single pass sets visibility and image on all three dots, so hidden dots also
                // get an image. With total 2 and current 2, dots 0 and 1 show, dot 1 is selected
                // and dot 2 is hidden.
                mpTab[i].setVisibility(i < nTotal ? View.VISIBLE : View.INVISIBLE);
                if (nCurrent != i) {
                    mpTab[i].setImageResource(R.drawable.lp_ic_paging_default);
                } else {
                    mpTab[i].setImageResource(R.drawable.lp_ic_paging_selected);
                }
            }
        } else {
            // A total of 0 or 1 hides both the dots and the text.
            mvTabbarText.setVisibility(View.INVISIBLE);
            mvTabbarImage.setVisibility(View.INVISIBLE);
        }

        mvRoot.requestLayout();
    }

    /**
     * One contact row; mnID is both its contact ID and its position.
     */
    class ToiView implements IDataManager {
        View mvRootTel = null;
        int mnID = 0;
        TextView mvID = null;
        TextView mvName = null;
        TextView mvNum = null;
        TextView mvAddress = null;

        public void init(View vRoot, int nID) {
            if (vRoot != null) {
                mvRootTel = vRoot;
                mnID = nID;
                mvID = (TextView) mvRootTel.findViewById(R.id.id_411_tel_id);
                mvName = (TextView) mvRootTel.findViewById(R.id.id_411_tel_name);
                mvNum = (TextView) mvRootTel.findViewById(R.id.id_411_tel_num);
                mvAddress = (TextView) mvRootTel.findViewById(R.id.id_411_tel_address);
                reset();
            }
        }

        @Override
        public View getRootView() {
            return mvRootTel;
        }

        @Override
        public void reset() {
            Log.i(TAG, "reset: 2");
            mvRootTel.setVisibility(View.INVISIBLE);
            // The number label is the position plus one, so ID 2 shows "3".
            mvID.setText("" + (mnID + 1));
            mvName.setText(DataManager.DEFAULT_STRING);
            mvNum.setText(DataManager.DEFAULT_STRING);
            mvAddress.setText(DataManager.DEFAULT_STRING);
        }

        @Override
        public void update() {
            Log.i(TAG, "update: id: " + mnID);
            ToiObj oTemp = DataManager.getInstance().getToiByID(mnID);
            if (oTemp != null) {
                // The number is shortened before display, and tel4show expects a non-null string.
                update(oTemp.getName(), tel4show(oTemp.getTelNum()), oTemp.getAddress());
            } else {
                reset();
            }
        }

        /**
         * Numbers longer than seven characters keep their first two and last four characters
         * around "...": "0123456789" becomes "01...6789". Numbers of seven characters or fewer
         * come back unchanged.
         */
        private String tel4show(String address) {
            int len = address.length();
            return len > 7 ? address.substring(0, 2) + "..." + address.substring(len - 4) : address;
        }

        private void update(String strName, String strNum, String strAddress) {
            // Visibility follows the number. Because tel4show never returns null, a row is always
            // shown when its contact exists.
            if (strNum != null) {
                mvRootTel.setVisibility(View.VISIBLE);
                mvNum.setText(strNum);
            } else {
                mvNum.setText(DataManager.DEFAULT_STRING);
            }
            if (strName != null) {
                mvName.setText(strName);
            } else {
                mvName.setText(DataManager.DEFAULT_STRING);
            }
            if (strAddress != null) {
                mvAddress.setText(strAddress);
            } else {
                mvAddress.setText(DataManager.DEFAULT_STRING);
            }
            // Each row asks for its own layout in addition to the list's request at the end of
            // update.
            mvRootTel.requestLayout();
        }
    }
}
