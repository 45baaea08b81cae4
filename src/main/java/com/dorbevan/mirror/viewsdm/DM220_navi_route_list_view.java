/*
 * Shows a navigation page with a map image and either one or two route summary rows, fed from
 * DataManager and from bitmaps delivered by LejaProjectManager. init must run first: it looks up
 * the map view and builds three Route_view rows (one for the single-route container, two for the
 * two-route container), then reset hides them all. update shows the latest map, reads the route
 * count and current tab, and shows the matching container with the selected row highlighted.
 * onGetBitmap copies each incoming frame into mobmMap under this object's lock and then calls
 * update, so the map and the rows refresh together.
 */
package com.dorbevan.mirror.viewsdm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirrorsdk.R;

public class DM220_navi_route_list_view implements IDataManager,LejaProjectManager.IBitmap4Project {
    private static final String TAG = DM220_navi_route_list_view.class.getName();
    /**
     * Stays null until init gets a non-null view; reset, update and onGetBitmap all dereference
     * it, so they must not run before a successful init.
     */
    View mvRoot = null;
    ImageView mMap = null;
    /**
     * Row for the single-route container; init replaces this instance with a freshly initialised
     * one.
     */
    Route_view mpRoute1 = new Route_view();
    /**
     * Rows for the two-route container; slot 0 and slot 1 are bound to route IDs 0 and 1.
     */
    Route_view[] mpRoute = new Route_view[2];
    /**
     * Owned copy of the last map frame, written by onGetBitmap and read by update, both under this
     * object's lock; the same buffer is reused while the frame size stays the same.
     */
    Bitmap mobmMap = null;

    public void init(View vRoot) {
        if (vRoot != null) {
            mvRoot = vRoot;
            mMap = (ImageView) mvRoot.findViewById(R.id.id_220_map);
            mpRoute1 = new Route_view();
            mpRoute1.init(mvRoot.findViewById(R.id.id_220_route11), 0);
            mpRoute[0] = new Route_view();
            mpRoute[0].init(mvRoot.findViewById(R.id.id_220_route21), 0);
            mpRoute[1] = new Route_view();
            mpRoute[1].init(mvRoot.findViewById(R.id.id_220_route22), 1);
            // Brings the new rows and both containers to the hidden state before any data has
            // arrived.
            reset();
        }
    }

    @Override
    public View getRootView() {
        return mvRoot;
    }

