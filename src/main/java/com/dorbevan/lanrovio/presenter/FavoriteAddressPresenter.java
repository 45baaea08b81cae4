/*
 * Loads the user's saved addresses from the account service, shows them, and deletes one by its
 * list position. The position given to deleteAddress indexes the list from the last successful
 * load, so the view has to show that same list. A successful delete reloads the whole list instead
 * of removing the item locally. Network availability is checked before each request, and every
 * view call is guarded against a detached view.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.account.address.AddressDeleteRequest;
import com.dorbevan.account.address.AddressDeleteResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.AddressContract;
import com.dorbevan.common.db.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏地址 Presenter
 */
public class FavoriteAddressPresenter extends BasePresenter<AddressContract.AddressView>
        implements AddressContract.AddressPresenter {

    /**
     * Starts empty, so a delete before the first load fails the bounds check. Each successful load
     * replaces it with the returned list.
     */
    private List<Address> addresses = new ArrayList<>();

    public void loadAddresses() {
        Logger.i("FavoriteAddressListPresenter", "requestContent: ");
        // When offline no request is made; the user gets a toast and the view shows its empty
        // state.
        if (NetworkUtil.isNetworkAvailable()) {
            if (getView() != null) getView().showLoadingView();
            AddressDataManager.getInstance().pullAddressList(new AddressDataManager.ListCallback() {
                @Override
                public void onSuccess(List<Address> list) {
                    addresses = list;
                    if (getView() != null)
                        getView().showAddresses(addresses);
                }

                @Override
                public void onError(int errorCode) {
                    // A failed load only hides the spinner; the list and what the view shows stay
                    // as before.
                    if (getView() != null)
                        getView().hideLoading();
                }
            });
        } else {
            ToastUtil.showLong("网络不给力");
            if (getView() != null)
                getView().showEmpty();
        }
    }

    public void deleteAddress(int position) {
        Logger.i("FavoriteAddressListPresenter", "deleteContent() called with: position = [" + position + "]");
        String hintText;
        if (NetworkUtil.isNetworkAvailable()) {
            // A null list or a position past the end skips the request and falls through to the
            // data-error toast.
            if (addresses != null && position < addresses.size()) {
                final Address address = addresses.get(position);
                // Sends the whole Address along with the stored account token.
                NetworkRequestSender.sendRequest(
                        new AddressDeleteRequest(MmkvAccountPreferences.getInstance().getToken(), address),
                        new ResultCallback<AddressDeleteResponse>() {
                            @Override
                            public void onSuccess(AddressDeleteResponse content, boolean useCache) {
                                // The reload is posted through the inherited handler rather than
                                // run from the network callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAddresses();
                                    }
                                });
                            }

                            @Override
                            public void onError(final int errorCode) {
                                Logger.w("ResponseHandler",
                                        "onFailure() called with: errorCode = [" + errorCode + "]");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show("删除失败 " + errorCode);
                                    }
                                });
                            }
                        });
                // Returns early so the shared error toast below is shown only for the two failure
                // branches.
                return;
            } else {
                Logger.w("FavoriteAddressListPresenter",
                        "deleteContent() called with: position = [" + position + "]");
                hintText = "数据错误请稍后再试";
            }
        } else {
            hintText = "网络不给力";
        }
        ToastUtil.show(hintText);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
