/*
 * Shows a list of visual themes and lets the user switch the active one, plus a home-animation
 * switch on some devices. It delegates loading and switching to a VisualThemeSetPresenter. It
 * reacts through the ThemeContract.View2 callbacks, which dismiss the shared loading indicator and
 * refresh the adapter or show an error. onResume and the refresh button both start a load. Each
 * theme click that passes the checks starts a switch whose outcome arrives in showTheme or
 * onThemeSelected.
 */
package com.dorbevan.lanrovio.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.VisualThemeAdapter;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.VisualThemeInfo;
import com.dorbevan.lanrovio.contract.ThemeContract;
import com.dorbevan.lanrovio.presenter.VisualThemeSetPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.utils.System.DeviceLevel;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.lanrovio.widget.ProgressManager;

import java.util.ArrayList;
import java.util.List;

public class VisualThemeSetFragment extends BasePresenterFragment implements ThemeContract.View2 {

    /**
     * Created in initRecyclerView, so it is non-null only after onCreateView; showThemes and
     * showTheme rely on that.
     */
    private VisualThemeAdapter adapter;
    /**
     * One indicator shared by loading and switching; every result callback and onDestroyView
     * dismiss it.
     */
    private ProgressManager loadingDialog = new ProgressManager();
    /**
     * Starts empty and is replaced by reference in showThemes. showThemeDetail checks its size to
     * decide whether to show the error view.
     */
    private List<VisualThemeInfo> themeList = new ArrayList<>();

    @BindView(R.id.id_visual_net_error)
    View mNetErrorView;
    @BindView(R.id.switch_animate)
    SwitchCompat switchAnimate;
    @BindView(R.id.rl_set_enbale_animate)
    RelativeLayout rlAnimate;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    Unbinder unbinder;

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setPresenter(ThemeContract.Model presenter) {
        attachPresenter(presenter);
    }


    @Override
    protected BasePresenter createPresenter() {
        // Every presenter use below casts to VisualThemeSetPresenter, so an override of
        // newThemePresenter must return that type or a subclass.
        return newThemePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment_set_visualimage, null);
        // A clickable root consumes touches, so taps on empty areas do not reach views behind this
        // fragment.
        rootView.setClickable(true);
        // Binding must come before initRecyclerView, which dereferences recyclerView,
        // switchAnimate and rlAnimate.
        unbinder = ButterKnife.bind(this, rootView);
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the current theme name so it can mark the selected row before any
        // data arrives.
        adapter = new VisualThemeAdapter(themeList, ((VisualThemeSetPresenter)presenter).getCurrentThemeName(getContext()));
        adapter.setOnItemClickListener(new VisualThemeAdapter.OnThemeClickListener() {
            @Override
            public void onItemClick(View itemView,  VisualThemeInfo visualThemeInfo) {
                // Clicking the theme that is already current does nothing. For example, current
                // "a" and clicked "a" falls through with no toast and no request.
                if(!TextUtils.equals(
                        ((VisualThemeSetPresenter)presenter).getCurrentThemeName(getContext()), visualThemeInfo.themeID)){//保存当前主视图的虚拟形象
                    // Without a network a toast is shown and no switch is attempted; the early
                    // return keeps that toast off the success path.
                    if (NetworkUtil.isNetworkAvailable()) {
                        if (getHostActivity() != null) {
                            loadingDialog.showLoading(getHostActivity(),"切换中");
                        }
                        ((VisualThemeSetPresenter)presenter).setVisualTheme(getContext(), visualThemeInfo);
                        return;
                    }
                    ToastUtil.show("网络不给力");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Devices with a year class of 2016 or later never see the animation row, and the switch
        // listener is never attached.
        if (DeviceLevel.getDeviceYearClass(Utils.getApp()) >= 2016) {
            updateAnimateVisibility(false);
        } else {
            switchAnimate.setChecked(BasePrefProvider.isHomeEnableAnimate(StartupTaskRunner.getApplication()));
            // Both branches store the new preference and set DevicePerformance.lowEnd to null. The
            // only difference is the stored flag.
            switchAnimate.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    BasePrefProvider.setHomeEnableAnimate(StartupTaskRunner.getApplication(), true);
                    DevicePerformance.lowEnd = null;
                } else {
                    BasePrefProvider.setHomeEnableAnimate(StartupTaskRunner.getApplication(), false);
                    DevicePerformance.lowEnd = null;
                }
            });
        }
    }