    @Override
    public void reset() {
        Log.i(TAG, "reset: 1");
        // The map stays hidden until update has a bitmap to show.
        mMap.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mpRoute.length; i++) {
            mpRoute[i].reset();
        }
        mpRoute1.reset();
        mvRoot.findViewById(R.id.id_220_1).setVisibility(View.INVISIBLE);
        mvRoot.findViewById(R.id.id_220_2).setVisibility(View.INVISIBLE);
    }

    @Override
    public void update() {
        Log.i(TAG, "update: ");
        if (mobmMap != null) {
            // Holds this object's lock while handing the bitmap to the view, since onGetBitmap may
            // rewrite it.
            synchronized (this) {
                mMap.setImageBitmap(mobmMap);
            }
            mMap.setVisibility(View.VISIBLE);
        }

        // The current tab is 1-based and is decremented to match the 0-based row IDs: for example,
        // current 2 becomes 1, which selects mpRoute[1].
        int nTotal = DataManager.getInstance().getTabTotalOfPoiList();
        int nCurrent = DataManager.getInstance().getTabCurrentOfPoiList();
        nCurrent--;
        if (nTotal > 0) {
            switch (nTotal) {
                // 只有一个
                case 1:
                    mvRoot.findViewById(R.id.id_220_1).setVisibility(View.VISIBLE);
                    mvRoot.findViewById(R.id.id_220_2).setVisibility(View.INVISIBLE);
                    // The single row is always re-pointed at route 0, whatever the current tab is.
                    mpRoute1.resetID(0);
                    mpRoute1.mvStart.setVisibility(View.VISIBLE);
                    mpRoute1.setBackGround(true);
                    mpRoute1.update();
                    break;
                // 显示两个
                case 2:
                    mvRoot.findViewById(R.id.id_220_1).setVisibility(View.INVISIBLE);
                    mvRoot.findViewById(R.id.id_220_2).setVisibility(View.VISIBLE);
                    mpRoute[0].resetID(0);
                    mpRoute[1].resetID(1);
                    for (int i = 0; i < 2; i++) {
                        // A row that is not the current one loses its start label (GONE) and gets
                        // a black background; the current row keeps both. With total 2 and current
                        // 1, only mpRoute[0] is highlighted.
                        if (nCurrent != mpRoute[i].mnID) {
                            mpRoute[i].mvStart.setVisibility(View.GONE);
                            mpRoute[i].setBackGround(false);
                        } else {
                            mpRoute[i].mvStart.setVisibility(View.VISIBLE);
                            mpRoute[i].setBackGround(true);
                        }
                    }
                    for (int i = 0; i < 2; i++) {
                        mpRoute[i].update();
                    }
                    break;
                // Any other count leaves both containers as they already were.
                default:
                    break;
            }

        }

        // Lays the root out in a fixed 480 by 240 pixel frame, then asks for layout and a redraw,
        // so the changed visibility and text appear at that size.
        mvRoot.layout(0, 0, 480, 240);
        mvRoot.requestLayout();
        mvRoot.invalidate();
    }

    /**
     * Returns the shared buffer itself rather than a copy, so later frames can overwrite its
     * pixels.
     */
    protected Bitmap getbmMap() {
        return mobmMap;
    }

    @Override
    public void onGetBitmap(Bitmap obmIn) {
        // Ignores null frames and any frame that arrives while a different view is the one
        // returned by getView4Send.
        if (obmIn != null && mvRoot.equals(LejaProjectManager.getInstance(null).getView4Send())) {
            // Takes this object's lock first and then the source bitmap's lock, so neither the
            // buffer nor the source changes during the copy.
            synchronized (this) {
                synchronized (obmIn) {
                    // The first frame gets a mutable copy in the source's config. A frame of the
                    // same size is drawn over the existing buffer at 0,0 without allocating. A
                    // frame of a new size recycles the old buffer and copies again: 480x240
                    // followed by 480x240 draws in place, and then 320x240 reallocates.
                    if (mobmMap == null) {
                        mobmMap = obmIn.copy(obmIn.getConfig(), true);
                    } else if (mobmMap.getHeight() == obmIn.getHeight() && mobmMap.getWidth() == obmIn.getWidth()) {
                        new Canvas(mobmMap).drawBitmap(obmIn, 0, 0, null);
                    } else {
                        mobmMap.recycle();
                        mobmMap = obmIn.copy(obmIn.getConfig(), true);
                    }
                }
            }
            // Called after both locks are released; update takes the object lock again for its own
            // read.
            update();
        }
    }

    /**
     * One route row; mnID is the index passed to DataManager.getRouteObj.
     */
    class Route_view implements IDataManager {
        View mvRoot = null;
        int mnID = 0;
        TextView mvType = null;
        TextView mvDis = null;
        TextView mvTime = null;
        protected TextView mvStart = null;

        public void resetID(int nID) {
            mnID = nID;
        }

        /**
         * The selected row gets the lp_select drawable, and every other row gets plain black.
         */
        protected void setBackGround(boolean bShow) {
            if (bShow) {
                mvRoot.setBackgroundResource(R.drawable.lp_select);
            } else {
                mvRoot.setBackgroundColor(Color.BLACK);
            }
        }

        public void init(View vRoot, int nID) {
            if (vRoot != null) {
                mvRoot = vRoot;
                mnID = nID;
                mvType = (TextView) mvRoot.findViewById(R.id.id_221_route_type);
                mvDis = (TextView) mvRoot.findViewById(R.id.id_221_route_dis);
                mvTime = (TextView) mvRoot.findViewById(R.id.id_221_route_time);
                mvStart = (TextView) mvRoot.findViewById(R.id.id_221_route_start);
                reset();
            }
        }

        @Override
        public View getRootView() {
            return mvRoot;
        }

        @Override
        public void reset() {
            Log.i(TAG, "reset: 2");
            // Hides the whole row; only update with a non-null type makes it visible again.
            mvRoot.setVisibility(View.INVISIBLE);
            mvType.setText(DataManager.DEFAULT_STRING);
            mvDis.setText(DataManager.DEFAULT_STRING);
            mvTime.setText(DataManager.DEFAULT_STRING);
            mvStart.setVisibility(View.INVISIBLE);
        }

        @Override
        public void update() {
            Log.i(TAG, "update: id: " + mnID);
            // A negative ID clears the row without querying DataManager.
            if (mnID < 0) {
                reset();
            } else {
                RouteObj oTemp = DataManager.getInstance().getRouteObj(mnID);
                if (oTemp != null) {
                    update(oTemp.getType(), oTemp.getDis(), oTemp.getTime(), oTemp.getTime4Start());
                } else {
                    reset();
                }
            }
        }

        private void update(String strType, String strDis, String strTime, int nTimeCount) {
            // Only the type decides visibility, so a route whose type is null keeps whatever
            // visibility the row already had.
            if (strType != null) {
                mvRoot.setVisibility(View.VISIBLE);
                mvType.setText(strType);
            } else {
                mvType.setText(DataManager.DEFAULT_STRING);
            }
            if (strDis != null) {
                mvDis.setText(strDis);
            } else {
                mvDis.setText(DataManager.DEFAULT_STRING);
            }
            if (strTime != null) {
                mvTime.setText(strTime);
            } else {
                mvTime.setText(DataManager.DEFAULT_STRING);
            }
            // A positive count shows the start label with the countdown, so 5 gives "开始导航(5)". A
            // value of -1 shows the label without a count. A value of 0 or any other negative
            // leaves the previous text.
            if (nTimeCount > 0) {
                mvStart.setText("开始导航(" + nTimeCount + ")");
            } else if (nTimeCount == -1) {
                mvStart.setText("开始导航");
            }
        }
    }
}
