/*
 * Draws a horizontal traffic bar for a route. A full-width background comes first, then the part
 * already travelled, then coloured segments for the stretches ahead, with every position scaled by
 * view width over total length. setTrafficData supplies the total length and a map from segment
 * end to TrafficStatus.Status, and setPathRetainDistance turns the remaining distance into the
 * travelled length. The paints are created lazily on the first onDraw.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.navigation.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TrafficLineView extends View {

    /**
     * Maps a Status ordinal from 0 to 4 to its paint. passPaint is not stored in it.
     */
    private SparseArray<Paint> paintByStatus = new SparseArray<Paint>();
    private Paint calculateBgPaint;
    private Paint passPaint;
    private Paint normalPaint;
    private Paint slowPaint;
    private Paint badPaint;
    private Paint worstPaint;

    private int startOffset;
    /**
     * 总长度
     */
    private int totalLength;
    /**
     * 实时已经走过的长度
     */
    private int retainedLength;

    private Map<Integer, TrafficStatus.Status> statusMap;

    public TrafficLineView(Context context) {
        this(context, null);
    }

    public TrafficLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each paint is created only once. Its stroke width comes from the view width at the first
     * draw and is not updated when the width changes later.
     */
    private void initPaints() {
        int width = getWidth();
        if (passPaint == null) {
            passPaint = new Paint();
            passPaint.setColor(getResources().getColor(R.color.map_line_pass_color));
            passPaint.setStrokeWidth(width);
            passPaint.setAntiAlias(true);
        }

        if (calculateBgPaint == null) {
            calculateBgPaint = new Paint();
            calculateBgPaint.setColor(getResources().getColor(R.color.map_line_calculate_bg_color));
            calculateBgPaint.setStrokeWidth(width);
            calculateBgPaint.setAntiAlias(true);
            paintByStatus.put(0, calculateBgPaint);
        }
        if (normalPaint == null) {
            normalPaint = new Paint();
            normalPaint.setColor(getResources().getColor(R.color.map_line_calculate_normal_color));
            normalPaint.setStrokeWidth(width);
            normalPaint.setAntiAlias(true);
            paintByStatus.put(1, normalPaint);
        }
        if (slowPaint == null) {
            slowPaint = new Paint();
            slowPaint.setColor(getResources().getColor(R.color.map_line_calculate_slowly_color));
            slowPaint.setStrokeWidth(width);
            slowPaint.setAntiAlias(true);
            paintByStatus.put(2, slowPaint);
        }

        if (badPaint == null) {
            badPaint = new Paint();
            badPaint.setColor(getResources().getColor(R.color.map_line_calculate_bad_color));
            badPaint.setStrokeWidth(width);
            badPaint.setAntiAlias(true);
            paintByStatus.put(3, badPaint);
        }

        if (worstPaint == null) {
            worstPaint = new Paint();
            worstPaint.setColor(getResources().getColor(R.color.map_line_calculate_worst_color));
            worstPaint.setStrokeWidth(width);
            worstPaint.setAntiAlias(true);
            paintByStatus.put(4, worstPaint);
        }
    }

    /**
     * The map is stored by reference and read again on every draw.
     */
    public void setTrafficData(int totalLength, int startOffset, Map<Integer, TrafficStatus.Status> statusMap) {
        this.totalLength = totalLength;
        this.startOffset = startOffset;
        this.statusMap = statusMap;
        invalidate();
    }

    /**
     * It uses the totalLength set at call time: with a total of 10000 and 4000 left, the travelled
     * length is 6000.
     */
    public void setPathRetainDistance(int retainDistance) {
        this.retainedLength = totalLength - retainDistance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        canvas.save();
        // The do/while(false) lets a missing map break out, so only save and restore run.
        do {
            if (statusMap == null) {
                break;
            }
            Set<Map.Entry<Integer, TrafficStatus.Status>> entrySet = statusMap.entrySet();
            Iterator<Map.Entry<Integer, TrafficStatus.Status>> entryIterator = entrySet.iterator();
            float width = getWidth();
            // Pixels per length unit: a width of 300 and a total of 1000 give 0.3.
            float ratio = width * 1f / totalLength;
            // 背景
            int lastEnd = 0;
            canvas.drawLine(0, 0, width, 0, calculateBgPaint);
            // 已经走过的路
            canvas.drawLine(0, 0, retainedLength * ratio, 0, passPaint);
            // 拥堵路况
            while (entryIterator.hasNext()) {
                Map.Entry<Integer, TrafficStatus.Status> entry = entryIterator.next();
                Integer key = entry.getKey();
                TrafficStatus.Status value = entry.getValue();
                // Segments that end at or before the travelled length are already covered by the
                // pass line and are skipped.
                if (key <= retainedLength) {
                    continue;
                }
                Paint paint = paintByStatus.get(value.ordinal());
                // The first segment drawn starts at the travelled length, not 0. With 400
                // travelled and keys 300, 600 and 1000 at a ratio of 0.3, key 300 is skipped, then
                // lines run from 120 to 180 and from 180 to 300.
                if (lastEnd < retainedLength && key > retainedLength) {
                    lastEnd = retainedLength;
                }
                // Each segment starts where the previous drawn one ended, so the result depends on
                // the map iterating its keys in ascending order.
                canvas.drawLine(lastEnd * ratio, 0, key * ratio, 0, paint);
                lastEnd = key;
            }
        } while (false);
        canvas.restore();
    }

}
