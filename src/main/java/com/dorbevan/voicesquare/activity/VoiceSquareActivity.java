/*
 * Hosts the voice square screen: onCreate wires the layout's fragment container into a
 * VoiceSquarePresenter and asks it to show the square, while later callbacks switch voice wakeup
 * and tear down the presenter and the shared VoicePlayer. Pause and destroy events within 300 ms
 * of creation are handled differently.
 */
package com.dorbevan.voicesquare.activity;

import android.os.Bundle;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.voicesquare.R;
import com.dorbevan.voicesquare.activity.presenter.VoiceSquarePresenter;
import com.dorbevan.voicesquare.player.VoicePlayer;

public class VoiceSquareActivity extends AIBaseActivity {
    private VoiceSquarePresenter presenter;
    private FragmentContainer fragmentContainer;
    private long createTime = 0;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new VoiceSquarePresenter();
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("VoiceSquareActivity", "onCreate savedInstanceState:" + savedInstanceState);
        setContentView(R.layout.activity_voicesquare);
        initContainer();
        createTime = System.currentTimeMillis();
        Logger.debug("VoiceSquareActivity", "onCreate");
        // Must follow initContainer, because initSquare builds the square UI and the location
        // query from the container reference set there.
        presenter.initSquare(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.enableWakeup(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ignore a pause that comes right after creation
        if (System.currentTimeMillis() - createTime > 300) {
            // Example: created at t=5000 and paused at t=5200 gives 200, not over 300, so wakeup
            // stays on; in debug mode it stays on for every pause.
            if (!StorageConfig.debugMode) {
                presenter.enableWakeup(this, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When destroy comes within 300 ms of creation, detachView is skipped and the presenter's
        // listeners are left registered.
        if (System.currentTimeMillis() - createTime > 300) {
            presenter.detachView();
        }
        try {
            VoicePlayer.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("VoiceSquareActivity", "onDestroy: ");
    }

    private void initContainer() {
        fragmentContainer = (FragmentContainer) findViewById(R.id.fragment_container);
        fragmentContainer.setActivity(this);
        presenter.setContainer(fragmentContainer);
        presenter.attachView((Object) this);
    }
}
