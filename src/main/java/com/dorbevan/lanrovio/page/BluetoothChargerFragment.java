/*
 * An "about" settings page that shows the app's version name and handles the actions on that page.
 * ButterKnife binds the views when the view is created and releases them when it is destroyed. The
 * back control and the back key pop this page from the host MoreActivity's fragment stack. The
 * website action pushes a HelpFragment onto that same stack, and the upload action hands off to
 * AppNavigator. A long press on either version label shows a dialog with the stored id, but only
 * when that id is non-empty.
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
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.phone.DeviceUtil;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.presenter.DevModeTogglePresenter;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.utils.AppNavigator;

public class BluetoothChargerFragment extends BasePresenterFragment {
    @BindView(R.id.tv_about_version)
    TextView tvVersion;
    Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the buildPresenter hook, so a subclass supplies the presenter by overriding
        // that method.
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_set_about, null);
        // A clickable root consumes touches on its empty areas, so they do not fall through to
        // views stacked beneath this page.
        view.setClickable(true);
        // Binding must run before tvVersion is used on the next lines; the Unbinder is kept so
        // onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);
        String version = DeviceUtil.getAppVersionName(getContext());
        tvVersion.setText(version);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void openOfficialWebsite() {
        // The cast assumes the host is a MoreActivity; unlike goBack, there is no instanceof check
        // here.
        FragmentContainer container = ((MoreActivity) getHostActivity()).getFragmentContainer();
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("url", "https://www.vendor-home.example");
        nodeFragmentBundle.putString("title", "官方网站");
        // HelpFragment is pushed on top of this page with the url and title entries, so popping it
        // later returns here.
        container.pushFragment(HelpFragment.class, nodeFragmentBundle,
                R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, tvVersion is null, so nothing may touch it once the view is gone.
        unbinder.unbind();
    }

    /**
     * iv_back is resolved from the com.dorbevan.car R class, while the other two ids come from
     * this module's R.
     */
    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.tv_office_website, R.id.tv_upload_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                goBack();
                break;
            case R.id.tv_office_website:
                openOfficialWebsite();
                break;
            case R.id.tv_upload_log:
                uploadLog();
                break;
        }
    }

    @OnLongClick({R.id.tv_about_version, R.id.tv_version})
    public boolean onViewLongClick(View view) {
        switch (view.getId()) {
            case R.id.tv_about_version:
            case R.id.tv_version:
                showInfoDialog();
                // Returning true consumes the long press; any other id falls through and returns
                // false.
                return true;

        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // The back key pops the page, and the base class still receives the key and decides the
        // return value.
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // With no host, or a host of another type, the back action does nothing.
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer()
                    .popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
    }

    private void showInfoDialog() {
        String duiId = PrefHelper.getDuiId(StartupTaskRunner.getApplication());
        // TextUtils.isEmpty is true for null as well as "", so no dialog appears until an id has
        // been stored.
        if (TextUtils.isEmpty(duiId)) return;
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
        // The confirm text and the content are set after the dialog is shown, not before.
        dialog.showForActivity(getActivity());
        dialog.setConfirmText("确定");
        dialog.setContent(duiId);
    }

    private void uploadLog() {
        AppNavigator.openLogUpload(StartupTaskRunner.getApplication());
    }

    protected DevModeTogglePresenter buildPresenter() {
        return null;
    }
}
