/*
 * Checks the device-facing methods MainActivity offers the game. The tests drive Robolectric
 * shadows for toasts, window flags, package lookups, connectivity, clipboard, permissions,
 * telephony, audio recording and Build fields, then read the activity's return values, started
 * intents or logged messages. Each test starts from the activity AppTestCase builds. Some
 * expectations are read from files on the machine running the tests, such as /proc/meminfo, so
 * their values vary by host.
 */
package com.elnotro.englishabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class DeviceServicesTest extends AppTestCase {

    @Test
    public void makeToastShowsText() {
        activity.MakeToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenHidesBarsAndRotatesByOrientation() {
        // The decor view must carry exactly these three flags and no others.
        MainActivity.HideBottomUIMenu(activity);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                activity.getWindow().getDecorView().getSystemUiVisibility());
        // The rotation animation must follow each orientation request: rotate for portrait, jump
        // cut for landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE, activity.getWindow().getAttributes().rotationAnimation);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT, activity.getWindow().getAttributes().rotationAnimation);
    }

    /**
     * Registers an activity in packageName whose filter accepts VIEW intents with the given
     * scheme, so such URIs resolve to it.
     */
    private void handleViews(String packageName, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(packageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(packageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void appStoreOpensMarketElseWebElseNothing() {
        // With no handler for either scheme, GoAPPStore starts nothing.
        activity.GoAPPStore("com.game");
        assertNull(shadowOf(activity).getNextStartedActivity());

        handleViews("com.browser", "https");
        activity.GoAPPStore("com.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once both schemes resolve, the market URI is chosen over the https page.
        handleViews("com.market", "market");
        activity.GoAPPStore("com.game");
        assertEquals("market://details?id=com.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * A negative type clears the active network, which GetNetworkType reports as 0; any other type
     * is installed as connected.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkTypeByActiveNetwork() {
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, activity.GetNetworkType());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, activity.GetNetworkType());
        network(-1);
        assertEquals(0, activity.GetNetworkType());
    }

    @Test
    public void clipboardTakesTextButNotEmpty() {
        assertTrue(activity.CopyTextToClipboard("CODE42"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE42", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty string returns false and shows the failure toast instead of being copied.
        assertFalse(activity.CopyTextToClipboard(""));
        assertEquals("复制不成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherPackageInstalledAndLaunched() {
        // The package is installed and given a MAIN/LAUNCHER activity, so JumpToOtherPackage can
        // find a launch intent for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other";
        shadowOf(packageManager()).installPackage(info);
        ComponentName launcher = new ComponentName("com.other", "com.other.Main");
        shadowOf(packageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager()).addIntentFilterForActivity(launcher, filter);

        assertTrue(activity.IsInstalledPackage("com.other"));
        assertFalse(activity.IsInstalledPackage("com.missing"));
        activity.JumpToOtherPackage("com.other");
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        // An uninstalled package is answered with a toast.
        activity.JumpToOtherPackage("com.missing");
        assertEquals("没有安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceUuidNeedsPermissionThenStaysFromStoredFile() throws Exception {
        // Without READ_PHONE_STATE the UUID is empty and the permission is requested.
        permission(permission.READ_PHONE_STATE, false);
        assertEquals("", activity.GetDeviceUuid());
        assertEquals(permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        permission(permission.READ_PHONE_STATE, true);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        // The expected value is a name-based UUID of the device ID's UTF-8 bytes.
        String uuid = UUID.nameUUIDFromBytes("356938035643809".getBytes("utf8")).toString();
        assertEquals(uuid, activity.GetDeviceUuid());
        // The UUID must also be stored, DES-encrypted under DeviceUtil.DECODEKEY, in .spt/.spt on
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), ".spt/.spt");
        String stored = new BufferedReader(new FileReader(file)).readLine();
        assertEquals(uuid, EncryptUtils.decryptDES(stored, DeviceUtil.DECODEKEY));

        // From then on the stored value wins: a new device ID does not change the answer, and
        // granting request 1002 sends that same UUID to DeviceEventHandle.
        shadowOf(tm).setDeviceId("another");
        assertEquals(uuid, activity.GetDeviceUuid());
        activity.onRequestPermissionsResult(1002, new String[]{permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sent("DeviceEventHandle", "ReceiveDeviceUuid", uuid));
    }

    @Test
    public void deviceUuidFromSerialWithoutDeviceId() throws Exception {
        permission(permission.READ_PHONE_STATE, true);
        // With no device ID set, the UUID is taken from Build.SERIAL instead.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SERIAL7");
        assertEquals(UUID.nameUUIDFromBytes("SERIAL7".getBytes("utf8")).toString(), activity.GetDeviceUuid());
    }

    @Test
    public void wrongKeyDoesNotDecrypt() throws Exception {
        // Only the first 8 key bytes count, and these differ here. Decrypting with the other key
        // either fails the padding check with BadPaddingException or yields different text, and
        // the test passes in both cases.
        String secret = EncryptUtils.encryptDES("text", "first-key");
        try {
            assertNotEquals("text", EncryptUtils.decryptDES(secret, "other-key"));
        } catch (javax.crypto.BadPaddingException e) {
            //错误的密钥
        }
    }

    @Test
    public void recordStateNeedsSamples() {
        // Recording counts as available with the default shadow source and as unavailable once
        // every read returns 0 shorts.
        assertTrue(activity.getRecordState());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return 0;
            }
        });
        assertFalse(activity.getRecordState());
    }

    @Test
    public void umengInitGetsKeyChannelAndPhoneType() {
        // The logged line shows the key and channel passed through, DEVICE_TYPE_PHONE as 1, and a
        // null push secret.
        activity.UmengInit("appkey1", "channel1");
        assertTrue(logged("Umeng", "init appkey1 channel1 1 null"));
    }

    @Test
    public void deviceInfoFromBuildAndSystemFiles() throws Exception {
        ShadowBuild.setModel("Model X");
        ShadowBuild.setBrand("BrandY");
        assertEquals("Model X", activity.GetSystemModel());
        assertEquals("BrandY", activity.GetDeviceBrand());
        assertEquals(Build.VERSION.RELEASE, activity.GetSystemVersion());

        // Expected RAM is the first /proc/meminfo value in kB divided by 1024 and rounded up, e.g.
        // 8000000 kB gives 7812.5, so 7813.
        String memTotal = new BufferedReader(new FileReader("/proc/meminfo")).readLine().split("\\s+")[1];
        assertEquals((int) Math.ceil(Long.parseLong(memTotal) / 1024.0), activity.GetTotalRam());
        File maxFreq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // If the cpu0 max-frequency file is missing, 0 is expected.
        int expected = maxFreq.exists() ? Integer.parseInt(new BufferedReader(new FileReader(maxFreq)).readLine().trim()) : 0;
        assertEquals(expected, activity.GetMaxCPUFreq());
    }

    @Test
    public void installApkAndDownloadPermission() {
        // The APK path becomes a file URI in an ACTION_INSTALL_PACKAGE intent with the
        // package-archive MIME type.
        activity.InstallApk("/sdcard/update.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());

        // IsDownLoadGranted follows the WRITE_EXTERNAL_STORAGE grant.
        permission(permission.WRITE_EXTERNAL_STORAGE, false);
        assertFalse(activity.IsDownLoadGranted());
        permission(permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(activity.IsDownLoadGranted());
    }
}
