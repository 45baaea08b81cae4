package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.common.db.model.Address;

import java.util.List;

public class AddressContract {
    /**
     * Address screen: shows a list or an empty state, hides loading, and has showLoadingView.
     */
    public interface AddressView extends VoiceView<AddressPresenter> {

        void showLoadingView();

        void showAddresses(List<Address> list);

        void hideLoading();

        void showEmpty();
    }

    public interface AddressPresenter {

    }
}
