/*
 * Shows the user center page on the base web view activity and adds a red dot over the top bar's
 * icon. The dot shows only while PrefHelper reports a user score, and setupWebView, which only
 * sets the dot's visibility, checks this again on every resume. Tapping the icon asks the JS
 * bridge to open the user score page.
 */
package com.dorbevan.lanrovio;

import android.os.Bundle;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.widget.ImageView;

import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.jsbridge.MeebotJsBridge;
import com.dorbevan.lanrovio.webview.AIBaseWebviewActivity;

/**
 * 用户中心
 */
public class UserCenterActivity extends AIBaseWebviewActivity {
    private ImageView dotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setupWebView, which reads dotView. iconView and containerBar
        // must already be set when super.onCreate returns, since both are used here.
        initViews();
        setupWebView();
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.ic_more_vault_theme_day);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeebotJsBridge.getInstance().gotoUserScore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking again on resume lets the dot follow changes made while the page was away; on
        // first start, onCreate and onResume both run it.
        setupWebView();
    }

    private void initViews() {
        ConstraintSet constraintSet = new ConstraintSet();
        dotView = new ImageView(getContext());
        dotView.setImageResource(R.drawable.ic_red_point);
        // ConstraintSet addresses views by id, so the dot needs an id before it is added and
        // constrained.
        dotView.setId(R.id.dotView);
        containerBar.addView(dotView);
        // The clone is taken after addView so it includes the dot; applyTo then writes the
        // constraints back.
        constraintSet.clone(containerBar);
        constraintSet.constrainWidth(dotView.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(dotView.getId(), ConstraintSet.WRAP_CONTENT);
        // The dot's end and top edges are pinned to the icon's end and top with a margin of 20,
        // which ConstraintSet takes in pixels.
        constraintSet.connect(dotView.getId(), ConstraintSet.END, iconView.getId(), ConstraintSet.END, 20);
        constraintSet.connect(dotView.getId(), ConstraintSet.TOP, iconView.getId(), ConstraintSet.TOP, 20);
        constraintSet.applyTo(containerBar);
    }


    private void setupWebView() {
        dotView.setVisibility(PrefHelper.hasUserScore(getApplicationContext()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closePage() {
        finish();
    }
}
