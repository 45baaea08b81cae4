/*
 * Adapts a list of MapRouteInfo routes to route tabs that show each route's label, total length
 * and total time. getView reuses or creates a RouteTabView and binds the route at that position.
 * Tapping a tab that is not selected sends its position to the CustomInputListener. Selection is
 * set from outside through setTabSelected, which restyles the tab, records it in selectedTab and
 * binds it again. Until setRoutes runs, the count is 0 and no tab gets data.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.UnitConversionUtil;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.ui.CarryUnitTextView;
import com.dorbevan.lanrovio.ui.TabContainerView;
import com.dorbevan.lanrovio.utils.CustomInputListener;

import java.util.ArrayList;
import java.util.List;

public class RouteTabAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the adapter's own copy of the routes and stays null until setRoutes is called.
     */
    private List<MapRouteInfo> routes;
    /**
     * Tab click handlers read this field when the click happens, not when the tab is bound.
     */
    private CustomInputListener listener;
    /**
     * Points to the tab that was most recently passed true in setTabSelected.
     */
    private RouteTabView selectedTab;

    public RouteTabAdapter(Context context) {
        this.context = context;
    }

    public void setRoutes(List<MapRouteInfo> routes, CustomInputListener listener) {
        this.listener = listener;
        // The routes are copied, so later changes to the caller's list don't reach the tabs until
        // setRoutes is called again.
        this.routes = new ArrayList<>(routes);
        notifyDataSetChanged();
    }

    /**
     * Because clicks read the field when they happen, clearing it silences every existing tab at
     * once without binding them again.
     */
    public void clearListener() {
        listener = null;
    }


    @Override
    public int getCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns "" and doesn't throw.
        if (routes != null && routes.size() > position) {
            return getRouteLabel(position);
        }
        return "";
    }

    /**
     * There is no bounds check here, so a position outside the list, or a call before setRoutes,
     * throws.
     */
    public String getRouteLabel(int position) {
        return routes.get(position).getRouteLabel();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and a new tab is built only when none is passed in.
        if (convertView == null) {
            convertView = new RouteTabView(context);
        }
        RouteTabView strategyTabView = (RouteTabView) convertView;
        // For a position past the end, a recycled tab keeps showing its earlier route.
        if (routes != null && routes.size() > position) {
            strategyTabView.bind(position, routes.get(position));
        }
        return convertView;
    }

    private class RouteTabView extends TabContainerView.TabView {

        private int position;
        private RouteInfo route;
        private TextView titleView;
        private View focusView;
        private CarryUnitTextView lengthView;
        private CarryUnitTextView timeView;
        private boolean selected;
        private View dataLayout;

        public RouteTabView(Context context) {
            super(context);
            // The layout is inflated into the tab, and length and time start with the unselected
            // appearances.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.navigation_path_strategy_item_view, this, false);
            addView(layout);
            dataLayout = findViewById(R.id.navigation_data_layout);
            titleView = (TextView) findViewById(R.id.strategyTitleTextView);
            focusView = findViewById(R.id.strategyFocusView);
            lengthView = (CarryUnitTextView) findViewById(R.id.navigation_path_length_carryunit_textview);
            lengthView.setTextAppearance(getContext(), resolveStyle(R.style.XLargeTitleTextConst20));
            lengthView.setUnitTextAppearance(resolveStyle(R.style.XLargeTitleTextConst20));
            timeView = (CarryUnitTextView) findViewById(R.id.navigation_path_time_carryunit_textview);
            timeView.setTextAppearance(getContext(), resolveStyle(R.style.XXLargeTitleTextConst20));
            timeView.setUnitTextAppearance(resolveStyle(R.style.XXLargeTitleTextConst20));
        }

        /**
         * Stores the position and route so that setTabSelected can bind again later, then fills
         * the texts from the route.
         */
        private void bind(int position, RouteInfo route) {
            this.position = position;
            this.route = route;
            this.updateItemSize(position);
            // Goes through getItem, so the title is the route label, or "" if the position is out
            // of range.
            String title = String.valueOf(RouteTabAdapter.this.getItem(position));
            float length = route.getAllLength();
            int time = route.getAllTime();
            this.titleView.setText(title);
            // The length is formatted by DistanceFormatter, and the time, given in seconds, by
            // UnitConversionUtil.formatSecond.
            this.lengthView.setDistanceTextUnitCN(DistanceFormatter.formatLength(length));
            this.timeView.setTimeText(UnitConversionUtil.formatSecond(time));
            this.setClickable(true);
            this.setFocusable(true);

            // A new click handler replaces the old one on every bind, and it captures the position
            // passed to bind.
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log("NavigationPathDetailTabAdapter", "onClick, position:" + position + " ,listener:" + String.valueOf(RouteTabAdapter.this.listener));
                    // A tap on the selected tab does nothing, so only a change of route reaches
                    // the listener.
                    if (RouteTabAdapter.this.listener != null && !selected) {
                        RouteTabAdapter.this.listener.onInput(position);
                    }

                }
            });
        }

        private void updateItemSize(int position) {
            // True when there are more than two routes. The value is only written to the log.
            boolean isThreeItem = RouteTabAdapter.this.getCount() > 2;
            Logger.log("NavigationPathDetailTabAdapter", "updateMultiItemUISize, position:" + position + ", is threeItem:" + isThreeItem);
        }

        /**
         * Sets the title, time and length styles and the focus marker for the selected or the
         * plain state, then binds again. It relies on bind having run first, since the log line
         * reads the stored route's label.
         */
        @Override
        public void setTabSelected(boolean selected) {
            Logger.log("NavigationPathDetailTabAdapter", "onSelected , select:" + selected + " ,position:" + position + " ,title:" + route.getRouteLabel());
            this.selected = selected;
            if (selected) {
                selectedTab = this;
                titleView.setTextAppearance(getContext(), resolveStyle(R.style.LargeSelectTextStyle200));
                timeView.setTextAppearance(getContext(), resolveStyle(R.style.XXLargeSelectTextStyle20));
                timeView.setUnitTextAppearance(resolveStyle(R.style.XXLargeSelectTextStyle20));
                lengthView.setTextAppearance(getContext(), resolveStyle(R.style.XLargeSelectTextStyle20));
                lengthView.setUnitTextAppearance(resolveStyle(R.style.XLargeSelectTextStyle20));
                focusView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextAppearance(getContext(), resolveStyle(R.style.LargeTitleTextConst20));
                timeView.setTextAppearance(getContext(), resolveStyle(R.style.XXLargeTitleTextConst20));
                timeView.setUnitTextAppearance(resolveStyle(R.style.XXLargeTitleTextConst20));
                lengthView.setTextAppearance(getContext(), resolveStyle(R.style.XLargeTitleTextConst20));
                lengthView.setUnitTextAppearance(resolveStyle(R.style.XLargeTitleTextConst20));
                focusView.setVisibility(View.INVISIBLE);
            }
            this.timeView.setFocus(selected);
            this.lengthView.setFocus(selected);
            this.titleView.setVisibility(View.VISIBLE);
            // Binding again at the end sets the title, length, time and click handler again for
            // the stored position and route.
            this.bind(position, route);
        }

        /**
         * Looks the style id up through the SkinCompatResources singleton, so the appearance
         * follows the active skin.
         */
        private int resolveStyle(int defStyleId) {
            return skin.support.content.res.SkinCompatResources.getInstance().getResId(defStyleId);
        }
    }
}
