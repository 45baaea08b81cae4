/*
 * Backs a tab strip of planned routes. setData stores the route list and a selection callback, and
 * getView builds or reuses one CustomTabView per route showing its title, total length and total
 * time. Tapping a tab passes its position to the callback unless that tab is already selected.
 * onSelected swaps the text styles between selected and normal, shows or hides the focus marker
 * and records the selected tab in the adapter. The first route gets the fixed recommended-route
 * title unless its strategy is AvoidCongestionAndNoExpressways.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.UnitConversionUtil;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.ui.CarryUnitTextView;
import com.dorbevan.lanrovio.ui.TabContainerView;
import com.dorbevan.lanrovio.utils.CustomInputListener;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 导航偏好路径提示数据适配器
 *
 */

public class NavigationPathDetailTabAdapter extends BaseAdapter {
    /** log tag */
    private static final String TAG = "NavigationPathDetailTabAdapter";
    /** 导航策略选择回调 */
    private CustomInputListener wfCustomInputListener;
    /** 当前页面的控件Context */
    private Context context;
    /** 路线详情数据集合 */
    private List<MapRouteInfo> routeInfoList;
    /** 获取用户当前 得到焦点的 TabListView View */
    private CustomTabView mFocusTabView;
    /** 第一条路线的标题 */
    private String FIRST_TITLE = "推荐路线";


    /**
     * 导航偏好路径构造函数
     *
     * @param context 创建Tab视图所用的Context
     */
    public NavigationPathDetailTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * 路线规划导航路线数据设置【暴露给外部】
     *
     * @param routeInfoList          路径相关数据
     * @param wfCustomInputListener  路线选择回调
     */
    public void setData(List<MapRouteInfo> routeInfoList, CustomInputListener wfCustomInputListener) {
        // The list and the callback are replaced together, and the notify call makes the host
        // rebind every tab from the new list.
        this.wfCustomInputListener = wfCustomInputListener;
        this.routeInfoList = routeInfoList;
        this.notifyDataSetChanged();
    }

    /**
     * Each tab's click handler reads this field when the tap happens rather than capturing it, so
     * clearing it makes every tab ignore taps.
     */
    public void  clearListener(){
        this.wfCustomInputListener = null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no tabs appear before setData has been called.
        return routeInfoList == null ? 0 : routeInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the tab's display title, which CustomTabView.setData also uses as its title
        // text.
        return this.getTitle(position);
    }

    public String getTitle(int position) {
        // The list must be set and the position in range. Example: position 0 with
        // AvoidCongestionAndFast shows "推荐路线", while position 0 with
        // AvoidCongestionAndNoExpressways, or any later position, shows the strategy's own title.
        RouteInfo routeInfo = this.routeInfoList.get(position);
        boolean bExpress = routeInfo.getStrategy() == RouteStrategy.AvoidCongestionAndNoExpressways;

        return position == 0 && !bExpress ? FIRST_TITLE: routeInfo.getStragegyTitle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is cast without a check, so it must be a CustomTabView made here; it is
        // rebound to the route at this position.
        if (convertView == null) {
            convertView = new CustomTabView(context);
        }
        CustomTabView tabView = (CustomTabView) convertView;
        tabView.setData(position, this.routeInfoList.get(position));
        return convertView;
    }
    /** 导航偏好路径单条路线的Tab视图 */
    private class CustomTabView extends TabContainerView.TabView {
        private boolean isSelected;

        private int position;

        private View mFocusView;

        private TextView mStrategyTitleTextView;

        private CarryUnitTextView mTimeCarryUnitTextView;

        private CarryUnitTextView mLengthCarryUnitTextView;

        private View mDataLayout;

        private RouteInfo routeInfo;

        /**
         * Inflates the item layout into this tab and gives the length and time fields their
         * starting skin styles, which onSelected later overwrites.
         */
        public CustomTabView(Context context) {
            super(context);

            LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
            View view = layoutInflater.inflate(R.layout.navigation_path_strategy_item_view, this,
                    false);
            this.addView(view);
            this.mDataLayout = findViewById(R.id.navigation_data_layout);
            this.mStrategyTitleTextView = (TextView) findViewById(R.id.strategyTitleTextView);
            this.mFocusView = findViewById(R.id.strategyFocusView);
            this.mLengthCarryUnitTextView = (CarryUnitTextView) findViewById(R.id
                    .navigation_path_length_carryunit_textview);
            this.mLengthCarryUnitTextView.setTextAppearance(getContext(), SkinCompatResources.getInstance().getResId(R.style.XLargeSubTitleText));
            this.mLengthCarryUnitTextView.setUnitTextAppearance(SkinCompatResources.getInstance().getResId(R.style.XLargeSubTitleText));
            this.mTimeCarryUnitTextView = (CarryUnitTextView) findViewById(R.id
                    .navigation_path_time_carryunit_textview);
            this.mTimeCarryUnitTextView.setTextAppearance(getContext(), SkinCompatResources.getInstance().getResId(R.style.XXLargeSubTitleText));
            this.mTimeCarryUnitTextView.setUnitTextAppearance(SkinCompatResources.getInstance().getResId(R.style.XXLargeSubTitleText));
        }

