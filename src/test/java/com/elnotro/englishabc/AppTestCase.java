/*
 * Base class whose helpers serve the tests. sent and logged search the Robolectric log for one
 * exact message, permission grants or denies a permission on the application, and packageManager
 * exposes the activity's package manager for shadowing.
 */
package com.elnotro.englishabc;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

//MainActivity started as the app starts it; what the game receives is read from the Unity stand-in's log
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static boolean logged(String tag, String text) {
        // Only a whole-message match counts, and any earlier entry under the tag in the same test
        // also matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean sent(String gameObject, String method, String message) {
        // Builds the exact line that UnityPlayer.UnitySendMessage logs under the Unity tag.
        return logged("Unity", "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    protected void permission(String name, boolean granted) {
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(name);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(name);
        }
    }

    protected PackageManager packageManager() {
        return activity.getPackageManager();
    }
}
