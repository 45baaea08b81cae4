/*
 * Settings page with two switches, each saved through BasePrefProvider as the road state and the
 * watch-dog state. onViewCreated first loads both saved values into the switches and only then
 * attaches the listeners. Because of that order, loading does not write the values back. After
 * that, every toggle writes its new value to preferences at once. No presenter is used. The back
 * arrow and any key press pop this fragment with slide animations, but only when the host is a
 * MoreActivity.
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

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.core.sp.BasePrefProvider;

public class MapSetFragment extends BasePresenterFragment {
    private static final String TAG = "MusicSetFragment";
    private static final boolean NET_SYNC = false;
    @BindView(R.id.switch_broadcast)
    SwitchCompat switchBroadcast;
    Unbinder unbinder;
    @BindView(R.id.switch_dog)
    SwitchCompat switchDog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_set_map, null);
        // A clickable root takes the touches itself, so taps do not fall through to views below
        // this page.
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    /**
     * Set to false at the end of onViewCreated and never set back to true.
     */
    private boolean isFirstIn = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listeners below are attached, or setting the saved states would fire
        // them.
        setSwitchState();

        switchBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The new state is saved on every toggle; there is no separate save step.
                    BasePrefProvider.saveRoadState(StartupTaskRunner.getApplication(), true);
                    if (!isFirstIn) {
                        analysBroadcast(true);
                    }
                } else {
                    BasePrefProvider.saveRoadState(StartupTaskRunner.getApplication(), false);
                    if (!isFirstIn) {
                        analysBroadcast(false);
                    }
                }
            }
        });
        switchDog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Works the same way as the broadcast switch, but stores the watch-dog
                    // preference.
                    BasePrefProvider.saveWatchDogState(StartupTaskRunner.getApplication(), true);
                    if (!isFirstIn){
                        analysDog(true);
                    }
                } else {
                    BasePrefProvider.saveWatchDogState(StartupTaskRunner.getApplication(), false);
                    if (!isFirstIn){
                        analysDog(false);
                    }
                }
            }
        });
        isFirstIn = false;
    }

    private void analysBroadcast(boolean isOpen){
    }

    private void analysDog(boolean isOpen){
    }

    private void setSwitchState(){
        switchBroadcast.setChecked(BasePrefProvider.getRoadState(StartupTaskRunner.getApplication()));
       switchDog.setChecked(BasePrefProvider.getWatchDogState(StartupTaskRunner.getApplication()));
    }

    @Override
    protected BasePresenter createPresenter() {
        // The page has no presenter, so any base-class code that uses one gets null.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Pops only when hosted by MoreActivity; under any other host the arrow does nothing.
        if (getHostActivity() != null && (getHostActivity() instanceof MoreActivity)) {
            MoreActivity moreActivity = (MoreActivity) getHostActivity();
            moreActivity.getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops for every key code, not only back, and the superclass still decides the return
        // value.
        if (getHostActivity() != null && (getHostActivity() instanceof MoreActivity)) {
            MoreActivity moreActivity = (MoreActivity) getHostActivity();
            moreActivity.getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onKeyDown(keyCode, event);
    }
}
