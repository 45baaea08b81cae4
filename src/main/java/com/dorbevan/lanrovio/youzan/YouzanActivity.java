/*
 * Activity that, as soon as it is created, shows a short failure toast and finishes with a slide
 * animation. It creates no presenter.
 */
package com.dorbevan.lanrovio.youzan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;

public class YouzanActivity extends AIBaseActivity {

    /**
     * Never changed in this class, so finishWithTransition always uses the slide_up enter and
     * slide_down exit animations.
     */
    private boolean reverseTransition = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        Toast.makeText(YouzanActivity.this, "获取失败!!", Toast.LENGTH_SHORT).show();
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void finishWithTransition() {
        // overridePendingTransition is called right after finish so that the chosen animations
        // apply to this closing transition.
        finish();
        int exit = reverseTransition ? R.anim.slide_left : R.anim.slide_down;
        int enter = reverseTransition ? R.anim.slide_right : R.anim.slide_up;
        overridePendingTransition(enter, exit);
    }
}
