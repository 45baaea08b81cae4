/*
 * Builds the main dashboard screen from an inflated layout showing heading, speed, GPS state,
 * clock and network type with signal strength, and hosts the shared tip, tel bar and music widgets
 * as children. The constructor registers four monitor callbacks that write straight into the
 * views, and destroy unregisters them, stops the clock and clears rootView. Message callbacks from
 * MsgManager are not handled here but forwarded to the shared widgets obtained from WidgetManager.
 */
package com.dorbevan.mirror.display;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.base.TimeFormatter;
import com.dorbevan.mirror.beans.SpeedConverter;
import com.dorbevan.mirror.beans.TelItem;
import com.dorbevan.mirror.monitor.LocationMonitor;
import com.dorbevan.mirror.callback.CountCallback;
import com.dorbevan.mirror.callback.DistanceCallback;
import com.dorbevan.mirror.callback.IndexCallback;
import com.dorbevan.mirror.callback.NaviCallback;
import com.dorbevan.mirror.monitor.NetworkMonitor;
import com.dorbevan.mirror.monitor.SensorMonitor;
import com.dorbevan.mirror.monitor.SignalMonitor;
import com.dorbevan.mirror.widget.WidgetManager;
import com.dorbevan.mirrorsdk.R;

import java.util.List;

