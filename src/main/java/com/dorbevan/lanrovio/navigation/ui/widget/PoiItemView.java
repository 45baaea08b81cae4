/*
 * Fills one search result row from a PoiInfo with the name, address, 1-based index and formatted
 * distance. The text views are found in onFinishInflate, so setData needs a row inflated from its
 * layout.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.navigation.R;

public class PoiItemView extends RelativeLayout {
    private TextView nameView;
    private TextView distanceView;
    private TextView addressView;
    private TextView indexView;

    public PoiItemView(Context context) {
        this(context, null);
    }

    public PoiItemView(Context context, AttributeSet attrs) {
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
    }

    public void setData(PoiInfo poi, int position) {
        nameView.setText(poi.getName());
        // An empty or "[]" address makes the line INVISIBLE, so it keeps its space.
        if (TextUtils.isEmpty(poi.getAddress()) || TextUtils.equals("[]", poi.getAddress())) {
            addressView.setVisibility(View.INVISIBLE);
        } else {
            addressView.setText(poi.getAddress());
        }

        indexView.setText(String.valueOf(position + 1));
        // The distance is taken from the PoiInfo as is and always formatted, so zero is shown and
        // not hidden as in the history row.
        distanceView.setText(DistanceFormatter.formatDistance(poi.getDistance()));
    }
}
