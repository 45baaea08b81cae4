/*
 * Activity that starts navigation setup through NaviManager when created, handing it an empty
 * InitListener. Its window takes no touches, and its other lifecycle callbacks and key presses
 * only log together with the process id.
 */
package com.dorbevan.ailbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.navi.InitListener;

public class AuthActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 窗口不接收触摸事件，触摸事件传给后面的窗口
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        Logger.log("AuthActivity", "onCreate ,pid:" + Process.myPid());
        // The listener overrides nothing, so InitListener's own default behaviour applies to every
        // callback.
        NaviManager.getInstance().startNavi(this, new InitListener() {
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("AuthActivity", "onResume ,pid:" + Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("AuthActivity", "onPause ,pid:" + Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("AuthActivity", "onDestroy ,pid:" + Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("AuthActivity", "onKeyDown, keyCode:" + keyCode + " ,pid:" + Process.myPid());
        // Logging does not consume the key; the default handling decides the result.
        return super.onKeyDown(keyCode, event);
    }


}
