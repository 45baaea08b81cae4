/*
 * Shows the POI search page from fragment_poi_search and passes exits from it to the presenter.
 * The presenter is stored through setPresenter or setPoiPresenter and cast to PoiSearchPresenter.
 * Both the iv_back button and the back key call stopNavi when a presenter is set. Every key event
 * is consumed. Views are bound in onCreateView and unbound in onDestroyView, so those two calls
 * must come in pairs.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.presenter.PoiSearchContract;
import com.dorbevan.lanrovio.navigation.presenter.PoiSearchPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class PoiSearchFragment extends BasePresenterFragment implements PoiSearchContract.View2 {
    Unbinder unbinder;

    @Override
    public void setPresenter(PoiSearchContract.Presenter presenter) {
        setPoiPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = View.inflate(getActivity(), R.layout.fragment_poi_search, null);
        // The Unbinder kept here is what onDestroyView uses to clear the bindings.
        unbinder = ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }



    private void initViews() {

    }

    @Override
    public void setInputText(String text) {

    }

    public void setPoiPresenter(PoiSearchContract.Presenter presenter) {
        // Throws ClassCastException for any implementation that is not a PoiSearchPresenter.
        this.presenter = (PoiSearchPresenter) presenter;
    }

    @Override
    public void setOutputText(String text) {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Only iv_back is handled; clicks from other ids fall through without any action.
        switch (view.getId()) {
            case R.id.iv_back:
                if (presenter != null) {
                    ((PoiSearchPresenter) presenter).stopNavi();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches stopNavi, and nothing happens without a presenter.
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null) {
            ((PoiSearchPresenter) presenter).stopNavi();
        }
        // Returning true marks every key as consumed, including keys other than back.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes onCreateView ran and set unbinder; otherwise this call throws
        // NullPointerException.
        unbinder.unbind();
    }

    protected PoiSearchPresenter createSearchPresenter() {
        return null;
    }
}
