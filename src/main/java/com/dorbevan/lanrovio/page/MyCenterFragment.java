/*
 * Shows the signed-in account's ID and name on a personal-center page, and offers logout and back
 * navigation. After the view is inflated and bound, onViewCreated creates a main-thread handler
 * and posts a one-shot refresh 50 ms later. That refresh fills the labels from the MMKV account
 * store only if the store reports ready, and onViewCreated also asks MyCenterPresenter to load the
 * integral. The presenter reports back through the ConnectionContract.View2 methods to show
 * account info, errors or the empty state. Logout reaches the presenter only through a
 * confirmation sheet, and the handler and view bindings are released in onDestroyView.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.presenter.MyCenterPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.contract.ConnectionContract;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialogWithTitle;
import com.dorbevan.lanrovio.widget.ObdProgressManager;

public class MyCenterFragment extends BasePresenterFragment implements ConnectionContract.View2 {


    @BindView(R.id.tv_phonenumber)
    TextView tvPhonenumber;
    @BindView(R.id.tv_userintegral)
    TextView tvUserIntegral;
    Unbinder unbinder;
    /**
     * Created in initData, so onDestroyView assumes onViewCreated has already run; otherwise
     * removeCallbacks would be called on a null handler.
     */
    private Handler handler;
    private ObdProgressManager loadingHelper = new ObdProgressManager();


    /**
     * Runs once per post and is not re-posted, so if the store is not ready at that moment the
     * labels keep their inflated text until showAccountInfo is called again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (MmkvAccountPreferences.getInstance().isReady()) {
                showAccountInfo();
            }
        }
    };

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setPresenter(ConnectionContract.Model presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // initData and the logout sheet cast the presenter field to MyCenterPresenter, which is
        // the type newPresenter builds with this fragment as its view.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.fragment_mycenter, null);
        contentView.setClickable(true);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending refresh is removed before unbinding so the runnable cannot run against views
        // that ButterKnife has just cleared.
        handler.removeCallbacks(refreshRunnable);
        unbinder.unbind();
        unbinder = null;
    }

    private void initData() {
        handler = new Handler(Looper.getMainLooper());
        // The account labels are filled on a 50 ms delay, while the integral request is sent right
        // away.
        postRefresh();
        ((MyCenterPresenter) presenter).loadIntegral();
    }


    /**
     * The back button id comes from the com.dorbevan.car resource package, not this module's R.
     */
    @OnClick({R.id.btn_logout, com.dorbevan.car.R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case com.dorbevan.car.R.id.iv_back:
                showEmpty();
                break;
        }
    }

    /**
     * Starts at zero, so the first tap always passes the 600 ms gate.
     */
    private long lastExitClickTime = 0;

    public void showLogoutDialog() {

        // ignore repeated taps within 600 ms
        if (System.currentTimeMillis() - lastExitClickTime > 600) {

            // Cancel closes the sheet with no effect, and tapping outside does not dismiss it;
            // only the red exit item calls onLogoutClick on the presenter.
            new ActionSheetDialogWithTitle(getContext()).builder().
                            setTitle("确定要退出?").
                            setMessage("退出后将无法使用隐患预测仪，也无法累计积分。").
                            setCancelButton(R.string.cancel, true).setCancelable(true).setCanceledOnTouchOutside(false).
                            addSheetItem("退出", ActionSheetDialogWithTitle.SheetItemColor.Red, false,
                            new ActionSheetDialogWithTitle.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    ((MyCenterPresenter) presenter).onLogoutClick();
                                }
                            })
                    .show();
            // Stamped only when a sheet is shown: taps at 10,000 and 10,400 ms open one sheet and
            // ignore the second, while a third tap at 10,700 ms opens another.
            lastExitClickTime = System.currentTimeMillis();
        }

    }


    public void postRefresh() {
        handler.postDelayed(refreshRunnable, 50);
    }


    @Override
    public void showAccountInfo() {

        // The bound views are null after unbind, so a late presenter callback leaves everything
        // unchanged.
        if (tvPhonenumber != null) {
            String accountId = MmkvAccountPreferences.getInstance().getAccountId();
            if (accountId != null) {
                tvPhonenumber.setText(accountId);
            }
        }

        if (tvUserIntegral != null) {
            String userName = MmkvAccountPreferences.getInstance().getUserName();
            // A null or empty name is shown as "0".
            tvUserIntegral.setText(!TextUtils.isEmpty(userName) ? userName : "0");
        }
    }

    public void bindPresenter(ConnectionContract.Model presenter) {
    }


    @Override
    public void showError(String message) {

        loadingHelper.showWithMessage(getHostActivity(), message);
    }


    @Override
    public void hideConnecting() {
        // Dismiss is skipped when the host is gone or finishing; showError does not make this
        // check before showing the message.
        if (getHostActivity() == null || getHostActivity().isFinishing()) return;
        loadingHelper.dismiss();
    }

    protected MyCenterPresenter newPresenter() {
        return new MyCenterPresenter(getContext(), this);
    }

    @Override
    public void showEmpty() {
        // Only a MoreActivity host pops this fragment, with slide animations; under any other host
        // nothing happens.
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().popBackStack(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode,KeyEvent event) {
        // Pops for every key code, not only back, and then lets the base class handle the event.
        showEmpty();
        return super.onFragmentKeyDown(keyCode,event);
    }
}
