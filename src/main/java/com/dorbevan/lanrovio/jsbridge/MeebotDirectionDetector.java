/*
 * Smooths a stream of integer direction samples held in a BoundedQueue of capacity 5 and uploads
 * the derived direction when it changes. Callers push with addSample and then call
 * updateDirection; sample 0 counts as left, positive as right, negative as neither.
 */
package com.dorbevan.lanrovio.jsbridge;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.utils.BoundedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MeebotDirectionDetector {
	private static volatile MeebotDirectionDetector instance;

	/**
	 * Static, so the last reported direction is shared across instances; it starts at -1.
	 */
	private static int lastDirection = -1;

	private BoundedQueue<Integer> directionWindow;

	private MeebotDirectionDetector() {

		directionWindow = new BoundedQueue<Integer>(5);
	}

	public static MeebotDirectionDetector getInstance() {
		if (instance == null) {
			synchronized (MeebotDirectionDetector.class) {
				if (instance == null) {
					instance = new MeebotDirectionDetector();
				}
			}
		}
		return instance;
	}

	public void addSample(int state) {
		synchronized (directionWindow) {
			directionWindow.offer(state);
		}
	}

	/**
	 * 计算小蜜机器人当前的状态 0:left, 1:right, -1:none
	 */
	private int computeDirection() {

		if (directionWindow.isEmpty()) {
			return -1;
		}
		int leftCount = 0;
		int rightCount = 0;

		synchronized (directionWindow) {
			int total = directionWindow.size();

			for (int state : directionWindow) {
				if (state == 0) {
					leftCount++;
				} else if (state > 0) {
					rightCount++;
				}
			}
			Logger.i("MeebotDirection",
					"left =" + leftCount + ", right = " + rightCount);

			// The winner needs at least 60% of all samples, negatives included: 3 left of 5 is 0.6
			// and gives left; 2 left, 2 right, 1 negative ties into the right branch, and 2/5 =
			// 0.4 gives -1.
			if (leftCount > rightCount) {
				if (leftCount / (float) total >= 0.6f) {
					Logger.i("MeebotDirection", "this is left ");
					return 0;
				}
			} else {
				if (rightCount / (float) total >= 0.6f) {
					Logger.i("MeebotDirection", "this is right ");

					return 1;
				}
			}
			Logger.i("MeebotDirection", "this is not sure ");
		}
		return -1;
	}

	public void clearSamples() {
		synchronized (directionWindow) {
			directionWindow.clear();
		}
	}

	/**
	 * A change to -1 is stored but not reported, so left, none, left uploads "left" twice.
	 */
	public void updateDirection() {
		int currentDirection = computeDirection();
		if (lastDirection != currentDirection) {
			lastDirection = currentDirection;
			String postedDirection = null;
			if (lastDirection == 0) {
				postedDirection = "left";
			} else if (lastDirection == 1) {
				postedDirection = "right";
			} else {
				return;
			}
			reportDirection("direction", postedDirection);
		}
	}

	private void reportDirection(String key, String direction) {

		// A JSONException is only printed; the object is uploaded anyway.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(key, direction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ClientInfoModel.getInstance().uploadDeviceInfo(jsonObject);
	}
}
