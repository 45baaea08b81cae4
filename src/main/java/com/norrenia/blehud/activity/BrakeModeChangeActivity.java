/*
 * Each child of brake_modes is a BrakeModeLayout for one scene, with this activity as its
 * listener. Selecting a mode clears the checks in every other layout, and unfolding one collapses
 * the rest, so one scene is open and one mode checked at a time. The stored code decides which
 * layout starts selected.
 */
package com.norrenia.blehud.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.norrenia.blehud.R;
import com.norrenia.blehud.util.ModeCodesKt;
import com.norrenia.blehud.view.BrakeModeLayout;

/**
 * Picks the JunChi HUD's brake mode: per driving scene, alert only or alert with braking (the snow
 * scene has alert only). The choice is sent to the HUD, stored, and returned as RESULT_OK.
 */
public class BrakeModeChangeActivity extends AppCompatActivity implements BrakeModeLayout.OnModeChangeListener {
    private ViewGroup modes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brake_mode);
        modes = (ViewGroup) findViewById(R.id.brake_modes);
        // The stored code; 0 or less means nothing has been chosen yet.
        int current = BasePrefProvider.getBlehudPartnerBrake(this);
        for (int i = 0; i < modes.getChildCount(); i++) {
            BrakeModeLayout layout = (BrakeModeLayout) modes.getChildAt(i);
            layout.setListener(this);
            // The brake option is offered only where the scene's "brake" code is nonzero.
            layout.setEnableBrakeAlertMode(ModeCodesKt.getModeCode(layout.getTitle(), "brake") != 0);
            // Codes run two per layout from 1: e.g. code 5 gives (5 - 1) / 2 = 2, the third
            // layout, which is selected and left open; all the others collapse.
            if (current > 0 && (current - 1) / 2 == i) {
                layout.selectMode(current);
            } else {
                layout.collapse();
            }
        }
    }

    @Override
    public void onModeSelected(BrakeModeLayout modeLayout, String mode) {
        // The code comes from the scene title and mode name and is then sent, stored and returned,
        // in that order.
        byte code = ModeCodesKt.getModeCode(modeLayout.getTitle(), mode);
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (modes.getChildAt(i) != modeLayout) {
                ((BrakeModeLayout) modes.getChildAt(i)).clearChecks();
            }
        }
        BlueModuleManager.getInstance().getDefaultModule().sendBrakeMode(code);
        BasePrefProvider.setBlehudPartnerBrake(this, code);
        // Only the result is set; the activity stays open until the user leaves it.
        setResult(RESULT_OK);
    }

    @Override
    public void onExpandChanged(BrakeModeLayout brakeModeLayout, boolean unfold) {
        if (unfold) {
            for (int i = 0; i < modes.getChildCount(); i++) {
                if (modes.getChildAt(i) != brakeModeLayout) {
                    ((BrakeModeLayout) modes.getChildAt(i)).collapse();
                }
            }
        }
    }
}
