package com.norrenia.blehud.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.norrenia.blehud.R;
import com.norrenia.blehud.fragment.BluetoothHudUpdateFragment;

/**
 * Hosts the HUD firmware update page. OPEN_FROM tells which settings page opened it (1 for the
 * C2-BT1 page, 2 for the 1S and JunChi pages) and is passed on to the page.
 */
public class BleHudUpdateActivity extends AppCompatActivity {
    private FragmentContainer fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        fragmentContainer = (FragmentContainer) findViewById(R.id.fragment_container);
        fragmentContainer.setActivity(this);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("OPEN_FROM", getIntent().getIntExtra("OPEN_FROM", 0));
        fragmentContainer.replaceFragment(BluetoothHudUpdateFragment.class, bundle, 0, 0);
    }

    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }
}
