/*
 * Draws a navigation heads-up screen that switches between a drawn guidance panel and a captured
 * map image, driven by message bundles. The constructor and update() both pass the bundle to
 * MsgParser.parseNaviMsg, which calls back onNaviMsgParsed with a mode flag, a map rect and the
 * navigation info. The flag picks either the guidance panel or the map capture rect, and the top
 * bar is filled in both modes. A self-reposting task started in onShow rewrites the clock until
 * destroy removes it and clears rootView. Status, done, phone-list, simple-info and string-list
 * callbacks go to the shared tip, phone-bar and music widgets that the constructor adds as
 * children.
 */
package com.dorbevan.mirror.display;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.base.MsgParser;
import com.dorbevan.mirror.base.TimeFormatter;
import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.beans.TelItem;
import com.dorbevan.mirror.widget.WidgetManager;
import com.dorbevan.mirrorsdk.R;

import java.text.DecimalFormat;
import java.util.List;

public class NaviPanel extends CaptureView implements MsgManager.HudNaviListener, MsgManager.StatusListener,
        MsgManager.CombinedListener, MsgManager.OnDoneListener, MsgManager.ListListener {
    /**
     * Read by both speed checks in onNaviMsgParsed: the override replaces the reported speed only
     * when enabled and nonzero, so an override of 0 falls back to hudNaviInfo.getSpeed().
     */
    private volatile boolean useOverrideSpeed = false;
    private volatile int overrideSpeed = 0;
    private FrameLayout rootView;
    private TextView infoText;
    private TextView speedText;
    private ImageView gpsIcon;
    private TextView timeText;

    private ImageView mapIcon;

    private View naviView;
    private TextView remainDistText;
    private TextView nextRoadText;
    private ImageView smallIconView;
    private ImageView turnIconView;
    private TextView directionText;

    private View cameraView;
    private TextView cameraDistText;

    private View limitSpeedView;
    private TextView limitSpeedText;

    /**
     * One decimal place for kilometre values, e.g. 1500 m becomes 1500 / 1000.0f = 1.5 and is
     * shown as "1.5".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Indexed by hudNaviInfo.getIconType() for the small icon; both tables hold 24 entries, and a
     * type of 24 or more leaves the current icon unchanged.
     */
    private static final int[] easyIconIds = {
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_left_icon_easymode_s_4jc,
            R.drawable.navigation_guide_right_icon_easymode_s_4jc,
            R.drawable.navigation_guide_leftfront_icon_easymode_s_4jc,
            R.drawable.navigation_guide_rightfront_icon_easymode_s_4jc,
            R.drawable.navigation_guide_leftback_icon_easymode_s_4jc,
            R.drawable.navigation_guide_rightback_icon_easymode_s_4jc,
            R.drawable.navigation_guide_leftandaround_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_entercircle_icon_easymode_s_4jc,
            R.drawable.navigation_guide_exitcircle_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
    };

    /**
     * Same indexing as easyIconIds, used for the large turn icon when distance and speed call for
     * it.
     */
    private static final int[] iconIds = {
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_left_icon_easymode_4jc,
            R.drawable.navigation_guide_right_icon_easymode_4jc,
            R.drawable.navigation_guide_leftfront_icon_easymode_4jc,
            R.drawable.navigation_guide_rightfront_icon_easymode_4jc,
            R.drawable.navigation_guide_leftback_icon_easymode_4jc,
            R.drawable.navigation_guide_rightback_icon_easymode_4jc,
            R.drawable.navigation_guide_leftandaround_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_entertunnel_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
            R.drawable.navigation_guide_straight_icon_easymode_4jc,
    };

    /**
     * Eight names in 45-degree steps clockwise from north; the index comes from the heading
     * rounding in onNaviMsgParsed.
     */
    private static final String[] compassNames = {
            "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北",
    };

    /**
     * All view lookups and the child widgets are set up before the bundle is parsed, because the
     * parse calls back into onNaviMsgParsed, which writes to these views at once.
     */
    NaviPanel(Context context, Bundle data) {
        super(context);

        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.lp_120_main_navi_view, null);
        View naviBar = rootView.findViewById(R.id.id_120_navi_bar);
        infoText = (TextView) naviBar.findViewById(R.id.id_120_Info_all);
        speedText = (TextView) naviBar.findViewById(R.id.id_120_speed);
        gpsIcon = (ImageView) naviBar.findViewById(R.id.id_120_gps);
        timeText = (TextView) naviBar.findViewById(R.id.id_120_time);

        mapIcon = (ImageView) rootView.findViewById(R.id.id_120_map);

        naviView = rootView.findViewById(R.id.id_120_navi);
        directionText = (TextView) naviView.findViewById(R.id.amap_car_direction);
        remainDistText = (TextView) naviView.findViewById(R.id.amap_seg_remain_dis);
        nextRoadText = (TextView) naviView.findViewById(R.id.amap_next_road_name);
        smallIconView = (ImageView) naviView.findViewById(R.id.amap_icon_small);
        turnIconView = (ImageView) naviView.findViewById(R.id.amap_icon);

        cameraView = naviView.findViewById(R.id.amap_camera);
        cameraDistText = (TextView) naviView.findViewById(R.id.amap_camera_dist);

        limitSpeedView = naviView.findViewById(R.id.amap_limit_speed);
        limitSpeedText = (TextView) naviView.findViewById(R.id.amap_limit_speed_tv);

        addChild(WidgetManager.getInstance().getTipWidget());
        addChild(WidgetManager.getInstance().getTelBar());
        addChild(WidgetManager.getInstance().getMusicWidget());

        MsgParser.parseNaviMsg(data, this);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected ViewGroup getContainer() {
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs the clock task at once; it then reschedules itself.
        getHandler().post(refreshTask);
    }

    @Override
    public void update(Bundle data) {
        MsgParser.parseNaviMsg(data, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the queued run stops the clock chain; nulling rootView also stops a run that
        // has already started, since refreshTask reschedules only while rootView is set.
        getHandler().removeCallbacks(refreshTask);
        rootView = null;
    }

    @Override
    public ImageView getImageView() {
        return mapIcon;
    }

    /**
     * Formats the current time and, only while rootView is non-null, shows it and reposts itself
     * 900 ms later.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            String time = TimeFormatter.formatTime();
            if(rootView != null) {
                timeText.setText(time);
                getHandler().postDelayed(this, 900);
            }
        }
    };

    @Override
    public void onNaviMsgParsed(final boolean changed, final Rect rect, HudNaviInfo hudNaviInfo) {
        AppLogger.info(tag, "onNaviMsgParsed with: simple = " + changed + ", mapRect = " + rect + ", hudNaviInfo = " + hudNaviInfo);
        if(changed) {
            naviView.setVisibility(View.VISIBLE);
            mapIcon.setVisibility(View.INVISIBLE);
            super.setCaptureRect((Rect) null);
            if(hudNaviInfo != null) {
                // Step distance under 1000 m is shown in metres ("850米"); whole kilometres print
                // as an integer (2000 gives "2公里"); anything else gets one decimal (1500 gives
                // "1.5公里").
                int remainDist = hudNaviInfo.getCurStepRetainDistance();
                String stringDist;
                if(remainDist < 1000) {
                    stringDist = "" + remainDist + "米";
                } else {
                    if(remainDist % 1000 == 0) {
                        stringDist = "" + (remainDist / 1000);
                    } else {
                        stringDist = decimalFormat.format(remainDist / 1000.0f);
                    }
                    stringDist = stringDist + "公里";
                }
                remainDistText.setText(stringDist);

                int type = hudNaviInfo.getIconType();
                if(type < easyIconIds.length) {
                    smallIconView.setBackgroundResource(easyIconIds[type]);
                }

                String nextRoad = hudNaviInfo.getNextRoadName();
                // A null or empty road name shows the fixed "unnamed road" text instead.
                nextRoadText.setText(TextUtils.isEmpty(nextRoad) ? "无名道路" : nextRoad);

                int carSpeed;
                if(useOverrideSpeed && overrideSpeed != 0) {
                    carSpeed = overrideSpeed;
                } else {
                    carSpeed = hudNaviInfo.getSpeed();
                }
                // With the chosen speed, 800 m at 60 and 1500 m at 100 both get the table icon,
                // while 1500 m at 60 gets the straight icon; a speed of exactly 80 matches neither
                // of the first two branches, so it also gets the straight icon.
                if(remainDist < 1000 && carSpeed < 80) { //近距离小车速，大图标
                    if(type < iconIds.length) {
                        turnIconView.setBackgroundResource(iconIds[type]);
                    }
                } else if(remainDist < 2000 && carSpeed > 80) { //远距离大车速，大图标
                    if(type < iconIds.length) {
                        turnIconView.setBackgroundResource(iconIds[type]);
                    }
                } else { //其他情况，直行图标
                    if(type < iconIds.length) {
                        turnIconView.setBackgroundResource(R.drawable.navigation_guide_straight_icon_easymode_4jc);
                    }
                }


                int cameraDist = hudNaviInfo.getCameraDistance();
                // A distance of 0 or less hides the camera box; INVISIBLE keeps its layout space,
                // so the other views do not shift.
                if(cameraDist > 0) {
                    cameraView.setVisibility(View.VISIBLE);
                    cameraDistText.setText( cameraDist + " 米");
                } else {
                    cameraView.setVisibility(View.INVISIBLE);
                }

                hudNaviInfo.getCameraType();
                int limitSpeed = hudNaviInfo.getLimitSpeed();
                // Same rule as the camera box: only a positive limit is shown.
                if(limitSpeed > 0) {
                    limitSpeedView.setVisibility(View.VISIBLE);
                    limitSpeedText.setText("" + limitSpeed);
                } else {
                    limitSpeedView.setVisibility(View.INVISIBLE);
                }

                // Adding 22.5 centres each 45-degree slot on its name, and % 8 wraps past 360: a
                // heading of 350 gives 372.5 / 45 = 8.28, then 0.28, then index 0 (north); 100
                // gives 2.72, then index 2 (east).
                int directIndex = (int) ((hudNaviInfo.getDirection() + 22.5) / 45 % 8);
                if(directIndex < compassNames.length) {
                    directionText.setText(compassNames[directIndex]);
                }
            }
        } else {
            // Map mode: the caller-supplied rect becomes the capture area shown through mapIcon.
            naviView.setVisibility(View.INVISIBLE);
            mapIcon.setVisibility(View.VISIBLE);
            super.setCaptureRect(rect);
        }
        // Speed, remaining route distance and remaining time are refreshed in both modes, whenever
        // info is present.
        if(hudNaviInfo != null) {
            int carSpeed;
            if(useOverrideSpeed && overrideSpeed != 0) {
                carSpeed = overrideSpeed;
            } else {
                carSpeed = hudNaviInfo.getSpeed();
            }
            speedText.setText("" + carSpeed);

            // Under 1000 m the text is "850 米". Whole kilometres, or 1000000 m and above, use
            // integer division (1234567 gives "1234 公里"). Otherwise one decimal is used (12345
            // gives "12.3 公里").
            int pathRetainDistance = hudNaviInfo.getPathRetainDistance();
            StringBuilder sb = new StringBuilder();
            if(pathRetainDistance < 1000) {
                sb.append(pathRetainDistance).append(" 米");
            } else {
                if(pathRetainDistance % 1000 == 0 || pathRetainDistance >= 1000000) {
                    sb.append(pathRetainDistance / 1000);
                } else {
                    sb.append(decimalFormat.format(pathRetainDistance / 1000.0f));
                }
                sb.append(" 公里");
            }

            // Time is in seconds and is appended right after the distance with no separator, e.g.
            // "12.3 公里25分钟". Under an hour, anything below 60 s, 0 included, shows as 1 minute.
            int time = hudNaviInfo.getPathRetainTime();
            if(time < 3600) {
                int m = time < 60 ? 1 : (time / 60);
                sb.append(m).append("分钟");
            } else {
                // For an hour or more, minutes come from the remainder: 7260 gives 2 hours 1
                // minute, while 3630 leaves 30 s, so 0 minutes, and shows only "1小时".
                int left = time % 3600;
                int minute = left / 60;
                if(left == 0 || minute == 0) {
                    sb.append(time / 3600).append("小时");
                } else {
                    sb.append(time / 3600).append("小时").append(minute).append("分钟");
                }
            }
            infoText.setText(sb);
        }
    }

    @Override
    public void onStatusChanged(MsgManager.StatusType type, String content) {
        // This callback and the four below it only forward to the shared widgets from
        // WidgetManager; this panel keeps no state of its own for them.
        WidgetManager.getInstance().getTipWidget().onStatusChanged(type, content);
    }

    @Override
    public void onDone() {
        WidgetManager.getInstance().getTipWidget().onDone();
    }

    @Override
    public void onTelListParsed(List<TelItem> items, int current, int total) {
        WidgetManager.getInstance().getTelBar().onTelListParsed(items, current, total);
    }

    @Override
    public void onSimpleInfoParsed(String title, String artist, String album, String picUrl) {
        WidgetManager.getInstance().getTelBar().onSimpleInfoParsed(title, artist, album, picUrl);
    }

    @Override
    public void onStringListParsed(List<String> items, int current, int total) {
        WidgetManager.getInstance().getMusicWidget().onStringListParsed(items, current, total);
    }
}
