/*
 * Hosts the favourite-address screens in a fragment container and picks the first screen from the
 * launching Intent. An Intent with action ACTION_FROM_MAIN and SET_HOME or SET_COMPANY set opens
 * the map fragment at once with the matching alias; otherwise the list fragment is shown.
 * openAddressSetting pushes the map fragment for a given address and alias. returnToList pops it,
 * optionally reloading the list first. Back presses go to the top fragment, and an AwakeEvent from
 * EventBus closes the activity; registration in onCreate pairs with unregistration in onDestroy.
 */
package com.dorbevan.lanrovio;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.AwakeEvent;
import com.dorbevan.lanrovio.page.FavoriteAddressListFragment;
import com.dorbevan.lanrovio.page.FavoriteAddressMapFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.common.db.model.Address;

import de.greenrobot.event.EventBus;

import skin.support.utils.StatusBarUtils;

public class FavoriteAddressActivity extends AIBaseActivity {
    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;
    /**
     * Read only from an Intent with action ACTION_FROM_MAIN; otherwise both stay false and the
     * list is shown.
     */
    private boolean setHome, setCompany;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_often_go);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        if (getIntent() != null && "ACTION_FROM_MAIN".equals(getIntent().getAction())) {
            setHome = getIntent().getBooleanExtra("SET_HOME", false);
            setCompany = getIntent().getBooleanExtra("SET_COMPANY", false);
        }

        // If both flags are true, the home branch wins and the company flag is ignored.
        if (setHome) {
            //直接进入设置家的界面
            NodeFragmentBundle bs = new NodeFragmentBundle();
            bs.putBoolean("ACTION_FROM_MAIN", true);
            bs.putObject("alias", "家");
            fragmentContainer.pushFragment(FavoriteAddressMapFragment.class, bs, 0, 0);
        } else if (setCompany) {
            //直接进入设置公司的界面
            NodeFragmentBundle bs = new NodeFragmentBundle();
            bs.putBoolean("ACTION_FROM_MAIN", true);
            bs.putObject("alias", "公司");
            fragmentContainer.pushFragment(FavoriteAddressMapFragment.class, bs, 0, 0);
        } else {
            //进入列表界面
            fragmentContainer.replaceFragment(FavoriteAddressListFragment.class);
        }
    }

    //打开地址设置的fragment
    public void openAddressSetting(Address address, String alias) {
        Logger.d("FavoriteAddressActivity", "go2Setting() called with: address = [" + address + "]");
        NodeFragmentBundle bs = new NodeFragmentBundle();
        bs.putObject("address", address);
        bs.putObject("alias", alias);
        fragmentContainer.pushFragment(FavoriteAddressMapFragment.class, bs);
    }

    //从设置界面【地图界面】返回到列表界面
    public void returnToList(boolean needRefresh) {
        // The need_refresh flag is attached to the fragment returned by getLastFragment even when
        // no pop follows.
        NodeFragmentBundle bs = new NodeFragmentBundle();
        bs.putBoolean("need_refresh", needRefresh);
        fragmentContainer.getLastFragment().addBundle(bs);
        // Pops only when the map fragment is on top; otherwise only the bundle is added. The cast
        // below expects getLastFragment to be a FavoriteAddressListFragment when needRefresh is
        // true.
        if (fragmentContainer.getTopFragment() instanceof FavoriteAddressMapFragment) {
            if (needRefresh)
                ((FavoriteAddressListFragment) fragmentContainer.getLastFragment()).reload();
            fragmentContainer.popFragmentWithAnim(R.anim.slide_right,R.anim.slide_left);
        }
    }

    @Override
    protected void initStatusBar() {
        //更改状态栏底色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment topFragment = fragmentContainer.getTopFragment();
            if (topFragment != null) {
                // The top fragment's result is returned and super is skipped. Default back
                // handling runs only when the container has no top fragment.
                return topFragment.handleKeyDown(keyCode, event);
            }
        }
        Logger.d("FavoriteAddressActivity", "onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only when the activity is destroyed.
        ActivityAdManager.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        EventBus.getDefault().unregister(this);
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Only events
     * whose isAwake is true close the screen.
     */
    public void onEventMainThread(AwakeEvent event) {
        Logger.d("FavoriteAddressActivity", "onEventMainThread() MyTraceEvent");
        if (event.isAwake()) {
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

}
