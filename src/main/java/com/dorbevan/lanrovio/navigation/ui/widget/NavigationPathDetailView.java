/*
 * Route-choice panel: a tab strip of route strategies, toll and traffic-light counts for the
 * selected route, a start button showing a countdown, and loading and network-error states.
 * setRouteList copies the routes and the map view in, resets the selection to 0, refreshes the
 * adapter and sends the list to MirrorManager. A selection change through selectRoute updates
 * currentIndex, the detail row and the mirror, then redraws every route on the RouteMapView on a
 * background executor. The selected route is highlighted from currentIndex. Tab input is passed to
 * the presenter through setRouteType, and the start button calls presenter.startRoute.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.navigation.presenter.RouteContract;
import com.dorbevan.lanrovio.navigation.ui.map.route.RouteMapView;
import com.dorbevan.lanrovio.route.overlay.RouteDisplayState;
import com.dorbevan.lanrovio.ui.TabContainerView;
import com.dorbevan.lanrovio.utils.CustomInputListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NavigationPathDetailView extends RelativeLayout {
    private TextView lightCountText;
    private TextView tollText;
    private TabContainerView strategyTabContainer;
    private Button startButton;
    /**
     * When true, the start button shows the no-countdown text and the mirror is sent -1 instead of
     * a count.
     */
    private boolean countdownDisabled = false;
    private LinearLayout loadingView;
    private LinearLayout netErrorView;
    private TextView errorPromptView;
    private View divider;
    private RouteContract.RoutePresenter presenter;
    /**
     * This is a private copy owned by the view. setRouteList clears it and refills it, and
     * background drawing works from snapshots of it.
     */
    private List<MapRouteInfo> routeList = new LinkedList<>();
    /**
     * This is the selected route index read by the getters and by drawRouteLines.
     * applyRouteSelection keeps it in range, and setRouteList resets it to 0.
     */
    private int currentIndex = 0;

    private RouteTabAdapter RouteStrategyAdapter;

    /**
     * Posting through this handler lets setLoading be called from any thread while the views are
     * only touched on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is null until setRouteList supplies it. The drawing code checks it, but
     * updateRouteDetail dereferences it whenever routes exist.
     */
    private RouteMapView mapView;
    /**
     * The adapter calls this with a tab index. It moves the tab highlight and asks the presenter
     * to switch route type, but it does not change currentIndex or redraw anything itself.
     */
    private CustomInputListener routeSelectListener = new CustomInputListener() {
        @Override
        public void onInput(int index) {
            Logger.log("NavigationPathDetailView", "CustomInputListener onCall index:" + index, LogLevel.RELEASE);
            strategyTabContainer.setSelection(index);
            if (null != presenter) {
                presenter.setRouteType(index);
            }
        }
    };

    public NavigationPathDetailView(Context context) {
        this(context, null);
    }

    public NavigationPathDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates directly into this layout, so every id looked up below must exist in
        // navigation_path_detail_view.
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_path_detail_view, this);
        loadingView = (LinearLayout) findViewById(R.id.pb_route);
        netErrorView = (LinearLayout) findViewById(R.id.net_error_view);
        errorPromptView = (TextView) findViewById(R.id.tv_error_prompt);
        divider = findViewById(R.id.divider);
        startButton = (Button) findViewById(R.id.btn_start);
        tollText = (TextView) findViewById(R.id.tv_fee);
        lightCountText = (TextView) findViewById(R.id.tv_light_count);
        strategyTabContainer = (TabContainerView) findViewById(R.id.strategyTabContainerView);

        RouteStrategyAdapter = new RouteTabAdapter(getContext());
        strategyTabContainer.setAdapter(RouteStrategyAdapter);
        // With the list still empty, updateRouteDetail does nothing here and only tab 0 is
        // highlighted; mapView is not touched yet.
        setSelection(0);


        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.startRoute();
                }
            }
        });
    }

    public void setLayoutColor() {
        strategyTabContainer.setBackgroundColor(getResources().getColor(R.color.black_sub));
    }

    //update count down button text
    public void setCountDownText(int countDown) {
        // When disabled, countDown is overwritten with -1 before it is sent to the mirror.
        if (countdownDisabled) {
            startButton.setText(R.string.navigation_path_countdown_no);
            countDown = -1;
        } else {
            startButton.setText(getResources().getString(R.string.navigation_path_countdown_format, String.valueOf(countDown)));
        }

        // The mirror is updated only when MirrorManager already has a selection other than -1, a
        // map view is set and routes are loaded. It uses MirrorManager's index rather than
        // currentIndex, and sends an empty target name.
        int selectedIndex = MirrorManager.getInstance().getSelectedIndex();
        if (selectedIndex != -1 && mapView != null) {
            if (routeList.size() > 0) {
                List<RouteInfo> infoList = new ArrayList<>();
                infoList.addAll(routeList);
                MirrorManager.getInstance().sendRouteList(infoList, selectedIndex, "", mapView.getRouteMirrorRect(), countDown);
            }
        }
    }

    public void setRouteSearchPresenter(RouteContract.RoutePresenter presenter) {
        this.presenter = presenter;
    }

    public void setRouteList(RouteMapView mapView, List<MapRouteInfo> routeList) {
        // A null list is ignored and keeps the previous routes, while an empty list clears them.
        if (routeList == null) {
            return;
        }
        this.routeList.clear();
        this.routeList.addAll(routeList);
        // The spinner is hidden later, because setLoading only posts to the main handler.
        setLoading(false);

        // mapView must be assigned before setSelection below, because updateRouteDetail reads its
        // mirror rect whenever routes exist.
        this.mapView = mapView;
        currentIndex = 0;
        refreshRouteAdapter();
        setSelection(0);
        // Resets the button to the initial 9-second text, or to the no-countdown text.
        updateCountdownText();
    }

    private void refreshRouteAdapter() {
        RouteStrategyAdapter.setRoutes(routeList,routeSelectListener);
    }

    public BaseAdapter getSelectRouteStrategyAdapter() {
        return RouteStrategyAdapter;
    }

    private void updateCountdownText() {
        if (countdownDisabled) {
            startButton.setText(R.string.navigation_path_countdown_no);
        } else {
            startButton.setText(getResources().getString(R.string.navigation_path_countdown_format, String.valueOf(9)));
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotalStrategy() {
        return routeList.size();
    }

    /**
     * Returns null for a negative index or an index past the end. For example, with 3 routes,
     * index 3 gives null.
     */
    public MapRouteInfo getRouteInfo(int index) {
        MapRouteInfo item = null;
        if (index >= 0) {
            if (index > routeList.size() - 1) {
                return null;
            }
            item = routeList.get(index);
        }
        return item;
    }

    public MultiRouteStrategy getCurrentStrategy() {
        RouteInfo info = getRouteInfo(currentIndex);
        return info != null ? info.getStrategy() : null;
    }

    public int getRouteId() {
        RouteInfo info = getRouteInfo(currentIndex);
        return info != null ? info.getRouteId() : -1;
    }

    public MapRouteInfo getCurrentNaviPath() {
        RouteInfo info = getRouteInfo(currentIndex);
        return info != null ? (MapRouteInfo) info : null;
    }

    /**
     * There is no wrap-around: at the last index this returns the current strategy. With an empty
     * list the comparison 0 < -1 fails, and getCurrentStrategy returns null.
     */
    public MultiRouteStrategy getNextStrategy() {
        if (currentIndex < routeList.size() - 1) {
            return getRouteInfo(currentIndex + 1).getStrategy();
        }
        return getCurrentStrategy();
    }

    public MapRouteInfo getNextNaviPath() {
        if (currentIndex < routeList.size() - 1) {
            return getRouteInfo(currentIndex + 1);
        }
        return getCurrentNaviPath();
    }

    private void setSelection(int selection) {
        strategyTabContainer.setSelection(selection);
        updateRouteDetail(selection);
    }

    /**
     * Returns -1 only when the tab container is missing.
     */
    public int getSelction(){
        return  strategyTabContainer != null ? strategyTabContainer.getSelection() : -1;
    }

    /**
     * Positions at or past the list size do nothing. Otherwise the row shows toll and light count
     * only when each is positive: both, toll only, lights only, or neither.
     */
    private void updateRouteDetail(int position) {
        if (routeList != null && routeList.size() > position) {
            MapRouteInfo info = routeList.get(position);
            if (info != null) {
                int toll = info.getTollCost();
                int lightCount = info.getLightCount();
                if (toll > 0 && lightCount > 0) {
                    tollText.setVisibility(View.VISIBLE);
                    lightCountText.setVisibility(View.VISIBLE);

                    tollText.setText(String.format(getContext().getString(R.string.navigation_route_toll_new), toll));
                    lightCountText.setText(String.format(getContext().getString(R.string.navigation_route_red_light_new), lightCount));

                } else if (toll > 0) {
                    tollText.setVisibility(View.VISIBLE);
                    lightCountText.setVisibility(View.GONE);

                    tollText.setText(String.format(getContext().getString(R.string.navigation_route_toll_new), toll));
                } else {
                    if (lightCount > 0) {
                        tollText.setVisibility(View.GONE);
                        lightCountText.setVisibility(View.VISIBLE);

                        lightCountText.setText(String.format(getContext().getString(R.string.navigation_route_red_light_new), lightCount));
                    } else {
                        tollText.setVisibility(View.GONE);
                        lightCountText.setVisibility(View.GONE);
                    }
                }
            } else {
                tollText.setVisibility(View.GONE);
                lightCountText.setVisibility(View.GONE);
            }
            String targetName = "哪一个？";
            // The destination name comes from the presenter's selected POI when it has a non-empty
            // name; otherwise the fixed text is used. The mirror always receives a countdown of 9
            // from here.
            if (presenter != null && presenter.getSelectedPoi() != null && !TextUtils.isEmpty(presenter.getSelectedPoi().getName())) {
                targetName = presenter.getSelectedPoi().getName();
            }
            List<RouteInfo> infoList = new ArrayList<>();
            infoList.addAll(routeList);
            MirrorManager.getInstance().sendRouteList(infoList, position, targetName,
                    mapView.getRouteMirrorRect(), 9);
        }
    }

    private boolean applyRouteSelection(int position, boolean forceUpdate) {
        boolean isLegal = false;
        // Returns false without doing anything when the position is already selected, unless
        // forced.
        if (currentIndex == position && !forceUpdate) {
            return isLegal;
        }
        int routeSize = routeList.size();
        // With one route or none, a non-forced selection is rejected. Out-of-range positions wrap
        // around: with 3 routes, -1 becomes 2 and 3 becomes 0.
        if (routeSize > 1 || forceUpdate) {
            if (position < 0) {
                currentIndex = routeSize - 1;
            } else if (position > routeSize - 1) {
                currentIndex = 0;
            } else {
                currentIndex = position;
            }
            setSelection(currentIndex);
            // The copy keeps the background draw independent of later setRouteList calls. The
            // highlighted route, though, is read from currentIndex when the draw runs, so a newer
            // selection made before then is the one highlighted.
            final List<MapRouteInfo> routeSnapshot = new ArrayList<>(routeList);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    drawRoutes(routeSnapshot, currentIndex);
                }
            });
            Logger.log("NavigationPathDetailView", "setSelection : " + currentIndex);
            isLegal = true;
        }
        return isLegal;
    }

    public void setDisableCountdown(boolean disableCountdown) {
        countdownDisabled = disableCountdown;
        updateCountdownText();
    }

    public void redrawRoutes(final List<MapRouteInfo> routeInfoList){
        // Unlike the selection path, this clears the existing routes and destination marker before
        // drawing the given list.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    mapView.clearRoutes();
                    mapView.clearDestination();
                }
                drawRouteLines(routeInfoList, -1);
            }
        });
    }

    /**
     * reserveIndex is ignored here, and every route is drawn with layer -1.
     */
    private void drawRoutes(List<MapRouteInfo> routeInfoList, int reserveIndex) {
        drawRouteLines(routeInfoList, -1);
    }

    /**
     * For each route, builds a RouteDisplayState that is visible and clickable, marked selected
     * when i equals currentIndex. Its padding comes from the start icon's intrinsic size. This
     * runs on the background executor.
     */
    private void drawRouteLines(List<MapRouteInfo> routeInfoList, int reserveIndex) {
        Logger.log("NavigationPathDetailView", "drawRouteLines, routeInfoList:" + routeInfoList);
        int size = routeInfoList.size();
        for (int i = 0; i < size; i++) {
            MapRouteInfo info = routeInfoList.get(i);
            if (mapView != null) {
                RouteDisplayState state = new RouteDisplayState();
                state.setIndex(i);
                state.setRouteInfo(info);
                state.setLayer(reserveIndex);
                state.setSelected(i == currentIndex);
                state.setVisible(true);
                state.setClickable(true);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_nav_start);
                if (FeatureSwitch.enabled) {
                    // Worked example: screen 1080x1920, status bar 60, nav bar 0, title 120, panel
                    // 400 gives width 810 and height 1340, so temp is 265. With an icon of 60x80,
                    // top = 265 + 80 + 40 = 385, bottom = 265 + 80 - 40 = 305, and left and right
                    // are 60.
                    int width = DisplayUtils.getScreenWidth(getContext()) * 3 / 4;
                    int height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext()) + DisplayUtils.getNavigationBarHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.common_title_height) - getContext().getResources().getDimensionPixelSize(R.dimen.navi_route_panel_height);
                    Logger.debug("NavigationPathDetailView", "zoomToSpan height=" + DisplayUtils.getScreenHeight(getContext()) + ",width=" + DisplayUtils.getScreenWidth(getContext()) + ",statusHeight=" + DisplayUtils.getStatusBarHeight(getContext()) + ",navigationHeight=" + DisplayUtils.getNavigationBarHeight(getContext()));
                    // The measured map height is only logged.
                    int mapViewHeight = mapView.getMeasuredHeight();
                    int temp = (height - width) / 2;
                    int left = drawable.getIntrinsicWidth();
                    int right = drawable.getIntrinsicWidth();
                    int top = temp + drawable.getIntrinsicHeight() + drawable.getIntrinsicHeight() / 2;
                    int bottom = temp + drawable.getIntrinsicHeight() - drawable.getIntrinsicHeight() / 2;
                    state.setOffsetLeft(left);
                    state.setOffsetRight(right);
                    state.setOffsetTop(top);
                    state.setOffsetBottom(bottom);
                    Logger.info("NavigationPathDetailView", "drawRouteLines zoomToSpan left:" + left + ",right:" + right + ",top:" + top + ",bottom:" + bottom + ",mapViewHeight:" + mapViewHeight + ",mapHeight:" + height);
                } else {
                    state.setOffsetLeft(drawable.getIntrinsicWidth());
                    state.setOffsetRight(drawable.getIntrinsicWidth());
                    // Integer division makes top and bottom differ for odd heights. For example,
                    // an icon height of 81 gives top 81 + 40 = 121 and bottom 81 - 40 = 41.
                    state.setOffsetTop(drawable.getIntrinsicHeight() + drawable.getIntrinsicHeight() / 2);
                    state.setOffsetBottom(drawable.getIntrinsicHeight() - drawable.getIntrinsicHeight() / 2);
                }
                mapView.addRoute(state, i == currentIndex);
            }
        }
    }

    /**
     * Picking the route that is already selected is a no-op through this overload.
     */
    public void selectRoute(int position) {
        applyRouteSelection(position, false);
    }

    public void selectRoute(int position, boolean forceUpdate) {
        applyRouteSelection(position, forceUpdate);
    }

    /**
     * Loading shows the spinner, hides the error view and clears its text, and makes the tabs,
     * button and divider invisible while keeping their space. It also blanks the toll and light
     * rows. Ending loading restores the tabs, button and divider, but leaves the toll and light
     * rows as updateRouteDetail set them.
     */
    public void setLoading(final boolean loading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                if (loading) {
                    netErrorView.setVisibility(View.GONE);
                    errorPromptView.setText("");
                }
                strategyTabContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
                startButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
                if (loading) {
                    tollText.setVisibility(View.INVISIBLE);
                    lightCountText.setVisibility(View.INVISIBLE);
                }
                divider.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * This runs directly rather than through the handler, so it must be called on the main thread.
     * An empty error keeps whatever prompt text is already shown.
     */
    public void showError(String error) {
        loadingView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(error)) {
            errorPromptView.setText(error);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the adapter's listener on detach stops tab input from reaching this view and
        // its presenter.
        RouteStrategyAdapter.clearListener();
    }
}