public class MainInfoView extends BaseWidget implements MsgManager.ListListener, MsgManager.StatusListener,
		MsgManager.CombinedListener, MsgManager.OnDoneListener {
	private FrameLayout rootView;
	private TextView directionView;
	private TextView speedView;
	private ImageView gpsView;
	private TextView timeView;
	private TextView networkTypeView;
	private ImageView signalView;
	/**
	 * Indexed by the WiFi level from calculateSignalLevel with four levels, so entries 0 to 3.
	 */
	public static final int[] wifiIcons = { R.drawable.ic_main_wifi_0, R.drawable.ic_main_wifi_1,
			R.drawable.ic_main_wifi_2, R.drawable.ic_main_wifi_3 };
	/**
	 * Indexed by signalLevel, so any count from the signal monitor must lie in 0 to 5 or the
	 * lookup throws.
	 */
	public static final int[] signalIcons = { R.drawable.lp_ic_signal0, R.drawable.lp_ic_signal1, R.drawable.lp_ic_signal2,
			R.drawable.lp_ic_signal3, R.drawable.lp_ic_signal4, R.drawable.lp_ic_signal5 };
	/**
	 * Last cellular level from the signal monitor, kept so a network-type change can draw the
	 * right bars at once.
	 */
	private int signalLevel = 0;
	private DistanceCallback directionListener = new DistanceCallback() {

		@Override
		public void onDistance(float distance, String direction) {
			directionView.setText(direction);
		}

	};

	private IndexCallback networkListener = new IndexCallback() {

		@Override
		public void onIndex(int networkType) {
			switch (networkType) {
			case ConnectivityManager.TYPE_WIFI:
				WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = manager.getConnectionInfo();
				// With no connection info or no BSSID the views keep their previous state.
				if (wifiInfo == null || wifiInfo.getBSSID() == null) {
					return;
				}
				int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
				// The type text is hidden for WiFi, which also stops signalLevelListener from
				// overwriting the WiFi icon with cellular bars.
				networkTypeView.setVisibility(View.INVISIBLE);
				signalView.setVisibility(View.VISIBLE);
				if (level <= wifiIcons.length - 1) {
					signalView.setImageResource(wifiIcons[level]);
				}
				break;
			// Each cellular case shows a white type label and the bars for the stored signalLevel.
			case TelephonyManager.NETWORK_TYPE_UMTS: {
				networkTypeView.setVisibility(View.VISIBLE);
				networkTypeView.setText("3G");
				networkTypeView.setTextColor(0xffffffff);
				signalView.setVisibility(View.VISIBLE);
				signalView.setImageResource(signalIcons[signalLevel]);
			}
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE: {
				networkTypeView.setVisibility(View.VISIBLE);
				networkTypeView.setText("2G");
				networkTypeView.setTextColor(0xffffffff);
				signalView.setVisibility(View.VISIBLE);
				signalView.setImageResource(signalIcons[signalLevel]);
			}
				break;

			case 4: {
				networkTypeView.setVisibility(View.VISIBLE);
				networkTypeView.setText("4G");
				networkTypeView.setTextColor(0xffffffff);
				signalView.setVisibility(View.VISIBLE);
				signalView.setImageResource(signalIcons[signalLevel]);
			}
				break;

			case 0:
			// Red label with the bar icon hidden.
			case -1: {
				// 没网络
				networkTypeView.setVisibility(View.VISIBLE);
				networkTypeView.setText("4G");
				networkTypeView.setTextColor(0xffff0000);
				signalView.setVisibility(View.INVISIBLE);
			}
				break;

			// Any other type leaves the views unchanged.
			default: {
			}
				break;
			}

		}

	};
	CountCallback signalLevelListener = new CountCallback() {

		@Override
		public void onCount(int count) {
			signalLevel = count;
			// A visible type label means a cellular or no-network state, where the bars belong; in
			// the WiFi state the label is hidden and the WiFi icon is kept.
			if (networkTypeView.getVisibility() == View.VISIBLE) {
				signalView.setImageResource(signalIcons[signalLevel]);
			}
		}
	};
	NaviCallback gpsListener = new NaviCallback() {

		@Override
		public void onNaviInfo(SpeedConverter converter) {
			// A disabled converter hides the GPS icon, but the speed text is still updated below.
			if (!converter.isEnabled()) {
				gpsView.setVisibility(View.INVISIBLE);
			} else {
				if (gpsView.getVisibility() != View.VISIBLE) {
					gpsView.setVisibility(View.VISIBLE);
				}
			}

			int speed = converter.getSpeedKmh();
			// Whole number, for example 57 is shown as "57".
			speedView.setText(speed + "");

		}
	};

	private Runnable timeUpdater = new Runnable() {
		public void run() {
			String str = TimeFormatter.formatTime();
			// destroy sets rootView to null, so a run already queued when destroy removes the
			// callbacks ends the chain instead of rescheduling.
			if (rootView != null) {
				timeView.setText(str);
				// Rescheduled every 900 ms so the displayed time keeps up with the clock without
				// being a second late.
				getHandler().postDelayed(this, 900);
			}

		}
	};

	MainInfoView(Context context, Bundle args) {
		super(context);
		// Inflated with no parent; getContainer hands this view to the base widget.
		rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.lp_110_main_view, null);
		directionView = (TextView) rootView.findViewById(R.id.id_112_direction);
		// The speed text lives inside a nested container, so it is found in two steps.
		speedView = (TextView) rootView.findViewById(R.id.id_112_cspeed).findViewById(R.id.id_113_speed1);
		speedView.setText("0");
		gpsView = (ImageView) rootView.findViewById(R.id.id_112_gps);
		timeView = (TextView) rootView.findViewById(R.id.id_112_time);
		networkTypeView = (TextView) rootView.findViewById(R.id.id_112_234g_text);
		signalView = (ImageView) rootView.findViewById(R.id.id_112_234g_image);
		// The three children are the shared instances from WidgetManager, the same ones the
		// message callbacks below forward to.
		addChild(WidgetManager.getInstance().getTipWidget());
		addChild(WidgetManager.getInstance().getTelBar());
		addChild(WidgetManager.getInstance().getMusicWidget());
		// Each listener added here must be removed in destroy, or the monitors keep calling into
		// views of a destroyed widget.
		SensorMonitor.getInstance().addItem(directionListener);
		NetworkMonitor.getInstance().addItem(networkListener);
		SignalMonitor.getInstance().addItem(signalLevelListener);
		LocationMonitor.getInstance().addItem(gpsListener);

	}

	@Override
	protected ViewGroup getContainer() {
		return rootView;
	}

	@Override
	public void onShow() {
		super.onShow();
		// Starts the self-rescheduling clock; each onShow posts another chain, so repeated calls
		// without destroy run several at once.
		getHandler().post(timeUpdater);

	}

	@Override
	public void destroy() {
		super.destroy();
		getHandler().removeCallbacks(timeUpdater);
		SensorMonitor.getInstance().removeItem(directionListener);
		NetworkMonitor.getInstance().removeItem(networkListener);
		SignalMonitor.getInstance().removeItem(signalLevelListener);
		LocationMonitor.getInstance().removeItem(gpsListener);
		// Cleared last, after the callbacks are removed, so the time updater stops even if a run
		// was already dequeued.
		rootView = null;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void onStatus(MsgManager.StatusType type, String message) {
		// Status and done events go to the shared tip widget; this view draws nothing for them.
		WidgetManager.getInstance().getTipWidget().onStatusChanged(type, message);

	}

	@Override
	public void onDone() {
		WidgetManager.getInstance().getTipWidget().onDone();
	}

	@Override
	public void onTelList(List<TelItem> list, int index, int totalCount) {
		// Call list data goes to the tel bar, which also receives route summaries from onRoute.
		WidgetManager.getInstance().getTelBar().onTelListParsed(list, index, totalCount);
	}

	@Override
	public void onRoute(String destination, String leftTime, String leftDistance, String leftStops) {
		WidgetManager.getInstance().getTelBar().onSimpleInfoParsed(destination, leftTime, leftDistance, leftStops);
	}

	@Override
	public void onList(List<String> list, int index, int total) {
		WidgetManager.getInstance().getMusicWidget().onStringListParsed(list, index, total);
	}

}
