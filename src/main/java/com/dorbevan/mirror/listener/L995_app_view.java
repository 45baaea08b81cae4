/*
 * Panel with a single button whose click calls switch2View on the main listener with the 950 view
 * id.
 */
package com.dorbevan.mirror.listener;

import android.view.View;

import com.dorbevan.mirrorsdk.R;

public class L995_app_view implements LMainActivity.Iv9xxListener  {

    View mvButton = null;
    LMainActivity mBase = null;

    private v995OnClickListener mClick = new v995OnClickListener();
    @Override
    public void init(View vRoot, LMainActivity baseListener) {
        if (vRoot != null){
            mvButton = vRoot.findViewById(R.id.id_995_app_bt);
            mvButton.setOnClickListener(mClick);
        }
        // Set even when vRoot is null, in which case no button gets the click listener.
        mBase = baseListener;
    }

/*************************  event trigger**************************************/

    class v995OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if( v.getId()== R.id.id_995_app_bt
                    && mBase != null){
                mBase.switch2View(R.id.id_950_app);
            }
        }

    }

}
