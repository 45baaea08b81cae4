/*
 * Sets up a panel with info and version text views and one button, and hands its root view to the
 * 980 data manager. Both a button click and onError call switch2View on the main listener with the
 * 990 view id.
 */
package com.dorbevan.mirror.listener;

import android.view.View;
import android.widget.TextView;

import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

public class L980_app_view implements LMainActivity.Iv9xxListener  {
    LMainActivity mBase = null;
    TextView mvTextInfo = null;
    TextView mvTextVersion = null;
    View mvButton = null;// id_980_app_bt

    private v980OnClickListener mClick = new v980OnClickListener();

    @Override
    public void init(View vRoot, LMainActivity baseListener) {
        if (vRoot != null){
            mvTextInfo = (TextView)vRoot.findViewById(R.id.id_980_app_info);
            mvTextVersion = (TextView)vRoot.findViewById(R.id.id_980_app_versioin);
            mvButton = vRoot.findViewById(R.id.id_980_app_bt);
            // The layout must contain this button, or findViewById returns null and this call
            // throws.
            mvButton.setOnClickListener(mClick);
            DataManager.getInstance().getDM980().init(vRoot);
        }
        mBase = baseListener;
    }

    /**
     * Ignores the error code, so every value leads to the same view request.
     */
    public void onError(int nErrorCode){
        if( mBase != null) {
            mBase.switch2View(R.id.id_990_app);
        }
    }

    class v980OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if( v.getId()== R.id.id_980_app_bt
                    && mBase != null){
                mBase.switch2View(R.id.id_990_app);
            }
        }

    }
}