    private void updateAnimateVisibility(boolean show) {
        if (show) {
            rlAnimate.setVisibility(View.VISIBLE);
        } else {
            rlAnimate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onLogout() {
        Logger.debug("VisualThemeSetFragment", "doLogout() called");
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page always reloads the list.
        loadThemes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the indicator does not stay up after the view is gone.
        if(loadingDialog!= null) {
            loadingDialog.dismissLoading();
        }
        // After unbind the view fields are null, which is why showErrorView checks mNetErrorView
        // before touching views.
        unbinder.unbind();

    }

    /**
     * The back button id comes from com.dorbevan.car.R, not this module's R; the binding class
     * uses the same id.
     */
    @OnClick({com.dorbevan.car.R.id.iv_back,  R.id.tv_net_error_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_net_error_refresh:
                loadThemes();
                break;
            default:
                break;
        }
    }


    /**
     * 页面返回处理
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // The slide animations are set before delegating; whether the key is consumed is decided
        // by the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    protected VisualThemeSetPresenter newThemePresenter(){
        return new VisualThemeSetPresenter();
    }

    public void attachPresenter(ThemeContract.Model model) {
    }


    /**
     * The error view is hidden before the request, so a retry from the refresh button clears the
     * previous error first.
     */
    private void loadThemes(){
        loadingDialog.showLoading(getHostActivity(),"加载中");
        showErrorView(false);
        ((VisualThemeSetPresenter)presenter).loadVisualThemes(getContext());
    }

    private void showErrorView(boolean show) {
        // Returns early when callbacks arrive after onDestroyView or before a presenter exists.
        if (presenter == null || mNetErrorView == null) {
            return;
        }
        if (show) {
            recyclerView.setVisibility(View.GONE);
            // The animation row is visible only in the error state and only on devices below a
            // 2016 year class. The non-error branch always hides it, so loadThemes hides it on
            // each resume.
            if (DeviceLevel.getDeviceYearClass(Utils.getApp()) >= 2016) {
                updateAnimateVisibility(false);
            } else {
                updateAnimateVisibility(true);
            }
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            updateAnimateVisibility(false);
            mNetErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showThemes(List<VisualThemeInfo> themeInfoList){
        if(loadingDialog!= null) {
            loadingDialog.dismissLoading();
        }
        showErrorView(false);
        // The presenter's list replaces the field, so later size checks and showTheme use this
        // list.
        themeList = themeInfoList;
        String currentThemeId = ((VisualThemeSetPresenter)presenter).getCurrentThemeName(getContext());
        adapter.updateThemes(themeList, currentThemeId);
    }

    @Override
    public void showThemeDetail(String themeName, String themeId){
        if(loadingDialog!= null) {
            loadingDialog.dismissLoading();
        }
        // The error view appears only if no themes were ever loaded. If a list is already shown,
        // it stays.
        if (themeList != null && themeList.size() == 0) {
            showErrorView(true);
        }
    }

    @Override
    public void showTheme(VisualThemeInfo themeInfo){
        // The current theme name is read again after the switch, so the adapter highlights the
        // newly chosen theme.
        String currentThemeId = ((VisualThemeSetPresenter)presenter).getCurrentThemeName(getContext());
        adapter.updateThemes(themeList, currentThemeId);
        if(loadingDialog!= null) {
            loadingDialog.dismissLoading();
        }
        ToastUtil.showLong("切换成功");
        // The switch is reported with the theme's ID and name for analytics.
        StatsReporter.reportAvatarSelect(StartupTaskRunner.getApplication(), themeInfo.themeID, themeInfo.themeName);
    }

    @Override
    public void onThemeSelected(String themeName, String themeId){
        // This callback ends the switch or load request with a failure toast.
        if(loadingDialog!= null) {
            loadingDialog.dismissLoading();
        }
        ToastUtil.showLong("网络不好，稍后再试试！");
    }

}
