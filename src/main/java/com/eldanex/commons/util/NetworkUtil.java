/*
 * Caches connectivity state in static flags. checkNetworkConnectivity refreshes all four flags
 * from the active network, and the public getters only read the cache, so they return false until
 * the first check runs. NetworkReceiver reruns the check on every broadcast it receives. The IP
 * and MAC helpers query the Wi-Fi service directly on each call.
 */
package com.eldanex.commons.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /**
     * These are written only by the private isConnected* helpers and read by the public getters.
     */
    private static boolean isOnLine = false;
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    private static boolean fastConnected = false;

    private NetworkUtil() {

    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static void checkNetworkConnectivity(Context context) {
        // Each helper queries the active network separately, so the flags come from four separate
        // reads.
        isConnected(context);
        isConnectedMobile(context);
        isConnectedWifi(context);
        isConnectedFast(context);
    }

    private static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        isOnLine = (info != null && info.isConnected());
        return isOnLine;
    }

    private static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // True only when the active network is Wi-Fi, so a device that has Wi-Fi but routes over
        // mobile reads false here.
        wifiConnected = (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
        return wifiConnected;
    }

    private static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        mobileConnected = (info != null
                && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
        return mobileConnected;
    }

    private static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Fast is decided by isConnectionFast from the network type and subtype, and only while
        // the network is connected.
        fastConnected = (info != null && info.isConnected() &&
                NetworkUtil.isConnectionFast(info.getType(), info.getSubtype()));
        return fastConnected;
    }

    @SuppressLint("MissingPermission")
    public static String getIpAddress(Context context) {
        String defaultIp = "0.0.0.0";
        int ipAddress = 0;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipAddress = wifiInfo.getIpAddress();
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultIp;
        }

        // The int holds the first octet in its lowest byte. Shift binds tighter than &, and the
        // 0xff mask drops sign bits from the arithmetic shift. Example: 0x0100A8C0 prints as
        // 192.168.0.1.
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));

    }

    public static boolean isConnected() {
        return isOnLine;
    }

    public static boolean isMobileConnected() {
        return mobileConnected;
    }

    public static boolean isWifiConnected() {
        return wifiConnected;
    }

    public static String macAddress(Context context) {
        String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();

        // The constant is returned only when there is no WifiInfo; otherwise the call returns
        // whatever getMacAddress reports.
        if (wifiInfo == null) {
            return DEFAULT_MAC_ADDRESS;
        }
        return wifiInfo.getMacAddress();
    }

    /**
     * Wi-Fi always counts as fast, mobile is judged by its radio subtype, and every other network
     * type counts as slow.
     */
    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Subtypes not listed, including any newer ones, count as slow.
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cache is refreshed with the receiving context on each broadcast.
            checkNetworkConnectivity(context);
        }
    }
}
