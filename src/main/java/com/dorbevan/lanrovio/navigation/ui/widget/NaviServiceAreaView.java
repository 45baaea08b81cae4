/*
 * Shows the next one or two service areas or toll stations: a large panel for the first entry and,
 * when there are two, a small panel for the second. In mirror mode all rendering goes to a child
 * NaviServiceAreaMirrorView and both panels are hidden; otherwise that child is hidden and the
 * panels are filled from the array. Each call sets visibility, backgrounds, text and layout params
 * for the case it handles. Arrays of three or more entries change nothing but the mirror child's
 * visibility.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.ailbs.bean.navi.NaviServiceAreaInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.ui.CarryUnitTextView;
import com.dorbevan.lanrovio.utils.ResourceUtils;

public class NaviServiceAreaView extends LinearLayout {

    private LinearLayout smallLayout;
    private LinearLayout bigLayout;
    private LinearLayout tollLayout;
    private TextView tollNameView;
    private TextView serviceAreaNameView;
    private CarryUnitTextView smallDistanceView;
    private CarryUnitTextView bigDistanceView;
    private ImageView smallIconView;

    private int marginTopPx;
    private int smallMarginPx;
    private NaviServiceAreaMirrorView mirrorView;

    public NaviServiceAreaView(Context context) {
        this(context, null);
    }

    public NaviServiceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_navi_service_area, this);
        initViews();
    }

    private void initViews() {
        // marginTopPx is the 4 dp upward overlap given to the large panel when both panels show.
        marginTopPx = (int) ResourceUtils.dpToPx(4.0F, getContext());
        smallMarginPx = (int) ResourceUtils.dpToPx(3.0F, getContext());
        smallLayout = (LinearLayout) findViewById(R.id.id_service_area_small);
        smallIconView = (ImageView) findViewById(R.id.iv_service_area_small_icon);
        smallDistanceView = (CarryUnitTextView) findViewById(R.id.tv_retain_dist_1);
        smallDistanceView.setTextAppearance(getContext(), R.style.LargeWhiteBoldText);
        smallDistanceView.setUnitTextAppearance(R.style.SmallWhiteText);
        bigLayout = (LinearLayout) findViewById(R.id.id_service_area_big);
        tollLayout = (LinearLayout) findViewById(R.id.id_service_area_toll);
        tollNameView = (TextView) findViewById(R.id.tv_service_area_toll_name);
        serviceAreaNameView = (TextView) findViewById(R.id.tv_service_area_name);
        bigDistanceView = (CarryUnitTextView) findViewById(R.id.tv_retain_dist_2);
        bigDistanceView.setTextAppearance(getContext(), R.style.LargeWhiteBoldText);
        bigDistanceView.setUnitTextAppearance(R.style.SmallWhiteText);
        mirrorView = (NaviServiceAreaMirrorView) findViewById(R.id.id_navi_service_area_mirror);
        // Stays hidden until setData is called in mirror mode.
        mirrorView.setVisibility(GONE);
    }

    public void setData(NaviServiceAreaInfo[] items,boolean isMirror) {
         // Mirror mode returns before the null check below; the mirror view makes its own check on
         // items.
         if(isMirror){
             mirrorView.setVisibility(VISIBLE);
             smallLayout.setVisibility(GONE);
             bigLayout.setVisibility(GONE);
             mirrorView.setData(items);
             return;
         }else {
             mirrorView.setVisibility(GONE);
        }
        // Null or empty input returns with the panels as the last call left them, but with the
        // mirror view now hidden.
        if (items == null || items.length <= 0) {
            return;
        }
        int count = items.length;

        if (count == 1) {
            // One entry: the large panel gets no top margin and the small panel is hidden. The new
            // WRAP_CONTENT params replace any earlier ones, undoing the negative margin from a
            // two-entry call when the panel is shown.
            LayoutParams bigParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            bigParams.topMargin = 0;

            NaviServiceAreaInfo area = items[0];
            int distance = area.getRemainDist();
            // A remaining distance of 1 or less hides the large panel: 1 hides it and 2 shows it.
            // Its distance text is still updated below.
            if (distance <= 1) {
                bigLayout.setVisibility(View.GONE);
            } else {
                bigLayout.setVisibility(View.VISIBLE);
                bigLayout.setLayoutParams(bigParams);
            }
            smallLayout.setVisibility(View.GONE);

            // Both name areas start hidden; the type branch shows just one.
            tollLayout.setVisibility(GONE);
            serviceAreaNameView.setVisibility(GONE);

            bigDistanceView.setDistanceTextUnitCN(DistanceFormatter.formatLength((float) distance));
            // Type 1 counts as a toll station, any other type as a service area; names over three
            // characters lose every occurrence of the matching literal, shorter ones are shown
            // whole.
            if (area.getType() == 1) {
                bigLayout.setBackgroundResource(R.drawable.ic_nav_toll_station);
                tollLayout.setVisibility(VISIBLE);
                String name = area.getName();
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    name = name.replace("收费站", "");
                }
                tollNameView.setText(name);
            } else {
                bigLayout.setBackgroundResource(R.drawable.ic_nav_service_area);
                serviceAreaNameView.setVisibility(VISIBLE);
                String name = area.getName();
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    name = name.replace("服务区", "");
                }
                serviceAreaNameView.setText(name);
            }

        } else if (count == 2) {
            // Two entries: the first fills the large panel, the second the small panel, which
            // shows only a distance, a background by type and, for type 1, the extra icon.
            NaviServiceAreaInfo area = items[0];
            NaviServiceAreaInfo area2 = items[1];
            int distance1 = area.getRemainDist();
            if (distance1 <= 1) {
                bigLayout.setVisibility(View.GONE);
            } else {
                bigLayout.setVisibility(View.VISIBLE);
                LayoutParams bigParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // The negative top margin overlaps the large panel 4 dp upward; it is applied only
                // when the panel is shown.
                bigParams.topMargin = -marginTopPx;
                bigLayout.setLayoutParams(bigParams);
            }
            smallLayout.setVisibility(VISIBLE);

            //bigLayout
            serviceAreaNameView.setVisibility(GONE);
            if (area.getType() == 1) {
                bigLayout.setBackgroundResource(R.drawable.ic_nav_toll_station);
                // tollLayout is made visible here and hidden in the other branch, since the
                // two-entry path does not hide it up front.
                tollLayout.setVisibility(VISIBLE);
                String name = area.getName();
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    name = name.replace("收费站", "");
                }
                tollNameView.setText(name);
                serviceAreaNameView.setVisibility(GONE);

                //next area in smallLayout
                smallDistanceView.setDistanceTextUnitCN(
                        DistanceFormatter.formatLength((float) area2.getRemainDist()));
                if (area2.getType() != 1) {
                    smallLayout.setBackgroundResource(R.drawable.ic_nav_service_area_next);
                    smallIconView.setVisibility(View.GONE);
                } else {
                    smallLayout.setBackgroundResource(R.drawable.ic_nav_toll_station_next);
                    smallIconView.setVisibility(View.VISIBLE);
                }

            } else {
                bigLayout.setBackgroundResource(R.drawable.ic_nav_service_area);
                tollLayout.setVisibility(GONE);
                serviceAreaNameView.setVisibility(VISIBLE);
                String name = area.getName();
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    name = name.replace("服务区", "");
                }
                serviceAreaNameView.setText(name);

                //next area in smallLayout
                smallDistanceView.setDistanceTextUnitCN(
                        DistanceFormatter.formatLength((float) area2.getRemainDist()));
                if (area2.getType() != 1) {
                    smallLayout.setBackgroundResource(R.drawable.ic_nav_service_area_next);
                    smallIconView.setVisibility(View.GONE);
                } else {
                    smallLayout.setBackgroundResource(R.drawable.ic_nav_toll_station_next);
                    smallIconView.setVisibility(View.VISIBLE);
                }
            }
            // Set after both branches, so the large panel's distance is updated even when that
            // panel is hidden.
            bigDistanceView.setDistanceTextUnitCN(DistanceFormatter.formatLength((float) distance1));

        }
        // Runs for every non-mirror call that gets past the null check, including arrays longer
        // than two that change nothing else.
        postInvalidate();
    }
}
