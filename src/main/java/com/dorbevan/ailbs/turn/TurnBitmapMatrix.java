/*
 * Turns an arrow bitmap into a FeatPoint using ArrowBitmapParser, and a FeatPoint into a
 * RoadPattern. buildRoadTurns builds one IntervalRoadInfo for each of these: the arrow head
 * (direction from tail to head), the arrow shaft (fixed INTERVAL_4, angle 0) and the four
 * per-interval angle lists of the feature. It then merges entries that share an interval, sorts
 * them by enum order and assigns each one to its slot in the pattern. The analyze methods are
 * synchronized on the class.
 */
package com.dorbevan.ailbs.turn;

import android.graphics.Bitmap;

import com.dorbevan.ailbs.turn.bean.CircleRoadInfo;
import com.dorbevan.ailbs.turn.bean.FeatPoint;
import com.dorbevan.ailbs.turn.bean.IntervalRoadInfo;
import com.dorbevan.ailbs.turn.bean.IntervalRoadInfo.INTERVAL;
import com.dorbevan.ailbs.turn.bean.PixelPoint;
import com.dorbevan.ailbs.turn.bean.RoadPattern;
import com.dorbevan.ailbs.turn.geometry.RoadGeometry;
import com.dorbevan.ailbs.turn.impl.ArrowBitmapParser;
import com.dorbevan.ailbs.turn.impl.IntervalRoadPatternParser;
import com.dorbevan.aibase.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TurnBitmapMatrix {
	
	private static JSONArray jsona = new JSONArray();
	private static boolean initialized;
	private static boolean loaded;

	/**
	 * Creates the cache directory and ignores the result of mkdirs; after that the analysis is
	 * identical to analyzeBitmap.
	 */
	synchronized public static FeatPoint analyzeWithCacheDir(int id, Bitmap bitmap){
		String cacheDir = "/sdcard/Android/data/com.dorbevan.bthud/cache/icon2/";
		File dir = new File(cacheDir);
		dir.mkdirs();
		return analyzeBitmap(bitmap);
	}
	
	/**
	 * Returns null for a null bitmap; otherwise each call uses a new ArrowBitmapParser.
	 */
	synchronized public static FeatPoint analyzeBitmap(Bitmap bitmap){
		FeatPoint ret = null;
		if(bitmap!=null){
			TurnBitmapAnalyzer ana = new ArrowBitmapParser();
			ret = ana.analyze(bitmap);
		}
		return ret;
	}
	
	/**
	 * Requires feat.arrowPoints to hold at least three points, with tail at index 1 and head at
	 * index 2, and requires every interval angle list to be non-null; null elements inside those
	 * lists are skipped.
	 */
	public static RoadPattern buildRoadTurns(FeatPoint feat) {
		RoadPattern pattern = new RoadPattern();
		List<IntervalRoadInfo> intervals = new ArrayList<>();
		/*箭头朝向   start*/
		List<PixelPoint> ps = feat.arrowPoints;
		PixelPoint treg = ps.get(0);
		PixelPoint tail = ps.get(1);
		PixelPoint head = ps.get(2);
		IntervalRoadInfo arrowHead = new IntervalRoadInfo();
		// Interval and angle are both taken from tail to head. For example, tail (10,20) and head
		// (15,10) give INTERVAL_1 with atan2(10, 5) ≈ 63 degrees.
		int head_tmp = (int) RoadGeometry.computeAngle(tail, head);
		INTERVAL headInterval = RoadGeometry.classifyInterval(tail, head);
		arrowHead.setInterval(headInterval);
		Logger.log("TurnBitmapMatrixV2", "before "+"head = " + head_tmp + ", headInterval = " + headInterval);
		// The returned object replaces arrowHead, and it is that object which is added to the list
		// and set on the pattern.
		arrowHead = IntervalRoadPatternParser.advanceInterval(arrowHead, head_tmp);
		Logger.log("TurnBitmapMatrixV2", "after "+"head = " + head_tmp + ", headInterval = " + headInterval);
		intervals.add(arrowHead);
		pattern.setArrowHead(arrowHead);
		
		/*小圆信息   start*/
		CircleRoadInfo circleRoad = new CircleRoadInfo();
		circleRoad.getAngles().addAll(feat.circleAngles);
		pattern.setCircleRoadInfo(circleRoad);
		
		/*箭杆部分   start*/
		IntervalRoadInfo arrowBottom = new IntervalRoadInfo();
		arrowBottom.setInterval(INTERVAL.INTERVAL_4);
		arrowBottom.addAngel(0);//箭杆部分
		intervals.add(arrowBottom);
		pattern.setArrowBottom(arrowBottom);
		
		/*interval1   start*/
		IntervalRoadInfo interval1 = new IntervalRoadInfo();
		interval1.setInterval(INTERVAL.INTERVAL_1);
		for (Integer el : feat.interval1Angles) {
			if (el == null) continue;
			interval1.addAngel(el.intValue());
		}
		intervals.add(interval1);
		
		IntervalRoadInfo interval2 = new IntervalRoadInfo();
		interval2.setInterval(INTERVAL.INTERVAL_2);
		for (Integer el : feat.interval2Angles) {
			if (el == null) continue;
			interval2.addAngel(el.intValue());
		}
		intervals.add(interval2);
		
		IntervalRoadInfo interval3 = new IntervalRoadInfo();
		interval3.setInterval(INTERVAL.INTERVAL_3);
		for (Integer el : feat.interval3Angles) {
			if (el == null) continue;
			interval3.addAngel(el.intValue());
		}
		intervals.add(interval3);
		
		IntervalRoadInfo interval4 = new IntervalRoadInfo();
		interval4.setInterval(INTERVAL.INTERVAL_4);
		for (Integer el : feat.interval4Angles) {
			if (el == null) continue;
			interval4.addAngel(el.intValue());
		}
		intervals.add(interval4);
		
		// arrowHead is first in the list and arrowBottom second, so the first of them to claim an
		// interval becomes the map entry for it, and later entries with the same interval add
		// their angles into it.
		List<IntervalRoadInfo> sortedList = mergeAndSortIntervals(intervals);
		Logger.log("TurnBitmapMatrixV2", "==>" + sortedList);
		// Only the four interval slots are set here; arrowHead and arrowBottom were already set
		// above.
		for (IntervalRoadInfo intervalRoadInfo : sortedList) {
			switch (intervalRoadInfo.getInterval()) {
			case INTERVAL_1:
				pattern.setInterval1(intervalRoadInfo);break;
			case INTERVAL_2:
				pattern.setInterval2(intervalRoadInfo);break;
			case INTERVAL_3:
				pattern.setInterval3(intervalRoadInfo);break;
			case INTERVAL_4:
				pattern.setInterval4(intervalRoadInfo);break;
			default:break;
			}
		}
		Logger.log("TurnBitmapMatrixV2", "--==>" + pattern);
		return pattern;
	}
	
    @SuppressWarnings("unchecked")
	private static List<IntervalRoadInfo> mergeAndSortIntervals(List<IntervalRoadInfo> intervals){
    	Map<INTERVAL, IntervalRoadInfo> map = new HashMap<>();
    	for (IntervalRoadInfo interval : intervals) {
    		IntervalRoadInfo tmp = map.get(interval.getInterval());
    		if(tmp==null){
    			map.put(interval.getInterval(), interval);
    		}else {
    			// 合并同一区间的角度，去掉重复值
    			List<IntervalRoadInfo.ANGEL> angles = tmp.getAngles();
    			// The snapshot is taken before removeAll, so any angle equal to one already held
    			// is dropped from the incoming entry before appending. For example, a held [0]
    			// plus an incoming [0, 30] gives [0, 30].
    			List<IntervalRoadInfo.ANGEL> existing = new ArrayList<>(angles);
    			interval.getAngles().removeAll(existing);
    			angles.addAll(interval.getAngles());
			}
    	}
    	List<IntervalRoadInfo> list = new ArrayList<>();
    	for (Iterator<Map.Entry<INTERVAL, IntervalRoadInfo>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
    		list.add(iterator.next().getValue());
        }
    	// HashMap iteration order is unspecified, so sorting is needed to get a fixed
    	// INTERVAL_1..INTERVAL_4 order.
    	Collections.sort(list, new Comparator<IntervalRoadInfo>(){
            @Override
            public int compare(IntervalRoadInfo lhs, IntervalRoadInfo rhs) {
                // Ordinal subtraction cannot overflow, because ordinals are small non-negative
                // ints.
                return lhs.getInterval().ordinal()-rhs.getInterval().ordinal();
            }
        });
        return list;
    }
    
}
