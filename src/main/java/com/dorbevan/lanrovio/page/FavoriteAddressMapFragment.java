/*
 * Lets the user pick a place on an AMap map, give it a name, and save it as a favorite address
 * through PoiSearchPresenter. The bundle feeds initData, which either reverse-geocodes the saved
 * coordinates or the presenter's current position. Map taps, suggestion clicks and the search key
 * all lead to showMarker, which reverse-geocodes a point and hands the result to setPoiInfo;
 * setPoiInfo stores selectedPoi and fills the detail panel. Typing in the search box asks the
 * presenter for suggestions, which come back through showTips into SuggestTipAdapter. The save
 * button checks the alias, the address text and selectedPoi, then calls addNewAddress and leaves
 * through goBack.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.utils.TextUtil;
import com.dorbevan.lanrovio.FavoriteAddressActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.TipContract;
import com.dorbevan.lanrovio.event.NetworkEvent;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.presenter.PoiSearchPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.ui.map.AddressMapView;
import com.dorbevan.lanrovio.utils.KeyboardUtils;
import com.dorbevan.common.db.model.Address;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * AddressMapView calls onLoaded through MapLoadedCallback, and the presenter delivers suggestions
 * through showTips from TipContract.View2.
 */
public class FavoriteAddressMapFragment extends BasePresenterFragment
        implements AddressMapView.MapLoadedCallback, TipContract.View2 {

    @BindView(R.id.cl_detail) ConstraintLayout clDetail;
    @BindView(R.id.tv_address_title) TextView tvTitle;
    @BindView(R.id.tv_address_detail) TextView tvDetail;
    @BindView(R.id.tv_address_miles) TextView tvMiles;
    @BindView(R.id.et_start) EditText etAlias;
    @BindView(R.id.et_end) EditText etSearch; // 搜索地址
    @BindView(R.id.tv_hint) TextView tvHint;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.map_view) AddressMapView mapView;

    @BindView(R.id.iv_zoomin)
    ImageView iv_zoomin;
    @BindView(R.id.iv_zoomout)
    ImageView iv_zoomout;
    @BindView(R.id.iv_location)
    ImageView iv_location;

    /**
     * Saved entry read from the bundle; when it is valid, initData places its marker and alias.
     */
    private Address address;
    /**
     * Alias key from the bundle. The values "家" and "公司" hide the alias field, and onViewClicked
     * saves that key itself instead of the typed alias.
     */
    private String alias;
    private SuggestTipAdapter suggestAdapter;
    /**
     * Only onLoaded writes this flag, setting it to true once the map reports it has loaded.
     */
    private boolean hasUserInteracted = false;
    private AMap aMap;

    /**
     * Written by the alias focus listener and read by aliasWatcher, so hint changes while typing
     * are left to the focus listener whenever the field has focus.
     */
    private boolean isAliasFocused;
    /**
     * Bound to the main looper so that presenter and save callbacks can post view updates onto the
     * UI thread; onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last place resolved by setPoiInfo. The save button refuses to save while it is null, and it
     * is the object passed to addNewAddress.
     */
    private PoiInfo selectedPoi = null;
    /**
     * Set by initData just before a saved address is reverse-geocoded, so the text filled in
     * afterwards does not open the suggestion list. The search watcher clears it.
     */
    private boolean isAddressLoaded;
    /**
     * Mirrors the isSetAddress argument of setPoiInfo; true while setPoiInfo writes the resolved
     * name into the search box. The search watcher clears it.
     */
    private boolean isAddressSet;
    Unbinder unbinder;

    /**
     * When true, goBack finishes the host activity instead of returning to the list in
     * FavoriteAddressActivity.
     */
    private boolean isFromMain;

    @Override
    public void setPresenter(TipContract.Model presenter) {
        attachPresenter(presenter);
    }

    @Override protected BasePresenter createPresenter() {
        return newPoiSearchPresenter();
    }

    public void attachPresenter(TipContract.Model presenter) {
    }

    @Override public void setInputText(String text) {

    }

    @Override public void setOutputText(String text) {

    }

    /**
     * 未加载地址且未选中地址时才显示搜索建议
     */
    private boolean canShowSuggest() {
        // Suggestions are shown only when the search text came from the user. For example, when
        // setPoiInfo(info, true) fills the box, isAddressSet is true, so the watcher hides the
        // list. The watcher then clears both flags, and the next keystroke requests suggestions
        // again.
        return !(isAddressLoaded || isAddressSet);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and bound before setupViews runs, because setupViews reads the
        // bound fields right away.
        View view = View.inflate(getActivity(), R.layout.fragment_often_go_map, null);
        unbinder = ButterKnife.bind(FavoriteAddressMapFragment.this, view);
        // A clickable root consumes touches on empty areas, so they do not fall through to views
        // behind the fragment.
        view.setClickable(true);
        setupViews();
        return view;
    }

    @Override protected void onBundleReceived(NodeFragmentBundle args) {
        // A null bundle leaves address and alias null, so initData falls back to the current
        // location and leaves the alias field editable.
        if (args != null) {
            address = (Address) args.getObject("address");
            alias = args.getString("alias");
            isFromMain = args.getBoolean("ACTION_FROM_MAIN");
            Logger.d("FavoriteAddressMapFragment", "update: mAddress " + address + ",isFromMain = " + isFromMain);
        }
        // initData writes to bound views, so it relies on onCreateView having bound them before
        // the bundle arrives.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()，重新绘制加载地图
        mapView.resumeMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()，暂停地图的绘制
        mapView.pauseMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued runnables first keeps showTips and save callbacks from touching views
        // after unbind runs below.
        handler.removeCallbacksAndMessages(null);
        mapView.release();
        if (searchWatcher != null && etSearch != null) {
            etSearch.removeTextChangedListener(searchWatcher);
        }

        if (aliasWatcher != null && etAlias != null) {
            etAlias.removeTextChangedListener(aliasWatcher);
        }

        ((PoiSearchPresenter) presenter).detachView();
        if(etSearch!=null){
            KeyboardUtils.hideKeyboard(StartupTaskRunner.getApplication(),etSearch);
        }
        // Unbinding comes last, because the listener removal and keyboard hiding above still use
        // the bound EditTexts.
        unbinder.unbind();
        Logger.d("FavoriteAddressMapFragment", "onDestroy: ");
    }

    protected PoiSearchPresenter newPoiSearchPresenter() {
        // Stores the new presenter in the inherited presenter field as a side effect. Every later
        // cast to PoiSearchPresenter depends on this assignment.
        presenter = new PoiSearchPresenter();
        return (PoiSearchPresenter) presenter;
    }

    /**
     * 初始化
     */
    private void setupViews() {
        initMap();
        // Builds the suggestion list with an empty adapter; showTips later swaps in filtered
        // results.
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));
        suggestAdapter = new SuggestTipAdapter(new ArrayList<>());
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(getActivity(), 1);
        listDividerDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
        recyclerView.addItemDecoration(listDividerDecoration);
        // Tapping a suggestion moves the map to it and collapses the list. A suggestion without
        // coordinates only clears the current marker, because showTipMarker stops early.
        suggestAdapter.setOnTipClickListener(new SuggestTipAdapter.OnTipClickListener() {
            @Override public void onTipClick(View v, TipInfo tipInfo) {
                if (presenter != null) {
                    showTipMarker(tipInfo);
                    showRecyclerView(false);
                }
            }
        });

        recyclerView.setAdapter(suggestAdapter);
        // Restores suggestions for text already in the box. Setting the same text again also runs
        // searchWatcher, which is attached further down.
        if (presenter != null) {
            String contextText = etSearch.getText().toString();
            if (!TextUtils.isEmpty(contextText)) {
                ((PoiSearchPresenter) presenter).requestSuggestTips(contextText);
                etSearch.setText(contextText);
            }
        }

        // Focus gives the plain prompt with no hint. Losing focus shows the example hint only when
        // the alias is still empty.
        etAlias.setOnFocusChangeListener((v, hasFocus) -> {
            isAliasFocused = hasFocus;
            if (hasFocus) {
                tvHint.setText("导航去");
                etAlias.setHint("");
            } else {
                if (TextUtils.isEmpty(etAlias.getText())) {
                    tvHint.setText("例如：");
                    etAlias.setHint("“导航去父母家”");
                } else {
                    tvHint.setText("导航去");
                    etAlias.setHint("");
                }
            }
        });

        // Leaving the search box always collapses the suggestion list.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                showRecyclerView(false);
            }
        });

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text skips everything, including clearing focus, but the listener still
                // returns true, so the key press is consumed either way.
                String contentText = etSearch.getText().toString();
                if (!TextUtils.isEmpty(contentText)) {
                    TipInfo tipInfo = null;
                    switch (actionId) {
                        // Any of these IME actions turns the typed text into a TipInfo holding
                        // only a name. showTipMarker moves the map only if that TipInfo has
                        // nonzero coordinates.
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            if (presenter != null) {
                                tipInfo = new TipInfo();
                                tipInfo.setName(contentText);
                                showTipMarker(tipInfo);
                            }
                            break;
                        default:
                            // Other action ids count only when a hardware Enter key produced the
                            // event.
                            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                if (presenter != null) {
                                    tipInfo = new TipInfo();
                                    tipInfo.setName(contentText);
                                    showTipMarker(tipInfo);
                                }
                            }
                            break;
                    }
                    // Clearing focus also fires the search focus listener, which hides the
                    // suggestion list.
                    etSearch.clearFocus();
                    KeyboardUtils.hideKeyboard(getHostActivity(), etSearch);
                }
                return true;
            }
        });
        etSearch.addTextChangedListener(searchWatcher);
        etAlias.addTextChangedListener(aliasWatcher);
        // Each inserted chunk must pass cjkFilter first, then the 15-character length cap.
        etAlias.setFilters(new InputFilter[] {cjkFilter, new InputFilter.LengthFilter(15)});
        etSearch.setOnTouchListener((v, event) -> {
            // Returning false leaves normal touch handling, such as focus and cursor placement, to
            // EditText; the listener only makes the cursor visible on press.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etSearch.setCursorVisible(true);
            }
            return false;
        });

        // 延迟弹出软键盘
        etSearch.postDelayed(new Runnable() {
            @Override public void run() {
                KeyboardUtils.showKeyboard(getContext(),etSearch);
            }
        }, 200);
        // 默认不显示
        showRecyclerView(false);
    }

    /**
     * 显示底部详情
     */
    private void showDetail(boolean flag) {
        // Both branches return early when the panel is not bound, so late callbacks after unbind
        // do nothing.
        Logger.d("FavoriteAddressMapFragment", "showDetail() called with: flag = [" + flag + "]");
        if (flag) {
            if (clDetail == null) {
                return;
            }
            clDetail.setVisibility(View.VISIBLE);
        } else {
            if (clDetail == null) {
                return;
            }
            clDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects a whole inserted chunk if any of its characters fails isCjkChar. Returning "" drops
     * the insertion, while null keeps the source as typed. For example, pasting "家a" inserts
     * nothing.
     */
    InputFilter cjkFilter = new InputFilter() {
        @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!isCjkChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Accepts CJK ideographs in the basic, compatibility and Extension A blocks, plus general, CJK
     * and full-width punctuation. Latin letters and ASCII digits fail.
     */
    private boolean isCjkChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION // 常用标点
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION // 全角标点符号
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS; // 全角ASCII、全角中英文标点
    }

    /**
     * Every text change, whether typed or set by code, passes through onTextChanged. The two flags
     * decide whether that change may open suggestions.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("FavoriteAddressMapFragment", "beforeTextChanged text:" + s.toString());
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("FavoriteAddressMapFragment", "onTextChanged text:" + s.toString() + ",canVisible = " + canShowSuggest());
            // With no presenter the watcher does nothing, not even clear the flags.
            if (presenter != null) {
                // 若文字变更
                if (canShowSuggest()) {
                    showRecyclerView(true);
                    ((PoiSearchPresenter) presenter).requestSuggestTips(s.toString());
                } else {
                    showRecyclerView(false);
                }

                // Empty text hides both the detail panel and the list, whatever the flags say.
                if (TextUtils.isEmpty(s)) {
                    showDetail(false);
                    showRecyclerView(false);

                } else {
                    if (recyclerView != null) {
                        // Relies on showRecyclerView having run above. The detail panel appears
                        // only when the suggestion list is hidden, so the two never show at once.
                        showDetail(recyclerView.getVisibility() != View.VISIBLE);
                    }
                    // The truncation may call setText and re-enter this watcher. The flags are
                    // still unchanged at that point, so the nested pass behaves the same as this
                    // one.
                    setAddressText(s);
                }
                // The flags are cleared only after the checks above, so they suppress suggestions
                // for exactly one external text change plus any nested truncation pass.
                if (isAddressLoaded) {
                    isAddressLoaded = false;
                }
                if (isAddressSet) {
                    isAddressSet = false;
                }
            }
        }

        @Override public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shortens long search text in place. For example, a 20-character name becomes its first 15
     * characters plus "...", which is 18 in total.
     */
    private void setAddressText(CharSequence s) {
        Logger.d("FavoriteAddressMapFragment", "setAddress() called with: s = [" + s + "]");

        // The "..." check stops the loop. Setting the shortened text fires the watcher again, and
        // that text already contains "...", so it is left alone.
        if (s.length() > 15 && !TextUtil.containsText(s.toString(), "...")) {

            String string = s.subSequence(0, 15) + "...";
            Logger.d("FavoriteAddressMapFragment", "setAddress: final s = " + string);
            etSearch.setText(string);
        }
    }

    /**
     * Updates the hint from content only while the alias field is unfocused, for example when
     * initData fills a saved alias.
     */
    private TextWatcher aliasWatcher = new TextWatcher() {

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isAliasFocused){
                if (TextUtils.isEmpty(s)) {
                    tvHint.setText("例如：");
                    etAlias.setHint("“导航去父母家”");
                } else {
                    tvHint.setText("导航去");
                    etAlias.setHint("");
                }
            }
        }

        @Override public void afterTextChanged(Editable s) {
        }
    };

    private void initMap() {
        // The fragment's mapClickListener receives taps. aMap is kept for zoom and camera changes.
        mapView.initMap(null, this, mapClickListener, null);
        aMap = mapView.getmAMap();
    }

    /**
     * 加载输入的地址
     */
    private void initData() {
        Logger.d("FavoriteAddressMapFragment", "initData: mAddress " + address);
        if (address != null && address.isValid()) {
            // Set before showMarker so the address filled in by its reverse geocode does not
            // trigger suggestions.
            isAddressLoaded = true;
            // Coordinates are stored as strings on Address and parsed here, after isValid has been
            // checked.
            LatLng latLng = new LatLng(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));

            // Setting the alias runs aliasWatcher, which updates the hint because the field is not
            // focused yet.
            etAlias.setText(address.getAlias());
            showMarker(latLng);
        } else {
            locateCurrent();
        }
        // Only the two fixed keys lock the alias; any other value, including null, leaves it
        // editable.
        if (TextUtils.equals(alias, "家")) {
            tvHint.setText("导航回家");
            tvHint.setTextColor(0xff666666);
            etAlias.setEnabled(false);
            etAlias.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(alias, "公司")) {
            tvHint.setText("导航去公司");
            tvHint.setTextColor(0xff666666);
            etAlias.setEnabled(false);
            etAlias.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 定位当前位置
     */
    public void locateCurrent() {

        // Does nothing when the presenter has no current position yet.
        PoiInfo currentPoi = ((PoiSearchPresenter) presenter).getCurrentPoi();
        if (currentPoi != null) {
            LatLng latLng = new LatLng(currentPoi.getLatitude(), currentPoi.getLongitude());
            ((PoiSearchPresenter) presenter).reverseGeocode(latLng, new PoiSearchPresenter.PoiSearchCallback() {
                @Override public void onSuccess(PoiInfo info) {
                    if (info != null) {
                        // Passes false, so the current place gets a marker and becomes
                        // selectedPoi, but the search box stays unchanged and the detail panel
                        // stays hidden.
                        setPoiInfo(info, false);
                    }
                }

                @Override public void onError() {
                    ToastUtil.show("网络不给力");
                }
            });
        }

    }

    /**
     * Taps and long presses are handled the same way: both reverse-geocode the touched point.
     */
    private AddressMapView.MapClickListener mapClickListener = new AddressMapView.MapClickListener() {
        @Override public void onClick(LatLng latLng) {
            showMarker(latLng);
        }

        @Override public void onLongClick(LatLng latLng) {
            showMarker(latLng);
        }
    };

    /**
     * 根据PoiInfo展示界面
     */
    public void setPoiInfo(PoiInfo poiInfo, boolean isSetAddress) {
        Logger.d("FavoriteAddressMapFragment", "setPoiInfo() called with: info = [" + poiInfo + "], isSetAddress = [" + isSetAddress + "]");
        if (mapView != null) {
            // Only one destination marker is kept; the old one goes before the new one is added.
            mapView.removeDestinationMarker();
        }
        // Saved by the save button later, even when isSetAddress is false.
        selectedPoi = poiInfo;
        // Must be set before setText below so the search watcher treats that text as set by code.
        isAddressSet = isSetAddress;
        String poiName = poiInfo.getName();
        String address = poiInfo.getAddress();
        boolean showDetail = false;
        if (isSetAddress) {
            // Prefers the name, then the address, then empty text. Empty text makes the watcher
            // hide both panels.
            etSearch.setText(TextUtils.isEmpty(poiName) ? (TextUtils.isEmpty(address) ? "" : address) : poiName);
            showDetail = true;
        }

        showDetail(showDetail);

        mapView.addDestinationMarker(poiInfo);
        // Same order of preference as the search box: a place with an empty name but an address
        // shows the address as its title.
        tvTitle.setText(TextUtils.isEmpty(poiName) ? (TextUtils.isEmpty(address) ? "" : address) : poiName);
        tvDetail.setText(TextUtils.isEmpty(address) ? "" : address);
        tvMiles.setText(DistanceFormatter.format(poiInfo.getDistance()));
    }

    /**
     * 逆地理编码显示马克点
     */
    public void showMarker(LatLng latLng) {
        Logger.d("FavoriteAddressMapFragment", "showMarker() called with: latLng = [" + latLng + "]");
        // Both success paths go through setPoiInfo with isSetAddress true, which fills the search
        // box and shows the detail panel.
        mapView.removeDestinationMarker();
        ((PoiSearchPresenter) presenter).reverseGeocode(latLng, new PoiSearchPresenter.PoiSearchCallback() {
            // A null result changes nothing, so the previous selection and selectedPoi stay.
            @Override public void onSuccess(PoiInfo info) {
                if (info != null) {
                    // isSetAddress is true here, so the search box is filled and the detail panel
                    // is shown.
                    setPoiInfo(info, true);
                    // Closes the list even when the watcher left it open.
                    showRecyclerView(false);
                }
            }

            // A failed lookup leaves the map with no destination marker, because it was removed
            // before the request.
            @Override public void onError() {
                Logger.d("FavoriteAddressMapFragment", "onFailed: ");
            }
        });

    }

    /**
     * 逆地理编码显示马克点
     */
    public void showTipMarker(TipInfo info) {
        Logger.d("FavoriteAddressMapFragment", "showMarker() called with: info = [" + info + "]");
        // The marker is removed before the checks, so a rejected tip still clears it.
        mapView.removeDestinationMarker();
        // A latitude or longitude of exactly zero counts as missing.
        if (info == null || info.getLatitude() == 0 || info.getLongitude() == 0) {
            return;
        }
        LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
        showMarker(latLng);
    }

    @Override
    public void showTips(final List<TipInfo> tips) {
        // The results may arrive off the main thread, so the UI work is posted to the main
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops results that arrive after the user has emptied the search box.
                if (etSearch != null && TextUtils.isEmpty(etSearch.getText().toString())) {
                    return;
                }
                if (suggestAdapter != null && tips != null) {
                    List<TipInfo> tipInfoList = new ArrayList<>();
                    for (TipInfo tipInfo : tips) {
                        // Keeps only tips with both coordinates nonzero. For example, a tip at
                        // (30.5, 0) is discarded.
                        if (tipInfo.getLongitude() != 0 && tipInfo.getLatitude() != 0) {
                            tipInfoList.add(tipInfo);
                        }
                    }
                    suggestAdapter.setTips(tipInfoList);
                    // Showing the list also hides the detail panel, as showRecyclerView does each
                    // time.
                    showRecyclerView(true);
                }
            }
        });
    }

    /**
     * 展示recyclerView
     */
    private void showRecyclerView(boolean isShow) {
        Logger.d("FavoriteAddressMapFragment", "showRecyclerView() called with: isShow = [" + isShow + "]");
        // Showing the list always hides the detail panel; hiding the list leaves the panel as it
        // is.
        if (isShow) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            showDetail(false);
        } else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isAddressValid(String address){
        if (TextUtils.isEmpty(address)){
            ToastUtil.show("请填写完整地址信息");
            return false;
        }
        return true;
    }

    private boolean isAliasValid(String alias){
        Logger.d("FavoriteAddressMapFragment", "aliasPass() called with: alias = [" + alias + "]");
        // Empty aliases are rejected, and so are one-character aliases except "家". For example,
        // "公" fails while "家" and "父母" pass.
        if (TextUtils.isEmpty(alias) || (alias.length() < 2 && !TextUtils.equals("家",alias))){
            ToastUtil.show("请填写完整别名信息 (2到8字符)");
            return false;
        }
        return true;
    }

    @OnClick({R.id.iv_location, R.id.iv_zoomin, R.id.iv_zoomout, R.id.btn_add_address, R.id.iv_back}) public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_add_address) {
            String address = etSearch.getText().toString();
            // For the two fixed keys the key itself is saved, since the alias field is hidden for
            // them.
            String alias = TextUtils.equals("家",this.alias)||TextUtils.equals("公司",this.alias)? this.alias : etAlias.getText().toString();
            // Short-circuit evaluation means only the first failing check shows its toast.
            if (isAliasValid(alias) && isAddressValid(address)) {
                // Text in the box is not enough; a place must have been resolved through
                // setPoiInfo.
                if (selectedPoi == null) {
                    ToastUtil.show("请填写完整信息");
                    return;
                }
                ((PoiSearchPresenter) presenter).addNewAddress(selectedPoi, alias, new AddressDataManager.AddressCallback() {
                    @Override public void onSuccess(Address address) {
                        // Both outcomes are posted to the main handler, so a callback that arrives
                        // after onDestroy is dropped.
                        handler.post(new Runnable() {
                            @Override public void run() {
                                goBack(true);
                            }
                        });
                    }

                    @Override public void onError(final int code) {
                        handler.post(new Runnable() {
                            @Override public void run() {
                                ToastUtil.show("上传失败 请稍后再试: " + code);
                            }
                        });
                    }
                });
            }
        } else if (id == com.dorbevan.car.R.id.iv_back) {
            // Leaves without a refresh, since nothing was saved.
            goBack(false);
        } else if (id == R.id.iv_location) {
            locateCurrent();
        } else if (id == R.id.iv_zoomin) {
            zoomMap(true);
        } else if (id == R.id.iv_zoomout) {
            zoomMap(false);
        }
    }

    //地图缩放
    public boolean zoomMap(boolean flag) {
        // The zoom value is truncated before the step. For example, zoom 18.6 gives level 18, and
        // zooming in targets 19.
        int level = (int) aMap.getCameraPosition().zoom;
        if (flag) {
            int newLevel = level + 1;
            // Zooming in is capped at 19 and zooming out at 5. Each branch re-enables the opposite
            // button, since the map can move back from either end.
            if (level >= 19) {
                newLevel = 19;
                iv_zoomin.setImageResource(R.drawable.ic_nav_enlarge_disabled);
                iv_zoomin.setClickable(false);
            } else {
                iv_zoomin.setImageResource(R.drawable.ic_nav_enlarge);
                iv_zoomin.setClickable(true);
            }
            setZoomLevel(newLevel);
            iv_zoomout.setImageResource(R.drawable.ic_nav_narrow);
            iv_zoomout.setClickable(true);
        } else {
            int newLevel = level - 1;
            if (level <= 5) {
                newLevel = 5;
                iv_zoomout.setImageResource(R.drawable.ic_nav_narrow_disabled);
                iv_zoomout.setClickable(false);
            } else {
                iv_zoomout.setImageResource(R.drawable.ic_nav_narrow);
                iv_zoomout.setClickable(true);
            }
            setZoomLevel(newLevel);
            iv_zoomin.setImageResource(R.drawable.ic_nav_enlarge);
            iv_zoomin.setClickable(true);
        }
        // Returns the direction it was given, not whether the zoom changed.
        return flag;
    }

    private void setZoomLevel(int level) {
        if (mapView != null) {
            // Only the zoom changes; the map keeps its current target, tilt and bearing.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mapView.getMap().getCameraPosition().target,level,
                    mapView.getMap().getCameraPosition().tilt, mapView.getMap().getCameraPosition().bearing));
            aMap.animateCamera(cameraUpdate);
        }
        Logger.d("FavoriteAddressMapFragment", "setZoomLevel zoomLevel:" + level);
    }

    @Override public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(false);
        }
        // Back runs goBack and then still passes the key to the base class.
        return super.onFragmentKeyDown(keyCode, event);
    }

    private void goBack(boolean needRefresh) {
        Logger.d("FavoriteAddressMapFragment", "back() called with: needRefresh = [" + needRefresh + "]");
        // When opened from main, a successful save posts NetworkEvent on the default EventBus
        // before the activity finishes.
        if (isFromMain) {
            if (needRefresh) {
                EventBus.getDefault().post(new NetworkEvent());
            }
            if(getHostActivity()!=null){
                getHostActivity().finish();
            }
        } else {
            // Otherwise the host is cast to FavoriteAddressActivity, so the fragment must be
            // hosted there.
            if(getHostActivity()!=null){
                ((FavoriteAddressActivity) getHostActivity()).returnToList(needRefresh);
            }
        }
    }

    @Override public void onLoaded() {
        // Flips the flag only once; later load callbacks find it already true.
        if (!hasUserInteracted) {
            hasUserInteracted = true;
        }
    }

    /**
     * Row 0 uses the head layout and every later row uses the item layout. Both rows are filled
     * from the same TipInfo fields.
     */
    private static class SuggestTipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnTipClickListener listener;

        private List<TipInfo> tips;

        /**
         * The fragment passes an empty list, so getItemCount returns zero until setTips runs.
         */
        public SuggestTipAdapter(List<TipInfo> tips) {
            this.tips = tips;
        }

        /**
         * Replaces the list reference rather than copying it, then redraws every row.
         */
        public void setTips(List<TipInfo> tips) {
            this.tips = tips;
            notifyDataSetChanged();
        }

        public void setOnTipClickListener(OnTipClickListener listener) {
            this.listener = listener;
        }

        /**
         * Returns the enum ordinal, so onCreateViewHolder compares against the same ordinals: HEAD
         * is 0 and ITEM is 1.
         */
        @Override public int getItemViewType(int position) {
            TYPE type;
            if (position == 0) {
                type = TYPE.HEAD;
            } else {
                type = TYPE.ITEM;
            }
            return type.ordinal();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE.HEAD.ordinal()) {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_poi_suggest_head_item_view_main, parent, false);
                return new HeadViewHolder(item);
            }
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_poi_suggest_item_view_main, parent, false);
            return new ItemViewHolder(item);
        }

        /**
         * The cast matches onCreateViewHolder, because the position decides both the view type and
         * the binder.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                bindHead((HeadViewHolder) holder, position);
                return;
            }
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * Rows without an address show searchNameView and keep poiNameView's space with INVISIBLE.
         * Rows with an address show poiNameView and remove searchNameView. The icon reflects
         * whether both coordinates are nonzero.
         */
        private void bindHead(final HeadViewHolder holder, int position) {
            holder.searchNameView.setText(tips.get(position).getName());
            holder.poiNameView.setText(tips.get(position).getName());
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(tips.get(position).getAddress());
            double latitude = tips.get(position).getLatitude();
            double longitude = tips.get(position).getLongitude();
            if (latitude == 0 || longitude == 0) {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_search);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_address);
            }
            if (TextUtils.isEmpty(tips.get(position).getAddress())) {
                holder.poiNameView.setVisibility(View.INVISIBLE);
                holder.searchNameView.setVisibility(View.VISIBLE);
            } else {
                holder.poiNameView.setVisibility(View.VISIBLE);
                holder.searchNameView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null && tips != null) {
                        // The position is read at click time rather than bind time, and checked
                        // against the list size, so a click during a list swap cannot read the
                        // wrong tip or overrun the list.
                        if (holder.getAdapterPosition() >= 0 && tips.size() > holder.getAdapterPosition()) {
                            listener.onTipClick(v, tips.get(holder.getAdapterPosition()));
                        } else {
                            Logger.w("FavoriteAddressMapFragment",
                                    "invalid click position: " + holder.getAdapterPosition() + ", size:" + tips.size());
                        }
                    }
                }
            });
        }

        /**
         * Fills the same fields as bindHead, but on an item-layout holder.
         */
        private void bindItem(final ItemViewHolder holder, int position) {
            holder.searchNameView.setText(tips.get(position).getName());
            holder.poiNameView.setText(tips.get(position).getName());
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(tips.get(position).getAddress());
            double latitude = tips.get(position).getLatitude();
            double longitude = tips.get(position).getLongitude();
            if (latitude == 0 || longitude == 0) {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_search);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_address);
            }
            if (TextUtils.isEmpty(tips.get(position).getAddress())) {
                holder.poiNameView.setVisibility(View.INVISIBLE);
                holder.searchNameView.setVisibility(View.VISIBLE);
            } else {
                holder.poiNameView.setVisibility(View.VISIBLE);
                holder.searchNameView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null && tips != null) {
                        if (holder.getAdapterPosition() >= 0 && tips.size() > holder.getAdapterPosition()) {
                            listener.onTipClick(v, tips.get(holder.getAdapterPosition()));
                        } else {
                            Logger.w("FavoriteAddressMapFragment",
                                    "invalid click position: " + holder.getAdapterPosition() + ", size:" + tips.size());
                        }
                    }
                }
            });

        }

        /**
         * A null list, as after setTips(null), counts as zero rows.
         */
        @Override public int getItemCount() {
            if (tips == null) {
                return 0;
            }
            return this.tips.size();
        }

        public interface OnTipClickListener {
            void onTipClick(View v, TipInfo tipInfo);
        }

        /**
         * Both holders look up the same view ids in their own layouts.
         */
        public static class HeadViewHolder extends RecyclerView.ViewHolder {
            TextView searchNameView;
            TextView poiNameView;
            TextView distanceView;
            ImageView typeIcon;

            public HeadViewHolder(View v) {
                super(v);
                searchNameView = (TextView) v.findViewById(R.id.tvPoiSearchName);
                poiNameView = (TextView) v.findViewById(R.id.tvPoiName);
                distanceView = (TextView) v.findViewById(R.id.tvPoiDistance);
                typeIcon = (ImageView) v.findViewById(R.id.iv_search_type);
            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView searchNameView;
            TextView poiNameView;
            TextView distanceView;
            ImageView typeIcon;

            public ItemViewHolder(View v) {
                super(v);
                searchNameView = (TextView) v.findViewById(R.id.tvPoiSearchName);
                poiNameView = (TextView) v.findViewById(R.id.tvPoiName);
                distanceView = (TextView) v.findViewById(R.id.tvPoiDistance);
                typeIcon = (ImageView) v.findViewById(R.id.iv_search_type);
            }
        }

        /**
         * The ordinal order matters, because getItemViewType returns the ordinals directly.
         */
        enum TYPE {HEAD, ITEM}
    }
}
