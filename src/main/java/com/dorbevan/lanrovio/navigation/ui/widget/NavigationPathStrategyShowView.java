/*
 * Shows a horizontal row of strategy buttons, one for each entry of mDataList, with a divider
 * between them. setSelection builds the buttons on its first call and highlights the one that
 * matches the given strategy. A tap turns the button's label back into a strategy; if that differs
 * from the current selection, the label goes to the presenter's triggerStrategy. The highlight
 * itself changes only when setSelection is called again.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.presenter.RouteSearchContract;

/**
 * 导航偏好路线策略切换视图
 *
 */
public class NavigationPathStrategyShowView extends LinearLayout implements View.OnClickListener {

    /** log tag*/
    protected static final String TAG = "NavigationPathStrategyShowView";

    /**
     * This order sets the button order and is the index used to match children in setSelection.
     */
    private RouteStrategy[] mDataList = {
            RouteStrategy.AvoidCongestionAndFast,
            RouteStrategy.AvoidCongestionAndExpressways,
            RouteStrategy.AvoidCongestionAndNoExpressways};

    /**
     * onClick compares a tapped strategy against this value so that taps on the current strategy
     * are skipped.
     */
    private RouteStrategy selectStrategy = RouteStrategy.AvoidCongestionAndFast;

    private RouteSearchContract.IRouteSearchPresenter routeSearchPresenter;

    public NavigationPathStrategyShowView(Context context) {
        this(context, null);
    }

    public NavigationPathStrategyShowView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public NavigationPathStrategyShowView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setDividerPadding(this.getResources().getDimensionPixelSize(R.dimen.navi_path_strategy_padding));
        this.setDividerDrawable(this.getResources().getDrawable(R.drawable
                .shape_path_strategy_padding));
        // Dividers are drawn only between buttons, never at either end of the row.
        this.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    public void setRouteSearchPresenter(RouteSearchContract.IRouteSearchPresenter
                                                routeSearchPresenter) {
        this.routeSearchPresenter = routeSearchPresenter;
    }

    public void setSelection(RouteStrategy strategy) {

        // The buttons are inflated once, on the first call; later calls only restyle the existing
        // children, which assumes that child i still matches mDataList[i].
        if (this.getChildCount() == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
            for (RouteStrategy routeStrategy : this.mDataList) {
                final View view = layoutInflater.inflate(R.layout.navigation_strategy_view, this,
                        false);
                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(RouteStrategy.getRouteSearchStrategyDescrption(routeStrategy));
                this.addView(view);
            }
        }

        this.selectStrategy = strategy;

        for (int i = 0; i < this.mDataList.length; i++) {
            View view = this.getChildAt(i);
            // A width of 0 with weight 1 gives each of the three buttons an equal third of the
            // row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup
                    .LayoutParams.WRAP_CONTENT, 1);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);

            boolean focus = strategy == this.mDataList[i];

            view.setBackgroundResource(focus ? getResId(R.drawable.shape_path_strategy_bar_focus)
                   : getResId(R.drawable.shape_path_strategy_bar_normal));

            AILog.d(TAG, "setSelection strategy:" + this.mDataList[i].name() + ",selectStrategy:"
                    + this.selectStrategy+",focus:"+focus);

            TextView name = (TextView) view.findViewById(R.id.name);
            name.setTextAppearance(getContext(), focus ? getResId(R.style.LargeSelectTextStyle1) : getResId(R.style.LargeTitleText));
            // The listener is set on the label rather than the whole button, so onClick receives
            // the TextView whose text identifies the strategy.
            name.setOnClickListener(this);
        }

        AILog.d(TAG, "setSelection strategy:" + strategy.name());
    }

    /**
     * Returns the id unchanged, so these resources are not routed through the skin library.
     */
    private int getResId(int resId) {
        return resId;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            final String desc = textView.getText().toString();
            // The strategy is found from the label's description text, so this depends on that
            // text matching what getRouteSearchStrategyDescrption produced in setSelection.
            final RouteStrategy strategy = RouteStrategy.getRouteSearchStrategy(desc);
            if (strategy != this.selectStrategy) {
                // The presenter receives the description text, not the enum; a tap before
                // setRouteSearchPresenter has been called only logs.
                if (this.routeSearchPresenter != null) {
                    this.routeSearchPresenter.triggerStrategy(desc);
                }
            }
            AILog.d(TAG, "onClick desc:" + desc + ",strategy:" + strategy.name());
        }
    }
}
