/*
 * Shows a device name built from a stored key and offers back navigation. onViewCreated reads the
 * key once and sets the label. The back icon and any key press both pop this fragment with slide
 * animations, but only when the host is a MoreActivity, and the key press then still defers to the
 * base class.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.presenter.DevModeTogglePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class MeebotQrcodeFragment extends BasePresenterFragment {

    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    Unbinder unbinder;

    /**
     * Starts true and becomes false at the end of onViewCreated.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_meebot_device, null);
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String meebotKey = BasePrefProvider.getMeebotKey(StartupTaskRunner.getApplication());
        // TextUtils.isEmpty covers both null and empty, so a missing key leaves the label blank; a
        // key such as 42 shows Meboot-42.
        if (!TextUtils.isEmpty(meebotKey)) {
            tvDeviceName.setText("Meboot-" + meebotKey);
        } else {
            tvDeviceName.setText("");
        }
        isFirstLoad = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected BasePresenter createPresenter() {
        // createDevModePresenter returns null in this class, so the base class receives null
        // unless a subclass overrides it.
        return createDevModePresenter();
    }

    protected DevModeTogglePresenter createDevModePresenter() {
        return null;
    }

    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        // Outside a MoreActivity host the back icon does nothing.
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

}
