/*
 * Shows the navigation start page: a home row and a company row, each with an estimated time and a
 * traffic line, above a paged selector of recent destinations. The presenter drives the page
 * through the TrafficView callbacks: updateCommonSite lays out the two rows, showTrafficStatus
 * fills one row, and setTrafficLevel refills the selector from the presenter's POI list.
 * Destinations move between PoiInfo and TimedRecord with coordinates stored as integers scaled by
 * 1E6. The presenter is injected through setPresenter and may be absent, so every call on it is
 * preceded by a null check. The view is inflated and bound in onCreateView, which sets the page's
 * voice shortcuts, and onDestroyView later unbinds it.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.PageCallbacks;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.R2;
import com.dorbevan.lanrovio.navigation.presenter.IniPresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.TrafficContract;
import com.dorbevan.lanrovio.navigation.ui.adapter.SelPoiHistoryPageAdapter;
import com.dorbevan.lanrovio.navigation.ui.widget.TrafficLineView;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Only renders and forwards input: taps, page changes and keys become presenter calls, and data
 * comes back through the contract methods below.
 */
public class IniFragment extends BasePresenterFragment<TrafficContract.TrafficView, IniPresenterImpl>
        implements TrafficContract.TrafficView {

    @BindView(R2.id.mSelector)
    CommonSelectorView mSelectorView;
    @BindView(R2.id.mVoiceIcon)
    ImageView mVoiceIcon;
    @BindView(R2.id.ll_home)
    LinearLayout llHome;
    @BindView(R2.id.ll_company)
    LinearLayout llCompany;
    @BindView(R2.id.tv_navi_edit)
    TextView tvNaviEdit;

    /**
     * Set in onCreateView and released in onDestroyView, so onDestroyView relies on onCreateView
     * having run first.
     */
    Unbinder unbinder;
    /**
     * Created in initViews; setTrafficLevel replaces its whole data set on each call.
     */
    private SelPoiHistoryPageAdapter poiHistoryAdapter;
    private AvatarAnimator voiceIconHelper;
    /**
     * Children of the two place rows, found in initViews; both rows reuse the same child ids, so
     * each lookup is scoped to its own row.
     */
    private TextView tvHomeName;
    private TextView tvHomeLeftTime;
    private TextView tvCompanyName;
    private TextView tvCompanyLeftTime;
    private TrafficLineView homeTrafficLine;
    private TrafficLineView companyTrafficLine;

    public IniFragment() {
    }

    /**
     * Attached to the name, time and traffic-line children of the home row, so a tap on any of
     * them navigates home, just as a tap on the row does in onViewClicked.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.navigateHome();
            }
        }
    };

    private View.OnClickListener companyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.navigateCompany();
            }
        }
    };

    @Override
    protected IniPresenterImpl createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null or empty text is ignored, so the field keeps whatever it showed before.
     */
    @Override
    public void setInputText(String text) {
        if (tvNaviEdit != null && !TextUtils.isEmpty(text)) {
            tvNaviEdit.setText(text);
        }
    }

    @Override
    public void setOutputText(String text) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, and binding must come before initViews because initViews reads
        // the bound rows and selector.
        View view = View.inflate(getActivity(), R.layout.fragment_ini, null);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // The page's voice shortcuts are set while its view exists; onDestroyView calls
        // addShortcuts with the same shortcut set.
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getPoiSelect());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it wraps the bound voice icon; the lifecycle methods below skip it
        // while it is still null.
        voiceIconHelper = new AvatarAnimator(mVoiceIcon);
        if (presenter != null) {
            presenter.refreshView();
        }
    }

    private void initViews() {
        tvHomeName = (TextView) llHome.findViewById(R.id.tv_address_name);
        tvHomeLeftTime = (TextView) llHome.findViewById(R.id.tv_left_time);
        homeTrafficLine = (TrafficLineView) llHome.findViewById(R.id.view_traffic_line);
        tvCompanyName = (TextView) llCompany.findViewById(R.id.tv_address_name);
        tvCompanyLeftTime = (TextView) llCompany.findViewById(R.id.tv_left_time);
        companyTrafficLine = (TrafficLineView) llCompany.findViewById(R.id.view_traffic_line);

        tvHomeName.setOnClickListener(homeClickListener);
        tvHomeLeftTime.setOnClickListener(homeClickListener);
        homeTrafficLine.setOnClickListener(homeClickListener);

        tvCompanyName.setOnClickListener(companyClickListener);
        tvCompanyLeftTime.setOnClickListener(companyClickListener);
        companyTrafficLine.setOnClickListener(companyClickListener);

        // The traffic lines stay hidden until updateCommonSite or a traffic update makes them
        // visible.
        homeTrafficLine.setVisibility(View.INVISIBLE);
        companyTrafficLine.setVisibility(View.INVISIBLE);

        poiHistoryAdapter = new SelPoiHistoryPageAdapter(getActivity(),
                new PageCallbacks.PageDataListener() {

                    // A tapped history item becomes a PoiInfo built from the fields
                    // setTrafficLevel filled: name, address in token, latitude in count, longitude
                    // in rank.
                    @Override
                    public void onPageData(int page, Object data) {
                        if (presenter != null && data instanceof TimedRecord) {
                            TimedRecord record = (TimedRecord) data;
                            PoiInfo poi = new PoiInfo();
                            poi.setName(record.getName());
                            poi.setAddress(record.getToken());
                            // 经纬度以乘以 1E6 后的整数保存
                            double latitude = record.getCount() / 1E6;
                            // For example a rank of 116404000 gives longitude 116.404; the
                            // longitude is computed again from rank when it is set on the PoiInfo
                            // below.
                            double longitude = record.getRank() / 1E6;

                            poi.setLatitude(latitude);
                            poi.setLongitude(record.getRank() / 1E6);
                            presenter.navigateToPoi(poi);
                            Logger.info("IniFragment", "navi history onItemClick name:" + record.getName()
                                    + ",lat:" + latitude + ",lng:" + longitude);
                        }
                    }
                });
        mSelectorView.setAdapter(poiHistoryAdapter);

        mSelectorView.setOnPageUserScrollerListener(new PageCallbacks.PageCheckListener() {
            @Override
            public void onPageChecked(int page, boolean pageChanged) {
                // Only a real page change reaches the presenter; otherwise the event is only
                // logged.
                if (pageChanged) {
                    if (presenter != null) {
                        // The logged page is one-based for page 0 and up, while a negative page is
                        // logged as is; the presenter gets page + 1 in both cases, so page 0 sends
                        // 1 and page -1 sends 0.
                        int shownPage = page < 0 ? page : page + 1;
                        presenter.sendSelection(page + 1);
                        Logger.info("IniFragment", "OnPageUser: " + shownPage + " ,pageChanged: " + pageChanged, LogLevel.RELEASE);
                    }
                } else {
                    Logger.debug("IniFragment", "OnPageUser: " + page + " ,pageChanged: " + pageChanged, LogLevel.RELEASE);
                }
            }

        });
        mSelectorView.setVisibility(View.VISIBLE);
        // Posted with a 10 ms delay on the selector, so the history load runs after onCreateView
        // has returned the bound view.
        mSelectorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.loadPoiHistories();
                }
            }
        }, 10);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is told of attachment on every start, not only the first, so each return
        // to the page reaches it.
        if (presenter != null) {
            presenter.onViewAttached();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceIconHelper != null) {
            voiceIconHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceIconHelper != null) {
            voiceIconHelper.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (voiceIconHelper != null) {
            voiceIconHelper.release();
        }
        unbinder.unbind();
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getPoiSelect());
    }

    /**
     * Each delivered bundle refreshes the place rows and reloads the history list.
     */
    @Override
    protected void onBundleReceived(NodeFragmentBundle data) {
        super.onBundleReceived(data);
        if (presenter != null) {
            presenter.refreshView();
            presenter.loadPoiHistories();
        }
    }

    @Override
    public void showTrafficStatus(int length, int remainSeconds,
                                  Map<Integer, TrafficStatus.Status> trafficStatusMap, int type) {
        // 1: 回家, 2: 去公司
        if (type == 1) {
            updateHomeTraffic(length, remainSeconds, trafficStatusMap);
        } else if (type == 2) {
            // Any type other than 1 or 2 is dropped without updating either row.
            updateCompanyTraffic(length, remainSeconds, trafficStatusMap);
        }
    }

    /**
     * The list argument is not read: setTrafficLevel(0) rebuilds the selector from the presenter's
     * POI list and shows the first page.
     */
    public void showHistory(List<TimedRecord> data) {
        if (mSelectorView == null) return;
        mSelectorView.setVisibility(View.VISIBLE);
        setTrafficLevel(0);
    }

    public void hideSelector() {
        if (mSelectorView == null) return;
        mSelectorView.setVisibility(View.GONE);
    }

    /**
     * level is used only as the page index given to showPageAnimated. The work is posted with
     * runOnUiThread, so callers on other threads can use it, and it is dropped when the view is
     * unbound or there is no host activity.
     */
    @Override
    public void setTrafficLevel(final int level) {
        if (mSelectorView == null) return;
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        // 将 PoiInfo 转为历史记录对象
                        List<TimedRecord> histories = new ArrayList<TimedRecord>();
                        List<PoiInfo> list = presenter.getPoiInfos();
                        if (list != null) {
                            for (PoiInfo item : list) {
                                // Null entries are skipped, so the record count can be lower than
                                // the list size.
                                if (item == null) continue;
                                TimedRecord record = new TimedRecord();
                                record.setName(item.getName());
                                record.setToken(item.getAddress());
                                // 经纬度以乘以 1E6 后的整数保存
                                record.setRank((int) (item.getLongitude() * 1E6));
                                record.setCount((int) (item.getLatitude() * 1E6));
                                // Every record gets the time at which it was rebuilt, not the time
                                // of the original visit.
                                record.setDate(new Date());
                                histories.add(record);
                            }
                        }

                        poiHistoryAdapter.setData(histories, 3, 3, null);
                        mSelectorView.showPageAnimated(level, true);
                    }

                }
            });
        }
        // Logged whether or not the UI update was scheduled.
        Logger.info("IniFragment", "navi history select page:" + level);
    }

    @Override
    public void updateCommonSite() {
        // Needs both the bound view and a presenter, because it reads the saved home and company
        // from the presenter.
        if (mSelectorView == null || presenter == null) {
            return;
        }
        PoiInfo home = presenter.getHome();
        PoiInfo company = presenter.getCompany();
        Logger.info("IniFragment", "updateCommonSite: home = " + home + ",company = " + company);
        tvHomeName.setText(getString(R.string.go_home));
        tvCompanyName.setText(getString(R.string.go_to_company));
        // With neither place saved, both rows collapse to a centred label with an icon and hide
        // their time text and traffic line.
        if (home == null && company == null) {
            ((LinearLayout.LayoutParams) tvHomeName.getLayoutParams()).gravity = Gravity.CENTER;
            ((LinearLayout.LayoutParams) tvCompanyName.getLayoutParams()).gravity = Gravity.CENTER;
            tvHomeName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_home), null, null, null);

            tvHomeLeftTime.setVisibility(View.GONE);
            homeTrafficLine.setVisibility(View.GONE);
            tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_office), null, null, null);
            tvCompanyLeftTime.setVisibility(View.GONE);
            companyTrafficLine.setVisibility(View.GONE);
        } else {
            ((LinearLayout.LayoutParams) tvHomeName.getLayoutParams()).gravity = Gravity.LEFT;
            ((LinearLayout.LayoutParams) tvCompanyName.getLayoutParams()).gravity = Gravity.LEFT;
            // With at least one place saved, both rows switch to left-aligned labels without icons
            // and show their time text and traffic line, and a row whose place is missing shows
            // the not-set text.
            tvHomeName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tvHomeLeftTime.setVisibility(View.VISIBLE);
            homeTrafficLine.setVisibility(View.VISIBLE);
            if (home == null) {
                tvHomeLeftTime.setText(getString(R.string.not_set));
            } else {
                tvHomeLeftTime.setText(home.getName());
                // Called once for each saved place, so twice when both are set; results come back
                // through showTrafficStatus.
                presenter.requestTrafficStatus();
            }

            tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tvCompanyLeftTime.setVisibility(View.VISIBLE);
            companyTrafficLine.setVisibility(View.VISIBLE);
            if (company == null) {
                tvCompanyLeftTime.setText(getString(R.string.not_set));
            } else {
                tvCompanyLeftTime.setText(company.getName());
                presenter.requestTrafficStatus();
            }
        }
    }

    private int getColorById(int id) {
        return getResources().getColor(id);
    }

    /**
     * Does nothing without a host activity. A positive leftTime replaces the place name with an
     * estimate, and zero or less clears the text; the traffic line is shown and given the data
     * either way.
     */
    public void updateHomeTraffic(int roadLength, int leftTime, Map<Integer, TrafficStatus.Status> trafficStatus) {
        if (getHostActivity() != null) {
            if (leftTime > 0) {
                tvHomeLeftTime.setText("预计: " + DistanceFormatter.format(leftTime));
                tvHomeLeftTime.setTextColor(getColorById(R.color.text_main_title_color));
            } else {
                tvHomeLeftTime.setText(null);
            }
            homeTrafficLine.setVisibility(View.VISIBLE);
            homeTrafficLine.setTrafficData(roadLength, leftTime, trafficStatus);
        }
    }

    /**
     * Same steps as updateHomeTraffic, applied to the company row.
     */
    public void updateCompanyTraffic(int roadLength, int leftTime, Map<Integer, TrafficStatus.Status> trafficStatus) {
        if (getHostActivity() != null) {
            if (leftTime > 0) {
                tvCompanyLeftTime.setText("预计: " + DistanceFormatter.format(leftTime));
                tvCompanyLeftTime.setTextColor(getColorById(R.color.text_main_title_color));
            } else {
                tvCompanyLeftTime.setText(null);
            }

            companyTrafficLine.setVisibility(View.VISIBLE);
            companyTrafficLine.setTrafficData(roadLength, leftTime, trafficStatus);
        }
    }

    @Override
    public void setPresenter(TrafficContract.TrafficPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The cast throws ClassCastException for any presenter that is not an IniPresenterImpl.
     */
    public void attachPresenter(TrafficContract.TrafficPresenter presenter) {
        this.presenter = (IniPresenterImpl) presenter;
    }

    /**
     * The back arrow closes the page, the two rows start navigation, and the edit field opens
     * search with the tag navi_init and an empty query.
     */
    @OnClick({R2.id.iv_back, R2.id.ll_home, R2.id.ll_company, R2.id.tv_navi_edit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (presenter != null) {
                presenter.close();
            }
        } else if (id == R.id.ll_home) {
            if (presenter != null) {
                presenter.navigateHome();
            }
        } else if (id == R.id.ll_company) {
            if (presenter != null) {
                presenter.navigateCompany();
            }
        } else if (id == R.id.tv_navi_edit) {
            if (presenter != null) {
                presenter.searchPoi("navi_init","");
            }
        }
    }

    /**
     * Returns true for every key, so all keys count as handled here; only the back key also closes
     * the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter != null) {
                presenter.close();
            }
        }
        return true;
    }

    /**
     * Does nothing until onViewCreated has created the animator.
     */
    public void showVoiceText(String ttsText) {
        if (voiceIconHelper != null) {
            voiceIconHelper.startAnimator(ttsText);
        }
    }
}
