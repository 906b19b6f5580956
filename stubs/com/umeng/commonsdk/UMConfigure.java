// Stand-in for the Umeng analytics configuration: only the device type the app passes.
package com.umeng.commonsdk;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
}
