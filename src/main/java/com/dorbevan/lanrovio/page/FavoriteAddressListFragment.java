/*
 * Shows saved places as a swipeable list. A header holds the home and company entries, and there
 * is a footer plus loading, load-error and network-error panels. The presenter from newPresenter
 * loads data on every onResume and answers through the AddressView callbacks. Those callbacks post
 * main-thread Runnables that choose which panel is visible and fill the header and adapter. Taps
 * on the header, a row or the add button all go through openSetting to the host
 * FavoriteAddressActivity, and the swipe delete item asks for confirmation before calling the
 * presenter.
 */
package com.dorbevan.lanrovio.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.FavoriteAddressActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.AddressAdapter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.AddressContract;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.presenter.FavoriteAddressPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.common.db.model.Address;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddressListFragment extends BasePresenterFragment implements
        AddressContract.AddressView {
    @BindView(R.id.rv_address_list)
    SwipeMenuRecyclerView rvView;
    @BindView(R.id.btn_add_address)
    Button btnAdd;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private AddressAdapter addressAdapter;
    View homeView;
    TextView homeTitle;
    TextView homeContent;
    View companyView;
    TextView companyTitle;
    TextView companyContent;
    /**
     * Bound to the main looper, so tasks posted from any thread update views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Separate copy of the custom addresses from the latest load, used to look up rows by position
     * in itemClickListener.
     */
    private List<Address> addresses = new ArrayList<>();
    /**
     * Home and company entries kept for the header click listeners; a null value reaches
     * openSetting as null, meaning no address is set yet.
     */
    private Address homeAddress;
    private Address companyAddress;

    private View loadingView;
    private View loadErrorView;
    private View netErrorView;
    private TextView errorRefreshText;
    private TextView netErrorRefreshText;

    @Override
    public void setPresenter(AddressContract.AddressPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = View.inflate(getActivity(), R.layout.fragment_often_go_list, null);
        // Binding must come before initViews, which dereferences rvView straight away.
        unbinder = ButterKnife.bind(this, view);
        // A clickable root consumes touch events, so they are not delivered to views behind this
        // fragment.
        view.setClickable(true);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending result tasks so a late load or error callback does not update views that
        // are being torn down.
        handler.removeCallbacks(loadAddressesTask);
        handler.removeCallbacks(errorTask);
        handler.removeCallbacks(netErrorTask);
        handler.removeCallbacks(null);
        unbinder.unbind();
    }

    /**
     * Does nothing until a presenter exists; the outcome comes back through showAddresses,
     * hideLoading or showEmpty.
     */
    public void reload() {
        if (presenter != null) {
            ((FavoriteAddressPresenter) presenter).loadAddresses();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen was in front.
        reload();
    }


    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        loadErrorView = view.findViewById(R.id.load_error_view);
        errorRefreshText = (TextView) loadErrorView.findViewById(R.id.tv_load_error_refresh);
        netErrorView = view.findViewById(R.id.net_error_view);
        netErrorRefreshText = (TextView) netErrorView.findViewById(R.id.tv_net_error_refresh);
        // Both error panels retry with the same reload.
        errorRefreshText.setOnClickListener(v -> reload());
        netErrorRefreshText.setOnClickListener(v -> reload());
        rvView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(context, LinearLayoutManager.VERTICAL);
        listDividerDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
        rvView.addItemDecoration(listDividerDecoration);
        rvView.setSwipeItemClickListener(itemClickListener);
        rvView.setSwipeMenuCreator(menuCreator);
        rvView.setSwipeMenuItemClickListener(menuItemClickListener);
        // Inflated with rvView only for layout params and not attached, because addHeaderView
        // attaches it.
        View headerView = getLayoutInflater().inflate(R.layout.often_go_list_header, rvView, false);
        homeView = headerView.findViewById(R.id.cl_home);
        homeTitle = (TextView) headerView.findViewById(R.id.home_title);
        homeContent = (TextView) headerView.findViewById(R.id.home_content);

        companyView = headerView.findViewById(R.id.cl_company);
        companyTitle = (TextView) headerView.findViewById(R.id.company_title);
        companyContent = (TextView) headerView.findViewById(R.id.company_content);
        rvView.addHeaderView(headerView);

        View footerView = getLayoutInflater().inflate(R.layout.often_go_list_footer, rvView, false);
        rvView.addFooterView(footerView);
        // The stored home or company address is passed along with its fixed tag.
        homeView.setOnClickListener(v -> {
            openSetting(homeAddress, "家");
        });
        companyView.setOnClickListener(v -> {
            openSetting(companyAddress, "公司");
        });

        addressAdapter = new AddressAdapter(getContext());
        rvView.setAdapter(addressAdapter);
        addressAdapter.notifyDataSetChanged();

        // Rows with a null item are ignored.
        addressAdapter.setOnItemClickListener(new AddressAdapter.OnAddressClickListener() {
            @Override
            public void onClick(int position, Address item) {
                if (item != null) {
                    openSetting(item, null);
                }
            }
        });
    }

    /**
     * An in-range position opens that address. Any other position opens a blank setting; with 3
     * addresses, position 3 or -1 opens openSetting(null, null).
     */
    private SwipeItemClickListener itemClickListener = (view, adapterPosition) -> {
        if (adapterPosition >= 0 && adapterPosition < addresses.size()) {
            openSetting(addresses.get(adapterPosition), null);
        } else {
            openSetting(null, null);
        }
    };

    /**
     * Casts the host without a check, so it throws ClassCastException unless the host is a
     * FavoriteAddressActivity; custom rows pass a null tag.
     */
    public void openSetting(Address address, String tag) {
        Logger.d("FavoriteAddressListFragment", "goSetting() called with: address = [" + address + "], alias = [" + tag + "]");
        FavoriteAddressActivity address1Activity = (FavoriteAddressActivity) getHostActivity();
        address1Activity.openAddressSetting(address, tag);
    }

    /**
     * Every row gets exactly one right-side item, the delete button; a height of -1 matches the
     * row height.
     */
    private SwipeMenuCreator menuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.swipe_item_width2);
        SwipeMenuItem deleteItem =
                new SwipeMenuItem(getContext())
                        .setBackground(R.color.color_104_red)
                        .setText("删除")
                        .setTextSize(16)
                        .setTextColor(getResources().getColor(R.color.white))
                        .setWidth(width)
                        .setHeight(-1);
        rightMenu.addMenuItem(deleteItem);
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = menuBridge -> {
        // The menu is closed before the confirm dialog appears, so the row does not stay swiped
        // open behind it.
        menuBridge.closeMenu();

        // Holds the swipe direction, not a position; -1 is the right menu, which together with
        // menuPosition 0 picks the delete item.
        int adapterPosition = menuBridge.getDirection();

        // Captured as final so the dialog callback deletes the row that was swiped, even if the
        // user confirms later.
        final int addressIndex = menuBridge.getAdapterPosition();
        int menuPosition = menuBridge.getPosition();
        // No dialog is created while the host activity is finishing.
        if (adapterPosition == -1 && menuPosition == 0 && !getHostActivity().isFinishing()) {
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.TransparentDialog);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    if (addresses != null) {
                        ((FavoriteAddressPresenter) presenter).deleteAddress(addressIndex);
                    }
                }
            });
            // The dialog is shown only when context is an Activity, and its texts and colours are
            // applied after the show call.
            if (context != null && context instanceof Activity) {
                dialog.showForActivity((Activity) context);
            }
            dialog.setConfirmText("删除");
            dialog.setConfirmBold(true);
            dialog.setConfirmColor(context.getResources().getColor(R.color.color_prompt_warn_high));
            dialog.setCancelText("取消");
            dialog.setContent("确定要删除吗？");
            dialog.setCancelColor(context.getResources().getColor(R.color.color_333333));
        }
    };


    /**
     * A single task instance is reused; showAddresses overwrites its addressList before each post.
     */
    private LoadAddressesTask loadAddressesTask = new LoadAddressesTask();

    /**
     * Fields and views change only after initViews has set the header views. Both rows are made
     * visible even when an address is null, in which case setAddressText shows the prompt.
     */
    public void updateHomeAndCompany(Address home, Address company) {
        Logger.d("FavoriteAddressListFragment", "updateLocal() called with: homeAddress = [" + home + "], companyAddress = [" + company + "]");
        if (homeView != null) {
            homeAddress = home;
            homeView.setVisibility(View.VISIBLE);
            homeTitle.setText("“导航回家”");
            setAddressText(homeContent, home);
        }

        if (companyView != null) {
            companyAddress = company;
            companyView.setVisibility(View.VISIBLE);
            companyTitle.setText("“导航去公司”");
            setAddressText(companyContent, company);
        }
    }

    /**
     * Runs on the main thread. It splits the loaded list into home, company and custom entries and
     * switches from the loading panel to the list.
     */
    private class LoadAddressesTask implements Runnable {
        private List<Address> addressList;

        @Override
        public void run() {
            Address homeAddress = AddressDataManager.getInstance().findHomeAddress(addressList);
            Address companyAddress = AddressDataManager.getInstance().findCompanyAddress(addressList);
            updateHomeAndCompany(homeAddress, companyAddress);

            List<Address> customAddresses = AddressDataManager.getInstance().getCustomAddress(addressList);
            // Clears and refills the very list given to showAddresses. If getCustomAddress returns
            // 3 of 5 entries, that list and the adapter's data both end with those 3, while
            // addresses gets its own copy.
            addressList.clear();
            if (customAddresses != null) {
                addressList.addAll(customAddresses);
            }
            addresses = new ArrayList<Address>(addressList);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (rvView != null) {
                rvView.setVisibility(View.VISIBLE);
            }
            addressAdapter.setAddresses(addressList);
            if (btnAdd != null) {
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAddresses(List<Address> addressList) {
        // Removing the pending run first means only the newest list is applied; a null list
        // becomes empty so run always has a list to refill.
        handler.removeCallbacks(loadAddressesTask);
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        loadAddressesTask.addressList = addressList;
        handler.post(loadAddressesTask);
    }

    @Override
    public void showLoadingView() {
        Logger.d("FavoriteAddressListFragment", "showLoadingView: ");
        if (btnAdd != null) {
            btnAdd.setVisibility(View.GONE);
        }

        if (homeView != null) {
            homeView.setVisibility(View.GONE);
        }

        if (companyView != null) {
            companyView.setVisibility(View.GONE);
        }

        if (rvView != null) {
            rvView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.GONE);
        }

        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts errorTask, which leaves only the load-error panel visible.
     */
    @Override
    public void hideLoading() {
        Logger.d("FavoriteAddressListFragment", "showLoadingErrorView: ");
        handler.post(errorTask);
    }

    /**
     * Posts netErrorTask, which leaves only the network-error panel visible.
     */
    @Override
    public void showEmpty() {
        Logger.d("FavoriteAddressListFragment", "showLoadingNetErrorView: ");
        handler.post(netErrorTask);
    }


    private ErrorRunnable errorTask = new ErrorRunnable();

    /**
     * Hides the button, header rows, list and loading panel, then shows the load-error panel. Each
     * view is null-checked because the bound fields can be cleared.
     */
    private class ErrorRunnable implements Runnable {

        @Override
        public void run() {
            if (btnAdd != null) {
                btnAdd.setVisibility(View.GONE);
            }

            if (homeView != null) {
                homeView.setVisibility(View.GONE);
            }

            if (companyView != null) {
                companyView.setVisibility(View.GONE);
            }

            if (rvView != null) {
                rvView.setVisibility(View.GONE);
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            if (loadErrorView != null) {
                loadErrorView.setVisibility(View.VISIBLE);
            }

            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
        }
    }

    private NetErrorRunnable netErrorTask = new NetErrorRunnable();

    /**
     * Same sequence as ErrorRunnable, except the network-error panel is shown instead.
     */
    private class NetErrorRunnable implements Runnable {
        @Override
        public void run() {
            if (btnAdd != null) {
                btnAdd.setVisibility(View.GONE);
            }

            if (homeView != null) {
                homeView.setVisibility(View.GONE);
            }

            if (companyView != null) {
                companyView.setVisibility(View.GONE);
            }

            if (rvView != null) {
                rvView.setVisibility(View.GONE);
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            if (loadErrorView != null) {
                loadErrorView.setVisibility(View.GONE);
            }

            if (netErrorView != null) {
                netErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void attachPresenter(AddressContract.AddressPresenter presenter) {

    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * Both ids are wired to this method by the generated binding class.
     */
    @OnClick({R.id.iv_close, R.id.btn_add_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closePage();
                break;
            case R.id.btn_add_address:
                openSetting(null, null);
                break;
        }
    }

    /**
     * A missing text view is ignored. A null address or one with empty address text shows "点击设置"
     * in the second colour. Otherwise the name appears in the first colour, so an entry with a
     * name but empty address text still shows the prompt.
     */
    public void setAddressText(TextView textView, Address address) {
        Logger.d("FavoriteAddressListFragment", "setText() called with: textView = [" + textView + "], address = [" + address + "]");
        if (textView == null) {
            return;
        }
        int colorId = 0xFF999999;
        if (address == null || TextUtils.isEmpty(address.getAddress())) {
            textView.setText("点击设置");
            colorId = 0xFF0DD0A5;
        } else {
            textView.setText(address.getName());
        }
        textView.setTextColor(colorId);
    }


    /**
     * Stored in the inherited presenter field, which reload and the delete confirmation cast to
     * FavoriteAddressPresenter.
     */
    protected FavoriteAddressPresenter newPresenter() {

        this.presenter = new FavoriteAddressPresenter();
        return (FavoriteAddressPresenter) this.presenter;
    }

    /**
     * Back closes the page, and the key still goes to super, whose result is returned.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;

        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * Nothing happens without a host; otherwise the host finishes with the slide-up and slide-down
     * transition.
     */
    private void closePage() {
        if (getHostActivity() != null) {
            getHostActivity().finish();
            getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }
}
