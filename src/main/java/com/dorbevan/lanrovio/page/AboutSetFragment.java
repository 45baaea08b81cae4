/*
 * Renders the about screen: it inflates the layout, binds the views, shows the app version name
 * and shows or hides a red dot from a stored preference flag. Clicks open the privacy and terms
 * pages, push the office website page, start log upload, close the host activity, or, when the
 * same flag is set, open a store listing. A long click on either version view shows a dialog with
 * the stored id. The unbinder is saved in onCreateView and released in onDestroyView, and the
 * presenter comes from newDevModeTogglePresenter.
 */
package com.dorbevan.lanrovio.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.presenter.DevModeTogglePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.utils.AppNavigator;

public class AboutSetFragment extends BasePresenterFragment {

    @BindView(R.id.iv_about_title)
    ImageView ivLogo;
    @BindView(R.id.tv_about_version)
    TextView tvVersion;
    @BindView(R.id.tv_office_website)
    TextView tvWeb;
    @BindView(R.id.iv_reddot)
    ImageView iv_reddot;
    Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is whatever newDevModeTogglePresenter returns, so a subclass that overrides newDevModeTogglePresenter
        // decides it.
        return newDevModeTogglePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the root is made clickable so that touches on
        // empty areas are used up here instead of reaching views underneath.
        View view = View.inflate(getContext(), R.layout.fragment_set_about, null);
        view.setClickable(true);
        // The returned Unbinder must be kept because onDestroyView calls unbind on it.
        unbinder = ButterKnife.bind(this, view);
        String version = DeviceUtil2.getAppVersionName(getContext());
        tvVersion.setText(version);

        tvWeb.setVisibility(View.VISIBLE);

        // The same preference flag also decides, in onViewClicked, whether tapping the version
        // opens the store page, so the red dot marks exactly the case where that tap does
        // something.
        boolean hasUserScore = PrefHelper.hasUserScore(StartupTaskRunner.getApplication());
        if (hasUserScore) {
            iv_reddot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the surrounding layout does not
            // shift between the two states.
            iv_reddot.setVisibility(View.INVISIBLE);
        }

        tvWeb.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void openOfficeWebsite() {
        // The cast requires the host to be a MoreFunctionActivity; any other host throws
        // ClassCastException here.
        FragmentContainer fragmentContainer = ((MoreFunctionActivity) getHostActivity()).getFragmentContainer();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", "https://www.vendor.example");
        bundle.putString("title", "官方网站");
        // HelpFragment receives the page address and its title through the "url" and "title" keys.
        fragmentContainer.pushFragment(HelpFragment.class, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the super call clears the bound view fields; the field is only set in
        // onCreateView, so this depends on that having run.
        unbinder.unbind();
    }

    /**
     * iv_back comes from the com.dorbevan.car R class, and its switch case below must use that same
     * class.
     */
    @OnClick({
            R.id.tv_user_privacy,
            R.id.tv_user_protocol,
            R.id.tv_office_website,
            R.id.tv_upload_log,
            R.id.tv_version,
            com.dorbevan.car.R.id.iv_back,R.id.tv_about_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_user_privacy:
                AppNavigator.openWebPage(StartupTaskRunner.getApplication(), "隐私政策", "http://www.vendor.example/skipUrl/privacy");
                break;
            case R.id.tv_user_protocol:
                AppNavigator.openWebPage(StartupTaskRunner.getApplication(), "用户条款", "http://www.vendor.example/skipUrl/terms");
                break;
            case R.id.tv_office_website:
                openOfficeWebsite();
                break;
            case com.dorbevan.car.R.id.iv_back:
                closeActivity();
                break;
            case R.id.tv_upload_log:
                uploadLog();
                break;
            case R.id.tv_version:
            // Both version views share this branch; when the flag is not set the tap does nothing.
            case R.id.tv_about_version:
                boolean hasUserScore = PrefHelper.hasUserScore(StartupTaskRunner.getApplication());
                if (hasUserScore) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=com.example.lite"));
                    startActivity(marketIntent);
                }
                break;
        }
    }

    @OnLongClick({
            R.id.tv_version,
            R.id.tv_about_version})
    public boolean onViewLongClick(View view) {
        // Returning true for the version views consumes the long press, so the normal click is not
        // also fired; any other id returns false.
        switch (view.getId()) {
            case R.id.tv_version:
            case R.id.tv_about_version:
                showInfoDialog();
                return true;
        }
        return false;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and still passes the event to the superclass, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            closeActivity();
        return super.onFragmentKeyDown(keyCode, event);
    }

    private void closeActivity() {
        getActivity().finish();
    }

    private void showInfoDialog() {
        String duiId = PrefHelper.getDuiId(StartupTaskRunner.getApplication());
        // No dialog is shown when the stored id is null or empty.
        if (TextUtils.isEmpty(duiId))
            return;
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.TransparentDialog);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        // Confirm and cancel both only dismiss; the button text and content are set after the
        // dialog is shown.
        dialog.showForActivity(getActivity());
        dialog.setConfirmText("确定");
        dialog.setContent(duiId);

    }

    private void uploadLog() {
        AppNavigator.openLogUpload(StartupTaskRunner.getApplication());
    }

    protected DevModeTogglePresenter newDevModeTogglePresenter()
    {
        // Returning null means createPresenter yields no presenter unless a subclass overrides
        // this method.
        return null;
    }
}
