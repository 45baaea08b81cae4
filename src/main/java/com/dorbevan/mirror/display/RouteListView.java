/*
 * Shows up to two route choices beside a map image and supplies its container and image view to
 * CaptureView. Route data arrives as a Bundle at construction and on each update. It goes through
 * MsgParser.parseRouteListMsg and comes back through onRouteListMsgParsed, which posts the row
 * changes to the main-thread handler. Rows beyond the routes received are hidden, and the current
 * route's row is highlighted with its start countdown.
 */
package com.dorbevan.mirror.display;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.base.MsgParser;
import com.dorbevan.mirror.beans.RouteItem;
import com.dorbevan.mirrorsdk.R;

import java.util.List;

public class RouteListView extends CaptureView implements MsgManager.RouteListener {
    /**
     * There are always exactly two rows: extra routes are ignored and missing routes leave rows
     * hidden.
     */
    private RouteRow[] routeRows = new RouteRow[2];
    private ViewGroup rootView;
    private ImageView mapView;

    RouteListView(Context context, Bundle data) {
        super(context);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lp_220_route_list_wrap, null);
        mapView = (ImageView) rootView.findViewById(R.id.id_220_map);
        routeRows[0] = new RouteRow();
        routeRows[0].bind(rootView.findViewById(R.id.id_220_route1));
        routeRows[1] = new RouteRow();
        routeRows[1].bind(rootView.findViewById(R.id.id_220_route2));
        // Parsing here calls back synchronously, but the row update itself runs later on the main
        // thread.
        MsgParser.parseRouteListMsg(data, this);
    }

    @Override
    public ViewGroup getContainer() {
        return rootView;
    }

    @Override
    public void update(Bundle data) {
        MsgParser.parseRouteListMsg(data, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared only after super.destroy, which still needs getContainer to remove the views;
        // after this, captureBitmap returns null.
        rootView = null;
    }

    @Override
    public ImageView getImageView() {
        return mapView;
    }

    @Override
    public void onRouteListMsgParsed(final List<RouteItem> list, final int current, final int total, final int time4Start, Rect bounds) {
        AppLogger.info(tag, "onRouteListMsgParsed with: list = " + list + ", current = " + current + ", total = " + total + ", time4Start = " + time4Start + ", mapRect = " + bounds);
        // Without bounds, the previously set capture rect stays in effect.
        if (bounds != null)
            super.setCaptureRect(bounds);
        // Posting keeps the view work on the main thread and lets destroy cancel pending updates.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int size = list.size();
                int rows = routeRows.length;
                int i = 0;
                // For example, with three routes only rows 0 and 1 are filled; with one route, row
                // 0 is filled and the next loop hides row 1.
                for (; i < size && i < rows; i++) {
                    if (routeRows[i] != null) {
                        RouteItem item = list.get(i);
                        // Only the current row shows the countdown; the others get -1. A current
                        // value outside 0 and 1 highlights no row.
                        if (current == i) {
                            routeRows[i].update(item.getKind(), item.getLabel(), item.getTime(), time4Start, true);
                        } else {
                            routeRows[i].update(item.getKind(), item.getLabel(), item.getTime(), -1, false);
                        }
                    }
                }

                for (; i < rows; i++) {
                    routeRows[i].hide();
                }
            }
        });
    }

    @Override
    public int getType() {
        // Matches case 3 in BaseWidget.Builder.
        return 3;
    }

    private static final class RouteRow {
        View rowView = null;
        TextView typeView = null;
        TextView distView = null;
        TextView timeView = null;
        TextView startView = null;

        public void bind(View view) {
            rowView = view;
            typeView = (TextView) rowView.findViewById(R.id.id_221_route_type);
            distView = (TextView) rowView.findViewById(R.id.id_221_route_dis);
            timeView = (TextView) rowView.findViewById(R.id.id_221_route_time);
            startView = (TextView) rowView.findViewById(R.id.id_221_route_start);
        }

        public void update(String type, String dist, String time, int secondLeft, boolean highlight) {

            // Only a non-null type makes the row visible again, so a previously hidden row stays
            // hidden when its type is null.
            if (type != null) {
                rowView.setVisibility(View.VISIBLE);
                typeView.setText(type);
            } else {
                typeView.setText("");
            }

            if (dist != null) {
                distView.setText(dist);
            } else {
                distView.setText("");
            }

            if (time != null) {
                timeView.setText(time);
            } else {
                timeView.setText("");
            }

            if (highlight) {
                // With the default countdown of 9 the label ends in "(9)"; zero or a negative
                // value shows the bare label.
                startView.setText(secondLeft > 0 ? "开始导航(" + secondLeft + ")" : "开始导航");
                startView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout space, so the other row does
                // not shift.
                startView.setVisibility(View.INVISIBLE);
            }

            setHighlighted(highlight);
        }

        protected void setHighlighted(boolean highlighted) {
            if (highlighted) {
                rowView.setBackgroundResource(R.drawable.lp_select);
            } else {
                rowView.setBackgroundColor(Color.BLACK);
            }
        }

        void hide() {
            rowView.setVisibility(View.INVISIBLE);
        }
    }
}
