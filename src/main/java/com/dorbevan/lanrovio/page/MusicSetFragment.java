/*
 * Shows the music settings screen with one network switch whose initial state comes from
 * BasePrefProvider. onViewCreated sets that state before attaching the listener, then clears
 * initializing. Each later toggle enables or disables dev mode on the presenter and then calls
 * setNetEnabled. The presenter comes from createPresenter, which builds a DevModeTogglePresenter,
 * and the listener casts it back to that type.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.WeatherContract;
import com.dorbevan.lanrovio.presenter.DevModeTogglePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class MusicSetFragment extends BasePresenterFragment implements WeatherContract.WeatherView {

    @BindView(R.id.switch_net)
    SwitchCompat switchNet;

    Unbinder unbinder;

    /**
     * True only while onViewCreated runs; while set, the listener still toggles dev mode but skips
     * setNetEnabled.
     */
    private boolean initializing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_set_music, null);
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the listener is attached, so restoring the saved state does not toggle dev
        // mode.
        refreshSwitchState();

        switchNet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((DevModeTogglePresenter) presenter).enableDevMode();
                    if (initializing) {
                        return;
                    }
                    setNetEnabled(true);
                } else {
                    ((DevModeTogglePresenter) presenter).disableDevMode();
                    if (initializing) {
                        return;
                    }
                    setNetEnabled(false);
                }
            }
        });
        initializing = false;
    }

    private void setNetEnabled(boolean enable) {
    }


    @Override
    public void setPresenter(Object presenter) {
        // Casts to WeatherPresenter, so passing any other presenter type throws
        // ClassCastException.
        bindPresenter((WeatherContract.WeatherPresenter) presenter);
    }

    public void bindPresenter(WeatherContract.WeatherPresenter presenter) {
    }

    @Override
    protected BasePresenter createPresenter() {
        return createDevModePresenter();
    }

    protected DevModeTogglePresenter createDevModePresenter() {
        return new DevModeTogglePresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    public void refreshSwitchState() {
        switchNet.setChecked(BasePrefProvider.isMusicNet(StartupTaskRunner.getApplication()));
    }

    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        // The back icon finishes the activity, while onFragmentKeyDown pops the fragment when
        // hosted by MoreFunctionActivity.
        getActivity().finish();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Pops for any key code, then returns the base class's result.
        if (getHostActivity() != null && getHostActivity() instanceof MoreFunctionActivity) {
            ((MoreFunctionActivity) getHostActivity()).getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

}
