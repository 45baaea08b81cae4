/*
 * A settings page with one switch that mirrors the isNaviMyTrace preference, which MyTraceFragment
 * reads to decide whether to show the trace list. The switch is set from the preference before its
 * listener is attached, and each toggle then writes the new value through SettingsWriter. The back
 * button and any key press pop this fragment with a slide animation when it is hosted in
 * MyTraceActivity.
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
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.presenter.EmptyFragmentPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.contract.ItemContract;

public class MyTraceSetFragment extends BasePresenterFragment implements ItemContract.View2{
    @BindView(R.id.switch_limit)
    SwitchCompat switchLimit;
    Unbinder unbinder;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ItemContract.Model) presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createEmptyPresenter();
    }

    protected EmptyFragmentPresenter createEmptyPresenter() {
        // Returns null, so createPresenter supplies no presenter for this page.
        return null;
    }

    public void bindPresenter(ItemContract.Model presenter) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_fragment_set_my_trace, null);
        // A clickable root consumes touches so they do not reach views behind this fragment.
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the switch before attaching the listener keeps this initial setChecked from
        // writing the preference back.
        refreshSwitch();
        bindSwitchListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is nulled after the first unbind so a repeated onDestroyView cannot call unbind
        // again, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void refreshSwitch() {
        switchLimit.setChecked(BasePrefProvider.isNaviMyTrace(getContext()));
    }

    private void bindSwitchListener() {
        switchLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle writes at once; there is no separate save step.
                SettingsWriter.setNaviMyTrace(getContext(), b);
            }
        });
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * Outside MyTraceActivity the back button does nothing.
     */
    @OnClick(R.id.iv_back) public void onViewClicked() {
        if(getHostActivity() != null && (getHostActivity() instanceof MyTraceActivity)) {
            ((MyTraceActivity)getHostActivity()).getFragmentContainer()
                    .popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Any key code pops this page when hosted in MyTraceActivity, and the result from super is
        // still returned.
        if(getHostActivity() != null && (getHostActivity() instanceof MyTraceActivity)) {
                ((MyTraceActivity)getHostActivity()).getFragmentContainer()
                        .popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }
}
