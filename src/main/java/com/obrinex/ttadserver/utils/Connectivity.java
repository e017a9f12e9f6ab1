/*
 * Static helpers that read the active network from the system ConnectivityManager. They turn it
 * into a connected flag or a small connection code. Both go through getNetworkInfo, so a missing
 * service or no active network reads as disconnected and code 0.
 */
package com.obrinex.ttadserver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state as the SDK reports it: connected or not, and the kind of connection
 * (3 Wi-Fi, 2 LTE, 1 3G, 0 anything else or none).
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager there is no network info, which callers treat as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static int conectionType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi gives 3 whatever its actual speed.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Among mobile subtypes only LTE gives 2, and the listed UMTS, HSPA and EVDO families
            // give 1. Others, such as GPRS or EDGE, fall through to 0.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return 1;
            }
        }
        // Also reached for connected types other than Wi-Fi and mobile, such as Ethernet.
        return 0;
    }
}