        /**
         * Each call also registers a new click listener that captures this position.
         */
        private void setData(final int position, RouteInfo routeInfo) {
            this.position = position;
            this.routeInfo = routeInfo;
            this.updateMultiItemUISize(position);
            String text = String.valueOf(NavigationPathDetailTabAdapter.this.getItem(position));
            // The raw length and time are shown after going through UnitConversionUtil.formatMeter
            // and formatSecond.
            float length = routeInfo.getAllLength();
            int time = routeInfo.getAllTime();

            this.mStrategyTitleTextView.setText(text);
            this.mLengthCarryUnitTextView.setDistanceTextUnitCN(UnitConversionUtil.formatMeter
                    (length));
            this.mTimeCarryUnitTextView.setTimeText(UnitConversionUtil.formatSecond(time));
            this.setClickable(true);
            this.setFocusable(true);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AILog.d(TAG, "onClick, position:" + position + " ,listener:" +
                            wfCustomInputListener);

                    if (wfCustomInputListener == null) {
                        return;
                    }
                    // A tap on the already-selected tab is ignored, so the callback is not fired
                    // again for the current route.
                    if (CustomTabView.this.isSelected) {
                        //选中了的情况下不重复设置
                        return;
                    }
                    wfCustomInputListener.onCall(position);
                }
            });
        }

        /**
         * This only works out whether more than two routes are listed and logs the result; no
         * sizes are changed.
         */
        private void updateMultiItemUISize(int position) {
            boolean isThreeItem = NavigationPathDetailTabAdapter.this.getCount() > 2;

            AILog.d(TAG, "updateMultiItemUISize, position:" + position + ", is threeItem:" +
                    isThreeItem);
        }

        /**
         * setData must have run first, because the log line reads routeInfo's title.
         */
        @Override
        public void onSelected(boolean select) {
            AILog.d(TAG, "onSelected , select:" + select + " ,position:" + position + " ,title:" +
                    routeInfo.getStragegyTitle());
            this.isSelected = select;
            if (select) {
                // The adapter keeps the most recently selected tab; deselecting a tab does not
                // clear this reference.
                NavigationPathDetailTabAdapter.this.mFocusTabView = CustomTabView.this;
                this.mStrategyTitleTextView.setTextAppearance(getContext(), getResId(R.style.LargeSelectTextStyle2));
                this.mTimeCarryUnitTextView.setTextAppearance(getContext(), getResId(R.style.XXLargeSelectTextStyle2));
                this.mTimeCarryUnitTextView.setUnitTextAppearance(getResId(R.style.XXLargeSelectTextStyle2));
                this.mLengthCarryUnitTextView.setTextAppearance(getContext(), getResId(R.style.XLargeSelectTextStyle2));
                this.mLengthCarryUnitTextView.setUnitTextAppearance(getResId(R.style.XLargeSelectTextStyle2));
                this.mFocusView.setVisibility(VISIBLE);
            } else {
                this.mStrategyTitleTextView.setTextAppearance(getContext(), getResId(R.style.LargeTitleTextConst));
                this.mTimeCarryUnitTextView.setTextAppearance(getContext(), getResId(R.style.XXLargeTitleTextConst));
                this.mTimeCarryUnitTextView.setUnitTextAppearance(getResId(R.style.XXLargeTitleTextConst));
                this.mLengthCarryUnitTextView.setTextAppearance(getContext(), getResId(R.style.XLargeTitleTextConst));
                this.mLengthCarryUnitTextView.setUnitTextAppearance(getResId(R.style.XLargeTitleTextConst));
                this.mFocusView.setVisibility(INVISIBLE);
            }
            // Besides the style change, the length and time fields also receive the selection
            // state through setFocus.
            this.mTimeCarryUnitTextView.setFocus(select);
            this.mLengthCarryUnitTextView.setFocus(select);

            this.mStrategyTitleTextView.setVisibility(View.VISIBLE);

            // Rebinding with the stored position and route applies the texts and the click
            // listener again after the style change.
            this.setData(position, this.routeInfo);
        }

        /**
         * Resolves the style id through SkinCompatResources so that the styles follow the active
         * skin.
         */
        private int getResId(int resId) {
            return SkinCompatResources.getInstance().getResId(resId);
        }
    }
}
