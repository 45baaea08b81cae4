/*
 * Builds a settings page that lists power-off delay choices, one inflated row per entry in the
 * delay_power_off integer array. The row matching the stored setting is marked by a visible tip
 * icon and a different text style. Tapping an unmarked row passes its index to the presenter and
 * redraws the marks on every row. The presenter field is cast to PowerOffDelayPresenter, the type
 * createPresenter returns, wherever it is used. EnableEvent posts from EventBus switch between the
 * delay list and a not-connected view, and both the back key and the back icon ask the presenter
 * to refresh.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.presenter.PowerOffDelayPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.contract.ProfileContract;

import de.greenrobot.event.EventBus;

public class HudSettingPowerOffFragment extends BasePresenterFragment implements ProfileContract.ProfileView {
    private static final String TAG = "HudSettingPowerOffFragment";

    @BindView(R.id.id_ll_setting_poweroff_adjust)
    LinearLayout mHudConnect;

    @BindView(R.id.id_ll_setting_poweroff_hud_not_connected)
    View mHudNotConnect;

    Unbinder unbinder;

    /**
     * Has no body, so a presenter handed to setPresenter is not kept; every presenter call in this
     * class goes through the presenter field instead.
     */
    public void bindPresenter(ProfileContract.ProfilePresenter profilePresenter) {
    }

    @Override
    public void setPresenter(ProfileContract.ProfilePresenter o) {
        bindPresenter(o);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPowerOffDelayPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_setting_poweroff_view, null);
        // A clickable root consumes touches, so taps on empty parts of the page do not reach views
        // stacked beneath it.
        root.setClickable(true);
        unbinder = ButterKnife.bind(this, root);
        // Each register here is paired with the unregister in onDestroyView; greenrobot EventBus
        // throws if the same subscriber is registered twice without unregistering.
        EventBus.getDefault().register(this);
        // Must run after ButterKnife.bind, because rows are added to the bound mHudConnect
        // container.
        loadDelayItems();
        return root;
    }

    public void onDelaySelected(int delay) {}

    private void loadDelayItems() {
        // Only the array's length is used; each row's label comes from the presenter's
        // getDelayMinutes(i) plus "s", so if it returns 30 for row 0, that row reads "30s".
        int [] delays = getResources().getIntArray(R.array.delay_power_off);
        // One params object is shared by all rows, so every row fills the width and has the height
        // of the set_delay_power_off_item_width dimension.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.set_delay_power_off_item_width));
        params.gravity = Gravity.TOP;
        for (int i = 0; i < delays.length; i++) {
            View delayItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_power_off_item_view,null);

            final TextView tvName = (TextView) delayItem.findViewById(R.id.tvName);
            final ImageView ivTip = (ImageView) delayItem.findViewById(R.id.ivTip);

            String txt = ((PowerOffDelayPresenter)this.presenter).getDelayMinutes(i) + "s";

            tvName.setText(txt);
            ivTip.setVisibility(View.GONE);

            // Highlight the item matching the stored setting
            if (i == ((PowerOffDelayPresenter)this.presenter).indexOfDelayCode(PrefHelper.getAtacctData(getContext()))) {
                ivTip.setVisibility(View.VISIBLE);
                tvName.setTextAppearance(getContext(), R.style.XLargeStandardText);
            } else {
                tvName.setTextAppearance(getContext(), R.style.XLargeTitleText);
            }
            // Copied into a final local so the anonymous listener can capture this row's position.
            final int index = i;
            delayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip's visibility doubles as the selection state, so tapping the row that
                    // is already marked does nothing.
                    if (ivTip.getVisibility() != View.VISIBLE) {
                        ((PowerOffDelayPresenter)HudSettingPowerOffFragment.this.presenter).setPowerOffDelay(index);
                        updateSelection(index);
                    }
                }
            });
            mHudConnect.addView(delayItem,params);
        }
    }

    /**
     * Assumes every child of mHudConnect is a row from loadDelayItems, since the tvName and ivTip
     * lookups are used without null checks.
     */
    private void updateSelection (int selection) {
        int count = mHudConnect.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tvName = (TextView) mHudConnect.getChildAt(i).findViewById(R.id.tvName);
            ImageView ivTip = (ImageView)mHudConnect.getChildAt(i).findViewById(R.id.ivTip);
            ivTip.setVisibility(View.GONE);
            if (i == selection) {
                ivTip.setVisibility(View.VISIBLE);
                tvName.setTextAppearance(getContext(), R.style.XLargeStandardText);
            } else {
                tvName.setTextAppearance(getContext(), R.style.XLargeTitleText);
            }
        }
    }

    protected PowerOffDelayPresenter newPowerOffDelayPresenter() {
        return new PowerOffDelayPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back asks the presenter to refresh first, then still defers to the base class for the
        // return value.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((PowerOffDelayPresenter)this.presenter).refreshView();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                ((PowerOffDelayPresenter)this.presenter).refreshView();
                break;
        }
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread, which the view changes
     * below require.
     */
    public void onEventMainThread(EnableEvent event) {
        Logger.log(TAG, "onEventMainThread() hudStatusEvent aoa connected:" + event.enabled);
        updateConnectionState(event.enabled);
    }

    /**
     * Exactly one of the delay list and the not-connected view is visible after each call.
     */
    public void updateConnectionState(boolean enabled) {
        if (enabled) {
            mHudConnect.setVisibility(View.VISIBLE);
            mHudNotConnect.setVisibility(View.GONE);
        } else {
            mHudConnect.setVisibility(View.GONE);
            mHudNotConnect.setVisibility(View.VISIBLE);
        }
    }

    public void exitWithAnimation() {
        // Pops only when hosted by MoreFunctionActivity; with any other host or none, the call
        // does nothing.
        if (getHostActivity() == null || !(getHostActivity() instanceof MoreFunctionActivity)) {
            return;
        }
        ((MoreFunctionActivity) getHostActivity()).getFragmentContainer().popWithAnimation(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
