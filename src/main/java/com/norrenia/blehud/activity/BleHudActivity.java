/*
 * onCreate reads EXTRA_OPEN_FROM, 0 when it is missing, hands it on in the page bundle and shows
 * the page that pageFor picks in the fragment container. The help calls all push the same help
 * page with its address under "url".
 */
package com.norrenia.blehud.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.norrenia.blehud.R;
import com.norrenia.blehud.fragment.BleHubConnectFragment;
import com.norrenia.blehud.fragment.BleHudCommonSetFragment;
import com.norrenia.blehud.fragment.BleHudHelpFragment;
import com.norrenia.blehud.fragment.BluetoothHudSetFragment;
import com.norrenia.blehud.fragment.BluetoothHudSetFragment1S;
import com.norrenia.blehud.fragment.BluetoothHudSetFragment2;
import com.norrenia.blehud.fragment.BluetoothHudSetFragmentJunChi;

/**
 * Hosts the BLE HUD pages. EXTRA_OPEN_FROM is the bound device's type (309 for the JunChi HUD); its
 * model picks the settings page, and with no such device the connect page shows.
 */
public class BleHudActivity extends AppCompatActivity {
    public static final String EXTRA_OPEN_FROM = "EXTRA_OPEN_FROM";

    private FragmentContainer fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        fragmentContainer = (FragmentContainer) findViewById(R.id.fragment_container);
        fragmentContainer.setActivity(this);
        int openFrom = getIntent().getIntExtra(EXTRA_OPEN_FROM, 0);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // Passed on under the same key, so the chosen page can read it as EXTRA_OPEN_FROM.
        bundle.putInt(EXTRA_OPEN_FROM, openFrom);
        fragmentContainer.replaceFragment(pageFor(openFrom), bundle, 0, 0);
    }

    private static Class<? extends NodeFragment> pageFor(int openFrom) {
        // 309 is checked before the bound-device search, so it opens the JunChi page even with no
        // such device bound.
        if (openFrom == 309) {
            return BluetoothHudSetFragmentJunChi.class;
        }
        EquipModel model = null;
        // Scans every bound device; when several share the type, the last one's model wins. With
        // no match the model stays null.
        for (BaseDeviceInfo device : DeviceManager.getInstance().getBoundDevices()) {
            if (device.getDeviceType() == openFrom) {
                model = device.getEquipModel();
            }
        }
        // Model to page: BLUE_HUD the C2-BT1 page, BLUE_HUD_TWO the 1S page, BLUE_HUD_BT2 the BT2
        // page, COMMON_BLUE_HUD the common page. E.g. a bound device of type 12 with model
        // BLUE_HUD_BT2 opens BluetoothHudSetFragment2; any other model, or null, falls through to
        // the connect page.
        if (model == EquipModel.BLUE_HUD) {
            return BluetoothHudSetFragment.class;
        } else if (model == EquipModel.BLUE_HUD_TWO) {
            return BluetoothHudSetFragment1S.class;
        } else if (model == EquipModel.BLUE_HUD_BT2) {
            return BluetoothHudSetFragment2.class;
        } else if (model == EquipModel.COMMON_BLUE_HUD) {
            return BleHudCommonSetFragment.class;
        }
        return BleHubConnectFragment.class;
    }

    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    /**
     * Opens a web page of the HUD's help in the help page.
     */
    public void openUrl(String url) {
        // A fresh bundle per call; each call pushes a new help page over the current one.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", url);
        fragmentContainer.pushFragment(BleHudHelpFragment.class, bundle);
    }

    /**
     * These three are aliases of openUrl.
     */
    public void showHelpPage(String url) {
        openUrl(url);
    }

    public void showUsingGuidance(String url) {
        openUrl(url);
    }

    public void openUsingGuidance(String url) {
        openUrl(url);
    }
}
