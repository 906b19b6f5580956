/*
 * Reports the device's active connection as an integer code read from ConnectivityManager.
 */
package com.elnotro.englishabc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    //网络类型：0 无网络，1 WIFI，2 移动网络
    public static int GetNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi yields 2, for example Ethernet or Bluetooth, not
        // just mobile data.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
