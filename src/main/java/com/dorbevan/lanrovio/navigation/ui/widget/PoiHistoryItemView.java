/*
 * Fills one history row from a TimedRecord with the name, the token text as the address line, a
 * 1-based index, a favourite marker and the distance from the current navigation position. That
 * position is read from NaviLocationManager's PoiInfo on every setData call, and the favourite
 * state comes from AddressDataManager. The child views are looked up in onFinishInflate, so
 * setData only works on a row inflated from its layout.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.common.db.model.TimedRecord;

public class PoiHistoryItemView extends RelativeLayout {
    private TextView nameView;
    private TextView distanceView;
    private TextView addressView;
    private TextView indexView;
    private ImageView favorIcon;

    public PoiHistoryItemView(Context context) {
        this(context, null);
    }

    public PoiHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tvPoiName);
        addressView = (TextView) findViewById(R.id.tvPoiAddress);
        distanceView = (TextView) findViewById(R.id.tvPoiDistance);
        indexView = (TextView) findViewById(R.id.tvIndex);
        favorIcon = (ImageView) findViewById(R.id.iv_favor);
    }

    public void setData(TimedRecord poi, int position) {
        nameView.setText(poi.getName());
        // An empty or "[]" token makes the address INVISIBLE, so it still keeps its space in the
        // layout.
        if (TextUtils.isEmpty(poi.getToken()) || TextUtils.equals("[]", poi.getToken())) {
            addressView.setVisibility(View.INVISIBLE);
        } else {
            addressView.setText(poi.getToken());
        }
        PoiInfo info = NaviLocationManager.getInstance().getPoiInfo();
        AILonlat currentPoint = info != null ? info.getPoint() : null;
        // With no current position only the distance is skipped; it then stays as inflated.
        if (currentPoint != null) {
            // If the current latitude or longitude is exactly 0, the distance is forced to 0.
            // Otherwise rank and count are each divided by 1,000,000 to build the record's point,
            // so a rank of 39900000 becomes 39.9.
            float distance = (currentPoint.getLat() == 0 || currentPoint.getLon() == 0) ? 0 : currentPoint.distanceTo(new AILonlat(poi.getRank()/1000000.0, poi.getCount()/1000000.0));
            currentPoint = NaviLocationManager.getInstance().getPoiInfo().getPoint();
            // A zero distance hides the distance text with GONE instead of showing a formatted
            // zero.
            if (distance != 0) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(DistanceFormatter.formatDistance(distance));
            } else {
                distanceView.setVisibility(View.GONE);
            }
        }
        // The label counts from 1, so position 0 shows "1".
        indexView.setText(String.valueOf(position + 1));

        // The favourite icon is set on every call, so a reused row never keeps a stale marker.
        if (AddressDataManager.getInstance().isFavorPoi(poi)) {
            favorIcon.setVisibility(View.VISIBLE);
        } else {
            favorIcon.setVisibility(View.GONE);
        }
    }

}
