/*
 * Shows the nearest service area or toll station in a single panel: the distance left, a
 * background chosen by type, and the name with a fixed literal trimmed. Only the first array
 * element is used; a null or empty array leaves the panel as it was.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.ailbs.bean.navi.NaviServiceAreaInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.ui.CarryUnitTextView;

public class NaviServiceAreaMirrorView extends LinearLayout {

    private LinearLayout serviceAreaLayout;
    private LinearLayout tollLayout;
    private TextView tollNameView;
    private TextView serviceAreaNameView;
    private CarryUnitTextView distanceView;

    public NaviServiceAreaMirrorView(Context context) {
        this(context, null);
    }

    public NaviServiceAreaMirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so initViews can find the children straight
        // away.
        View.inflate(context, R.layout.layout_navi_service_area_mirror, this);
        initViews();
    }

    private void initViews() {
        serviceAreaLayout = (LinearLayout) findViewById(R.id.id_service_area_mirror);
        tollLayout = (LinearLayout) findViewById(R.id.id_service_area_toll_mirror);
        tollNameView = (TextView) findViewById(R.id.tv_service_area_toll_name_mirror);
        serviceAreaNameView = (TextView) findViewById(R.id.tv_service_area_name_mirror);
        distanceView = (CarryUnitTextView) findViewById(R.id.tv_retain_dist_mirror);
        distanceView.setTextAppearance(getContext(), R.style.LargeWhiteBoldText);
        distanceView.setUnitTextAppearance(R.style.SmallWhiteBoldText);

    }

    public void setData(NaviServiceAreaInfo[] items) {
        if (items == null || items.length <= 0) {
            return;
        }
        NaviServiceAreaInfo area = items[0];
        distanceView.setDistanceTextUnitCN(
                DistanceFormatter.formatLength((float) area.getRemainDist()));

        // Both name areas are hidden first and one is shown again below, so text from an earlier
        // call of the other type does not stay visible.
        tollLayout.setVisibility(GONE);
        serviceAreaNameView.setVisibility(GONE);
        // Type 1 is drawn as a toll station; every other type as a service area.
        if (area.getType() == 1) {
            serviceAreaLayout.setBackgroundResource(R.drawable.ic_nav_toll_station_next);
            tollLayout.setVisibility(VISIBLE);
            String name = area.getName();
            // Names of three characters or fewer are kept whole, so a name that is only the
            // literal stays as it is; longer names lose every occurrence of it.
            if (!TextUtils.isEmpty(name) && name.length() > 3) {
                name = name.replace("收费站", "");
            }
            tollNameView.setText(name);
        } else {
            serviceAreaLayout.setBackgroundResource(R.drawable.ic_nav_service_area_next);
            serviceAreaNameView.setVisibility(VISIBLE);
            String name = area.getName();
            if (!TextUtils.isEmpty(name) && name.length() > 3) {
                name = name.replace("服务区", "");
            }
            serviceAreaNameView.setText(name);
        }
        postInvalidate();
    }

}
