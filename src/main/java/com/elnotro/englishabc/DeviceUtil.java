/*
 * Static device helpers that MainActivity wraps. The helpers that need a Context take it from
 * MainActivity.GetContext(), so MainActivity.onCreate must have run before they are called.
 * GetDeviceUuid builds a stable ID from the telephony device ID, or from the build serial when
 * that ID is missing. It hashes that value into a name-based UUID and saves it, encrypted through
 * EncryptUtils with DECODEKEY, in a hidden file on external storage, and later calls read and
 * decrypt that file first. The other helpers copy text to the clipboard on the UI thread, check
 * whether a package is installed, and read total RAM and the top CPU frequency from kernel files,
 * returning 0 when the read fails.
 */
package com.elnotro.englishabc;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUtil {
    //加密
    protected static final String DECODEKEY="DES_KEY_PLACEHOLDER";
    /**
     * Used as both the directory name under the external storage root and the file name inside it,
     * so the saved ID lives at <root>/.spt/.spt; the leading dot hides both from normal listings.
     */
    protected static final String DEVICE_UUID_FILE_NAME=".spt";

    //复制文本到剪切板
    public static boolean CopyTextToClipboard(final Activity currentActivity, final String text) {

        boolean isOK=false;
        Context mContext = MainActivity.GetContext();
        // Null or empty text skips the clipboard and shows a short failure toast instead.
        if (text !=null && text.length() != 0)
        {
            // The clip is set later on the UI thread, so a true result only means the copy was
            // posted, not that it has finished.
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) MainActivity.GetContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's label; the text argument is what gets
                    // pasted.
                    ClipData mClipData = ClipData.newPlainText("adiscountCode", text);
                    cm.setPrimaryClip(mClipData);

                }
            });
            isOK= true;
        }
        else
        {
            Toast.makeText(mContext, "复制不成功", Toast.LENGTH_SHORT).show();
        }
        return isOK;
    }

    //判断app是否安装
    public static boolean IsInstalledPackage(String packageName)
    {
        boolean isOK=false;
        Context mContext = MainActivity.GetContext();
        // A null or empty name returns false without asking the package manager.
        if (packageName !=null && packageName.length() != 0)
        {
            try
            {
                // An unknown package throws NameNotFoundException, which leaves isOK false;
                // reaching the next line means the package manager knows the name.
                mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                isOK=true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }

        }
        return isOK;
    }

    //读取序列码
    public static String GetDeviceUuid(
    ) {
        UUID deviceUuid = null;
        // A saved file takes priority over recomputing, so the returned ID stays the same for as
        // long as the file exists.
        if (RecoverDeviceUuidFromSD() != null) {
            deviceUuid = UUID.fromString(RecoverDeviceUuidFromSD());
        } else {
            // getDeviceId needs READ_PHONE_STATE; MainActivity checks that permission before it
            // calls here.
            final String deviceId = ((TelephonyManager) MainActivity.GetContext().getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
            try {
                if (deviceId != null && !"".equals(deviceId)) {
                    // nameUUIDFromBytes hashes the bytes into a type 3 UUID, so the same device ID
                    // always maps to the same UUID.
                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                    try {
                        // If encryption or saving fails, the error is only logged and the freshly
                        // computed UUID is still returned, just not persisted.
                        SaveDeviceUuidToSD(EncryptUtils.encryptDES(deviceUuid.toString(), DECODEKEY));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fallback used only when the telephony ID is null or empty.
                    final String serial = Build.SERIAL;
                    if ((!"".equals(serial)) && (serial != null)) {
                        deviceUuid = UUID.nameUUIDFromBytes(serial.getBytes("utf8"));
                        try {
                            SaveDeviceUuidToSD(EncryptUtils.encryptDES(deviceUuid.toString(), DECODEKEY));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With neither source available the caller gets an empty string instead of
                        // a UUID, and nothing is saved.
                        return "";
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // The checked encoding exception is rethrown as unchecked, so callers need no
                // catch for it.
                throw new RuntimeException(e);
            }
        }
        return deviceUuid.toString();
    }

    //保存序列码
    private static void SaveDeviceUuidToSD(String uuid) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DEVICE_UUID_FILE_NAME;
        File dir = new File(dirPath);
        // The result of mkdir is not checked; if the directory can't be created, opening the
        // stream below throws FileNotFoundException, which is logged.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dirPath, DEVICE_UUID_FILE_NAME);
        // An existing file is never overwritten, so the first value saved is kept.
        if (!file.exists()) {
            OutputStreamWriter fileOutputStream;
            try {
                fileOutputStream = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
                try {
                    fileOutputStream.write(uuid);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    // On a write error the partial file is deleted, so a later read won't try to
                    // decrypt a truncated value.
                    file.delete();
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }

    }

    //读取序列码
    private static String RecoverDeviceUuidFromSD() {

        String decodeString = null;
        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DEVICE_UUID_FILE_NAME;
            File dir = new File(dirPath);
            File file = new File(dir, DEVICE_UUID_FILE_NAME);
            // Returns null when the directory or the file is missing, which GetDeviceUuid treats
            // as "nothing saved yet".
            if (dir.exists() && file.exists()) {

                FileReader fileReader = new FileReader(file);
                StringBuilder stringBuilder = new StringBuilder();
                char[] buf = new char[100];
                int len = 0;
                // Reads in chunks of up to 100 chars until read returns -1 at end of file,
                // collecting the whole encrypted string.
                while (true) {
                    len = fileReader.read(buf);
                    if (len <= 0) {
                        break;
                    }
                    stringBuilder.append(buf, 0, len);
                }
                fileReader.close();

                // Parsing the decrypted text with UUID.fromString also checks it: a corrupt file
                // throws, the exception is caught below and null is returned, so GetDeviceUuid
                // recomputes the ID.
                UUID deviceUuid = UUID.fromString(EncryptUtils.decryptDES(stringBuilder.toString(), DECODEKEY));
                decodeString = deviceUuid.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeString;
    }

    //获取硬件内存大小
    public static int GetTotalRam()
    {
        //系统内存/proc/meminfo
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try
        {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader,8192);
            // The first line of /proc/meminfo has the form "MemTotal: <n> kB", so after splitting
            // on whitespace, index 1 is the number.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(firstLine != null)
        {
            // Converts kB to MB and rounds up, e.g. 3903456 / 1024 = 3811.97, which becomes 3812;
            // if the read failed, firstLine stays null and 0 is returned.
            totalRam = (int)Math.ceil(Float.valueOf(firstLine) / 1024);
        }
        return totalRam;
    }

    /**
     * Returns the number in cpu0's cpuinfo_max_freq, which the kernel reports in kHz, or 0 when
     * the file is missing or can't be read.
     */
    public static int GetMaxCpuFreq()
    {
        //首先创建一个int类型的变量result，初始值为0。
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        //文件/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq包含该CPU的最大频率。
        final String MaxPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

        try
        {   //创建了一个FileReader类，并且填入参数为最大freq的路径。
            fr = new FileReader(MaxPath);
            //由于FileReader的read方法一次只能读取一个字符，因此使用了BufferedReader类，可以一次读取一行字符串。
            br= new BufferedReader(fr);

            String text = br.readLine();
            //解析转换字符串为数字
            result = Integer.parseInt(text.trim());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Each reader is closed in its own try, so a failure while closing one does not
                // skip the other.
                if(fr != null)
                    fr.close();
            }catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if(br != null)
                    br.close();
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }


}
