/*
 * Watches connectivity broadcasts and reports the active network to every IndexCallback as one
 * integer code. The receiver is registered with the application context when an observer is added
 * and unregistered when the list empties; a flag keeps both idempotent. Each broadcast re-reads
 * the active network instead of trusting the intent extras. setContext must be called before the
 * first observer is added.
 */
package com.dorbevan.mirror.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.base.ObserverList;
import com.dorbevan.mirror.callback.IndexCallback;

import java.util.Iterator;

public class NetworkMonitor extends ObserverList<IndexCallback> {

	private Context context;
	private static final String TAG = "NetworkMonitor";
	/**
	 * True while the receiver is registered with the context; prevents double registration and
	 * unregistering a receiver that was never registered.
	 */
	private boolean registered;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Codes sent to observers: -1 no usable network, 1 Wi-Fi, 2, 3 or 4 for the mobile
			// generation, 0 for an unrecognised mobile subtype.
			int netType = -1;
			
			//NetworkType
			if(null != info && info.isAvailable()){
				// Only Wi-Fi and mobile produce a notification; any other connected type leaves
				// observers without an update for this broadcast.
				int type = info.getType();
				if(type == ConnectivityManager.TYPE_WIFI){
					notifyNetType(1);
				}else if(type == ConnectivityManager.TYPE_MOBILE){
					int subType = info.getSubtype();
					// Groups radio subtypes by generation, for example EDGE gives 2, HSPA+ gives 3
					// and LTE gives 4.
					switch(subType){
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						netType = 2;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						netType = 4;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_UMTS:
						netType = 3;
						break;
					default:
						// Subtypes without a constant here are matched by name, so TD-SCDMA
						// reports 3 and anything else reports 0.
						String sub = info.getSubtypeName();
						if(sub.equalsIgnoreCase("TD-SCDMA")||sub.equalsIgnoreCase("WCDMA")||sub.equalsIgnoreCase("CDMA2000")){
							netType = 3;
						}else{
							netType = 0;
						}
						break;
					}
					
					notifyNetType(netType);
				}
			}else{
				// No active network, or one that is not available, reports -1.
				notifyNetType(-1);
			}
			
			
		}

	};

	private NetworkMonitor() {
	}

	private static class NetworkHolder {
		private final static NetworkMonitor instance = new NetworkMonitor();
	}

	public static NetworkMonitor getInstance() {
		return NetworkHolder.instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected void onItemAdded() {
		// Only the first addition registers; later observers share the same receiver.
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onItemsEmpty() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(receiver);
		}
	}

	private void notifyNetType(int netType) {
		AppLogger.info(TAG, "notifyNetType with: netType = " + netType);

		// Logged even with no observers; each callback gets the same code in iteration order.
		if (items.size() > 0) {
			Iterator<IndexCallback> iterator = items.iterator();
			while (iterator.hasNext()) {
				IndexCallback callback = iterator.next();

				callback.onIndex(netType);
			}
		}
	}

}
