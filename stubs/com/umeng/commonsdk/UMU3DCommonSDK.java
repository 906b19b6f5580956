// Stand-in for the Umeng analytics SDK for Unity: nothing is sent, what it is given is logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMU3DCommonSDK {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + appKey + " " + channel + " " + deviceType + " " + pushSecret);
    }
}
