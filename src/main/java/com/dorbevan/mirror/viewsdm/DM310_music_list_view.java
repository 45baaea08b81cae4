/*
 * Shows a music list page with up to four entries and a pager. init binds four MoiView rows to
 * item IDs 0 to 3 and looks up the pager views, three page dots, then reset hides the dots. update
 * refreshes each row from DataManager.getMoiByID and then draws the pager from the total and
 * current page: the pager shows text for more than three pages, dots for two or three, and nothing
 * otherwise.
 */
package com.dorbevan.mirror.viewsdm;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM310_music_list_view implements IDataManager {
    private static final String TAG = DM310_music_list_view.class.getName();
    View mvRoot = null;
    View mvTabbarImage = null;
    TextView mvTabbarText = null;
    /**
     * Fixed at four rows; each row's index is also the item ID it asks DataManager for.
     */
    MoiView[] mpTel = new MoiView[4];
    /**
     * There are only three dots, which is why more than three pages switch the pager to text.
     */
    ImageView[] mpTab = new ImageView[3];

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mpTel[0] = new MoiView();
            mpTel[0].init(mvRoot.findViewById(R.id.id_310_music_1), 0);
            mpTel[1] = new MoiView();
            mpTel[1].init(mvRoot.findViewById(R.id.id_310_music_2), 1);
            mpTel[2] = new MoiView();
            mpTel[2].init(mvRoot.findViewById(R.id.id_310_music_3), 2);
            mpTel[3] = new MoiView();
            mpTel[3].init(mvRoot.findViewById(R.id.id_310_music_4), 3);
            mvTabbarImage = mvRoot.findViewById(R.id.id_310_tab_image);
            mvTabbarText = (TextView) mvRoot.findViewById(R.id.id_310_tab_text);
            mpTab[0] = (ImageView) mvRoot.findViewById(R.id.id_310_tab1);
            mpTab[1] = (ImageView) mvRoot.findViewById(R.id.id_310_tab2);
            mpTab[2] = (ImageView) mvRoot.findViewById(R.id.id_310_tab3);
            reset();
        }
    }

    @Override
    public View getRootView() {
        return mvRoot;
    }

    @Override
    public void reset() {
        // Hides only the dots; the rows and the pager containers keep their state.
        Log.i(TAG, "reset: 1");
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
        // The current page is shown 1-based as it arrives: total 5 and current 2 give "2 / 5".
        if (nTotal > 3) {
            mvTabbarImage.setVisibility(View.INVISIBLE);
            mvTabbarText.setVisibility(View.VISIBLE);
            mvTabbarText.setText("" + nCurrent + " / " + nTotal);
        } else if (nTotal > 1) {
            // The 1-based page becomes a 0-based dot index: total 3 and current 2 show dots 0 to 2
            // with dot 1 selected.
            nCurrent--;
            mvTabbarText.setVisibility(View.INVISIBLE);
            mvTabbarImage.setVisibility(View.VISIBLE);
            // Hides the dots beyond the total, so a total of 2 hides mpTab[2].
            for (int i = nTotal; i < mpTab.length; i++) {
                mpTab[i].setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < nTotal; i++) {
                mpTab[i].setVisibility(View.VISIBLE);
                if (nCurrent != i) {
                    mpTab[i].setImageResource(R.drawable.lp_ic_paging_default);
                } else {
                    mpTab[i].setImageResource(R.drawable.lp_ic_paging_selected);
                }
            }
        }
        else {
            // A total of 0 or 1 hides both the dots and the text.
            mvTabbarImage.setVisibility(View.INVISIBLE);
            mvTabbarText.setVisibility(View.INVISIBLE);
        }

        mvRoot.requestLayout();
    }

    /**
     * One music row; mnID is both its item ID and its position.
     */
    class MoiView implements IDataManager {
        View mvRootTel = null;
        int mnID = 0;
        TextView mvID = null;
        TextView mvName = null;

        public void init(View vRoot, int nID) {
            if (vRoot != null) {
                mvRootTel = vRoot;
                mnID = nID;
                mvID = (TextView) mvRootTel.findViewById(R.id.id_311_music_id);
                mvName = (TextView) mvRootTel.findViewById(R.id.id_311_music_name);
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
            // The number label is the position plus one, so ID 0 shows "1".
            mvID.setText("" + (mnID + 1));
            mvName.setText(DataManager.DEFAULT_STRING);
        }

        @Override
        public void update() {
            Log.i(TAG, "update: id: " + mnID);
            MoiObj oTemp = DataManager.getInstance().getMoiByID(mnID);
            // A missing item hides the row through reset.
            if (oTemp != null) {
                update(oTemp.getName());
            } else {
                reset();
            }
        }

        private void update(String strName) {
            // Only a non-null name makes the row visible; a null name blanks the text and leaves
            // visibility as it was.
            if (strName != null) {
                mvRootTel.setVisibility(View.VISIBLE);
                mvName.setText(strName);
            } else {
                mvName.setText(DataManager.DEFAULT_STRING);
            }
            mvRootTel.requestLayout();
        }
    }
}
