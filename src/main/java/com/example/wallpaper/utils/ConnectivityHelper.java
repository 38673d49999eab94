/*
 * Reports whether the active network is connected over Wi-Fi or mobile data, using a
 * ConnectivityManager supplied by the caller.
 */
package com.example.wallpaper.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

public class ConnectivityHelper {

    ConnectivityManager connectivityManager;

    public ConnectivityHelper(@NonNull ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean isNetworkConnected() {

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnectedToWiFi = false;
        boolean isConnected = false;
        // With no active network the result is false, and connected networks of any type other
        // than Wi-Fi or mobile also give false.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            isConnectedToWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            // Despite its name, this flag is true only for the mobile network type.
            isConnected = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return (isConnectedToWiFi || isConnected);
    }

}
