/*
 * Static checks of runtime permissions and GPS state against the application context from
 * Utils.getApp(). Callers can use each check on its own, or call check() to log all of them at
 * once.
 */
package com.dorbevan.lanrovio.permission;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.PermissionUtil;

public class PermissionChecker {

    public static boolean hasAudioPermission(){
        return PermissionUtil.hasPermission(Utils.getApp(), Manifest.permission.RECORD_AUDIO);
    }

    /**
     * True only when both coarse and fine location are granted; either one alone gives false.
     */
    public static boolean hasLocationPermission(){
        return PermissionUtil.hasPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtil.hasPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Reports only the GPS provider, so a device using network location alone reads as closed.
     */
    public static boolean isGpsOpen(){
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(
                Context.LOCATION_SERVICE);
        // With no location service, GPS is treated as closed.
        if(locationManager==null){
            return false;
        }
        boolean gpsProviderOpen = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        Logger.d("CommonPermissionHelper","isGpsOpen: locationManager = " + locationManager + ",gpsProviderOpen = " + gpsProviderOpen);
        return  gpsProviderOpen;
    }


    public static boolean hasCallPhonePermission(){
        return PermissionUtil.hasPermission(Utils.getApp(), Manifest.permission.CALL_PHONE);
    }

    /**
     * Logs what the app may use after the start-up permission pass.
     */
    public static void check(){
        // Each check runs again here at call time, so the log reflects the current state rather
        // than a cached one.
        Logger.i("CommonPermissionHelper", "check: audio = " + hasAudioPermission() + ",location = " + hasLocationPermission()
                + ",gps = " + isGpsOpen() + ",callPhone = " + hasCallPhonePermission() + ",storage = " + hasStoragePermission());
    }

    public static boolean hasStoragePermission(){
        // Only read access is checked; write access is not part of the result.
        return PermissionUtil.hasPermission(Utils.getApp(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
