/*
 * Listens for cellular signal strength changes and forwards the level, clamped to 0..5, to every
 * CountCallback. The telephony listener is attached when an observer is added and detached when
 * the list empties, with a flag keeping both idempotent. On API levels below 23, getLevel is
 * reached through reflection. init must run before the first observer is added.
 */
package com.dorbevan.mirror.monitor;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.base.ObserverList;
import com.dorbevan.mirror.callback.CountCallback;

import java.lang.reflect.Method;
import java.util.Iterator;

public class SignalMonitor extends ObserverList<CountCallback> {
    private TelephonyManager telephonyManager;
    private int signalLevel = 0;
    /**
     * True while stateListener is subscribed to signal-strength updates.
     */
    private boolean listening;
    private PhoneStateListener stateListener=new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // From API 23 getLevel is public; older devices try the same method through
            // reflection.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                notifySignalLevel(signalStrength.getLevel());
            }else{
            	//try to access the above API 23 method through reflection
            	try {
					// Any failure, such as the method being absent, is swallowed and no
					// notification is sent for that change.
					Method method = android.telephony.SignalStrength.class.getDeclaredMethod("getLevel");
					int level = (Integer)method.invoke(signalStrength);
					
					notifySignalLevel(level);
				} catch (Exception e) {
				}
            }
        }
    };

    public void init(Context context) {
    	// Must precede the first observer addition, because onItemAdded uses telephonyManager.
    	telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }


    @Override
    protected void onItemAdded() {
        if(!listening){
        	listening = true;
        	telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    @Override
    protected void onItemsEmpty() {
        if(listening){
        	listening = false;
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
    
    private SignalMonitor() {}
    
    private void notifySignalLevel(int level) {
    	// Logs only when the level changes, but observers are notified on every callback, even
    	// when the level repeats.
    	if(signalLevel != level) {
    		signalLevel = level;
    		
    		AppLogger.info(TAG, "notifySignalLevel with: level = " + level);
    	}
    	
		if (items.size() > 0) {
			// Clamped only for observers: a level of 7 is sent as 5, while signalLevel keeps 7.
			if(level < 0){
				level = 0;
				
			}else if(level > 5){
				level = 5;
			}
			
			Iterator<CountCallback> iterator = items.iterator();
			while (iterator.hasNext()) {
				CountCallback callback = iterator.next();

				callback.onCount(level);
			}
		}
	}

    private static final String TAG = "SignalMonitor";
    
    private static class SignalHolder {
		private final static SignalMonitor instance = new SignalMonitor();
	}
	
	public static SignalMonitor getInstance(){
		return SignalHolder.instance;
	}
}
