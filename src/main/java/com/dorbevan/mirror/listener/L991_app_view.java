/*
 * Panel with a single button whose click calls switch2View on the main listener with the 980 view
 * id, as long as the listener is set.
 */
package com.dorbevan.mirror.listener;

import android.view.View;

import com.dorbevan.mirrorsdk.R;

public class L991_app_view implements LMainActivity.Iv9xxListener {
    LMainActivity mBase = null;
    View mvButton = null;
    private v991OnClickListener mClick = new v991OnClickListener();

    @Override
    public void init(View vRoot, LMainActivity baseListener) {
        if (vRoot != null){
            mvButton = vRoot.findViewById(R.id.id_991_app_bt);
            // The button must exist under vRoot, or findViewById returns null and this call
            // throws.
            mvButton.setOnClickListener(mClick);
        }

        mBase = baseListener;
    }

/*************************  event trigger**************************************/

    class v991OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks before init, or with a null listener, do nothing.
            if( v.getId()== R.id.id_991_app_bt
                    && mBase != null){
                mBase.switch2View(R.id.id_980_app);
            }
        }

    }

}
