/*
 * Unity host activity that adds a native bridge and plays a logo video over the Unity view at
 * startup. onCreate saves the application Context in a static field that DeviceUtil and the
 * permission checks read, starts the push agent and calls ShowLogo. ShowLogo layers a splash image
 * over a video view. onPrepared shows the first frame, a timer starts playback, the splash image
 * is removed once rendering begins, and onCompletion tells Unity's DeviceEventHandle object that
 * the logo has finished. The public methods wrap device, clipboard, store, web view, install and
 * microphone checks. Actions that need a runtime permission request it and finish in
 * onRequestPermissionsResult, either by starting a pending Intent or by sending the result to
 * Unity.
 */
package com.elnotro.englishabc;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.UMU3DCommonSDK;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends UnityPlayerActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private FullScreenVideoView videoView;
    private ImageView imageView;
    /**
     * Set once the logo video has finished; it lets ShowWelcomeVideo report completion again after
     * the view has been removed.
     */
    private boolean _logoVideoShowed;
    /**
     * Set true in ShowLogo; the playback timer only starts the video while this flag is true.
     */
    private boolean _logoImageShowed;
    /**
     * Polling timer that starts the video; onPrepared cancels any earlier one before creating a
     * new one.
     */
    private Timer _logoImageTimer;
    /**
     * Application Context shared statically with DeviceUtil and CheckPermission; it is null until
     * onCreate runs.
     */
    private static Context context;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult, so
     * each must be distinct.
     */
    private static final int ASK_FOR_PHOTO = 1000;   //读取操作
    private static final int ASK_FOR_CAMERA = 1001;  //拍照操作
    private static final int ASK_FOR_READ_PHONE_STATE=1002; //读取手机序列号
    private static final int ASK_FOR_INSTALL_PACKAGES=1003; //安装
    /**
     * Pending picture Intent, kept while a camera or storage permission request is open; it is
     * cleared once started or once the result arrives.
     */
    Intent avaterIntent = null;
    /**
     * Install Intent from the pre-8.0 path; onRequestPermissionsResult starts and clears it under
     * ASK_FOR_INSTALL_PACKAGES.
     */
    Intent _installIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before ShowLogo and any DeviceUtil call, because both read it through
        // GetContext().
        context = getApplicationContext();

        //友盟推送主要添加内容
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();

        ShowLogo();
    }
    public static void HideBottomUIMenu(Activity currentActivity) {
        // Only API level 18 falls between these bounds and hides just the navigation bar. From
        // KitKat on, sticky immersive mode also hides the status bar and lets the bars reappear
        // briefly on a swipe. Older levels change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = currentActivity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //hide navigation bar and it is only there on swipe event by user.
        {
            View decorView = currentActivity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    public static Context GetContext()
    {
        return context;
    }
    //显示logo
    public void ShowLogo()
    {
        // The video view is added before the image, so the splash image draws on top of it until
        // it is removed.
        videoView = new FullScreenVideoView(GetContext());
        mUnityPlayer.addView(videoView);

        //显示静态图片遮盖视频，等视频开始渲染后再移除
        imageView = new ImageView(GetContext());
        imageView.setImageResource(R.drawable.splashpic);
        imageView.setScaleType (ImageView.ScaleType.FIT_XY);
        mUnityPlayer.addView(imageView);

        // Raises the video surface above the Unity player's surface, so the video is not hidden
        // behind the game view.
        videoView.setZOrderMediaOverlay(true);
        _logoImageShowed=true;

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        //设置播放源

        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.logo;
        // Setting the URI starts preparation; onPrepared and onCompletion in this class then drive
        // playback.
        videoView.setVideoURI(Uri.parse(uriPath));
    }

    public void ShowWelcomeVideo()
    {
        // If the view was already removed after the logo finished, Unity is told again that the
        // logo is done. While the view exists, playback is started. If the view is gone but the
        // logo never finished, nothing happens.
        if(videoView == null && _logoVideoShowed) {
            UnityPlayer.UnitySendMessage("DeviceEventHandle", "ReceiveLogoInfoFinish", "");
        }
        else if (videoView != null)
        {
            videoView.start();
        }
    }
    public void HideWelcomeVideo()
    {
        // Views must be removed on the UI thread; setting videoView to null also makes
        // ShowWelcomeVideo take its "already finished" branch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    mUnityPlayer.removeView(videoView);
                    videoView = null;
                }
            }
        });
    }
    public void MakeToast(String strContent)
    {
        Toast.makeText(this, strContent, Toast.LENGTH_SHORT).show();
    }
    //重写setRequestedOrientation 这个方法
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);//竖屏传递过来的参数是1横屏时是0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//安卓版本大于等于4.3
            int rotationAnimation;
            // Portrait and reverse portrait rotate with an animation; every other value, including
            // landscape and sensor modes, switches with a jump cut.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE;
            } else {
                rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
            }
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.rotationAnimation = rotationAnimation;
            // The changed attributes only take effect once they are written back with
            // setAttributes.
            window.setAttributes(attributes);
        }
    }

    //拍照或从相册选择图片设置在UNITY上显示
    public void SettingAvaterFormMobile(String strObjectName, String strFuncName, String strFileName, String strTypeName)
    {
        // If any argument is null, all four values are logged and nothing is started.
        if(strFileName == null || strObjectName == null || strFuncName == null || strTypeName == null) {
            PicUtils.Log("at  [SettingAvaterFormMobile],some string is null!");
            PicUtils.Log("strObjectName = " + strObjectName);
            PicUtils.Log("strFuncName = " + strFuncName);
            PicUtils.Log("strFileName = " + strFileName);
            PicUtils.Log("strTypeName = " + strTypeName);
            return;
        }
        //启动UNITY中图片设置的请求
        avaterIntent = new Intent(this,PicUtils.class);

        // The keys are the enum constant names as strings, e.g. "eParam_FileName".
        avaterIntent.putExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString(), strObjectName);
        avaterIntent.putExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString(),strFuncName);
        avaterIntent.putExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString(),strFileName);
        avaterIntent.putExtra(CommonUtil.ENUM_PARAM.eParam_OpenType.toString(),strTypeName);
        // Type "1" needs CAMERA and "2" needs WRITE_EXTERNAL_STORAGE; any other value builds the
        // Intent but neither starts it nor clears avaterIntent.
        if(strTypeName.equals("1")) //相机打开
        {
            if(CheckPermission(permission.CAMERA)) {
                startActivity(avaterIntent);
                // Cleared after a direct start, so a later permission result can't launch it a
                // second time.
                avaterIntent = null;
            }
            else {
                // Without the permission, the Intent stays in avaterIntent until
                // onRequestPermissionsResult either starts it or drops it.
                RequestPermission(permission.CAMERA,ASK_FOR_CAMERA);
            }
        }
        else if(strTypeName.equals("2")) //相册打开
        {
            if(CheckPermission(permission.WRITE_EXTERNAL_STORAGE)) {
                startActivity(avaterIntent);
                avaterIntent = null;
            }
            else {
                RequestPermission(permission.WRITE_EXTERNAL_STORAGE, ASK_FOR_PHOTO);
            }
        }
    }
    //是否有写存储(下载)权限
    public boolean  IsDownLoadGranted(
    ) {
        // Refreshes the static context that CheckPermission reads.
        context = getApplicationContext();
        return CheckPermission(permission.WRITE_EXTERNAL_STORAGE);
    }

    //保存图片
    public void SavePhoto(String apppath, String fileName)
    {
        PicUtils.SavePhoto(this, apppath, fileName);
    }
    //显示WebView
    public void ShowWebView(String url, String title)
    {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.putExtra(CommonUtil.ENUM_PARAM.eParam_WebviewUrl.toString(), url);
        intent.putExtra(CommonUtil.ENUM_PARAM.eParma_Title.toString(), title);
        startActivity(intent);
    }
    //去应用商店
    public void GoAPPStore(String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
    //获取网络状态
    public int GetNetworkType()
    {
        return NetworkUtils.GetNetWorkType(this);
    }
    //复制文本到剪切板
    public boolean CopyTextToClipboard(String value)
    {
        return DeviceUtil.CopyTextToClipboard(this, value);
    }
    //判断应用是否安装
    public boolean IsInstalledPackage(String value)
    {
        return DeviceUtil.IsInstalledPackage(value);
    }
    //跳转到其他应用
    public void JumpToOtherPackage(String pkgName)
    {
        if (pkgName !=null && pkgName.length() != 0)
        {
            try
            {
                // Any exception while looking up or launching the package is reported with a "not
                // installed" toast.
                Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                startActivity(mainIntent);
            }
            catch(Exception e)
            {
                Toast.makeText(context, "没有安装", Toast.LENGTH_SHORT).show();
            }

        }
    }
    //获取手机序列码
    public String GetDeviceUuid()
    {
        final String deviceId;
        // Without READ_PHONE_STATE this returns an empty string at once and asks for the
        // permission; if it is granted, onRequestPermissionsResult computes the ID and sends it to
        // Unity's ReceiveDeviceUuid instead.
        boolean hasPermission = CheckPermission(permission.READ_PHONE_STATE);
        if(hasPermission)
        {
            deviceId = DeviceUtil.GetDeviceUuid();
        }
        else
        {
            RequestPermission(permission.READ_PHONE_STATE,ASK_FOR_READ_PHONE_STATE);
            deviceId = "";
        }
        return deviceId;
    }

    //被Unity调用,检测是否获取到麦克风权限
    public boolean getRecordState() {

        // Probes the microphone with a 44.1 kHz mono 16-bit recorder. The recorder's buffer is 100
        // times the minimum size, while the probe reads just one minimum-sized buffer of shorts.
        int minBuffer = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                (minBuffer * 100));
        short[] point = new short[minBuffer];
        int readSize = 0;
        try {
            // startRecording throws when the recorder did not initialize; the recorder is then
            // released and false is returned.
            audioRecord.startRecording();//检测是否可以进入初始化状态
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            return false;
        }
        // Starting without an exception but never reaching RECORDSTATE_RECORDING also counts as no
        // record access.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {

            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            return false;
        } else {
            //能读到数据才算有录音权限
            readSize = audioRecord.read(point, 0, point.length);
            // Every exit stops and releases the recorder, so the microphone is not left held after
            // the probe.
            if (readSize <= 0) {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                return false;
            } else {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                return true;
            }
        }
    }

    //友盟初始化
    public void UmengInit(String appKey,String channel)
    {
        UMU3DCommonSDK.init(this, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    //获取手机系统版本
    public String GetSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }
    //获取硬件内存大小
    public int GetTotalRam()
    {
        return DeviceUtil.GetTotalRam();
    }

    //获取手机的最高频率
    public int GetMaxCPUFreq() {
        return DeviceUtil.GetMaxCpuFreq();
    }
    //获取手机型号
    public String GetSystemModel()
    {
        return Build.MODEL ;
    }
    //获取手机品牌
    public String GetDeviceBrand()
    {
        return Build.BRAND;
    }
    public void InstallApk(String apkName)
    {
        // From Android 8.0 the dedicated install action is used and the package is marked as not
        // from an unknown source. Earlier versions open the APK with a plain VIEW Intent that is
        // also kept in _installIntent.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){ // 8.0以后
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(Uri.parse("file://"+apkName), "application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            startActivity(intent);
        } else{
            _installIntent = new Intent();
            _installIntent.setAction(Intent.ACTION_VIEW);
            _installIntent.setDataAndType(Uri.parse("file://" + apkName), "application/vnd.android.package-archive");
            startActivity(_installIntent);
        }
    }
    private boolean  CheckPermission(String permissionName)
    {
        // Checks against the static application context, so onCreate must already have set it.
        if (PermissionChecker.checkSelfPermission(context, permissionName)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    private void RequestPermission(String permissionName, int requestCode)
    {
        // 用户请求过一次就算了，永远不再提醒~
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionName},
                    requestCode);
        } else {
            Toast.makeText(this, "请在【设置】中开启权限", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case reads only grantResults[0] because every request asks for one permission; an
        // empty array, from a cancelled request, counts as a denial.
        switch (requestCode) {
            case ASK_FOR_PHOTO: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(avaterIntent != null) {
                        startActivity(avaterIntent);
                    }
                }
                else
                {
                    Toast.makeText(this, "请在【设置】中开启权限", Toast.LENGTH_SHORT).show();
                }
                // Cleared on both grant and denial, so a later result can never start an old
                // picture Intent.
                avaterIntent = null;
            }
            break;
            case ASK_FOR_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(avaterIntent != null) {
                        startActivity(avaterIntent);
                    }
                }
                else
                {
                    Toast.makeText(this, "请在【设置】中开启权限", Toast.LENGTH_SHORT).show();
                }
                avaterIntent = null;
            }
            break;
            case ASK_FOR_READ_PHONE_STATE:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The ID is sent to Unity here because GetDeviceUuid already returned an empty
                    // string when it asked for the permission.
                    String deviceID = DeviceUtil.GetDeviceUuid();
                    UnityPlayer.UnitySendMessage("DeviceEventHandle", "ReceiveDeviceUuid", deviceID);

                }
                else
                {
                    Toast.makeText(this, "请在【设置】中开启权限", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case ASK_FOR_INSTALL_PACKAGES: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(_installIntent != null) {
                        startActivity(_installIntent);
                    }
                }
                else
                {
                    Toast.makeText(this, "请在【设置】中开启权限", Toast.LENGTH_SHORT).show();
                }
                _installIntent = null;
            }
            break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks the logo as finished before notifying Unity, so a later ShowWelcomeVideo call made
        // after the view is removed can send the notification again.
        _logoVideoShowed = true;
        videoView.pause();
        UnityPlayer.UnitySendMessage("DeviceEventHandle", "ReceiveLogoInfoFinish","");
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        //控制视频是否在播放前就显示第一帧动画。
        mp.start();
        // Looping is turned off so that onCompletion fires once, when the video ends.
        mp.setLooping(false);
        mp.pause();

        //每次第一次调用的时候就控制图片的显示以及隐藏时间。并且在动画播放之前一直显示
        if (_logoImageTimer != null) {
            _logoImageTimer.cancel();
        }
        _logoImageTimer = new Timer();
        //第一次调用 等待1毫秒后执行第一次， 然后每隔100毫秒执行一次
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the video start is posted to the UI
                // thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick that runs after the 1 ms delay sees the flag set by
                        // ShowLogo, cancels the timer and starts the video.
                        if (_logoImageShowed) {
                            _logoImageTimer.cancel();
                            videoView.start();
                        }
                    }
                });
            }
        };
        _logoImageTimer.schedule(task, 1, 100);

        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The splash image is removed only once the first video frame is on screen, so no
                // empty gap appears between splash and video; setting imageView to null makes a
                // repeated event do nothing.
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    //视频开始渲染,这里去掉placeholder
                    if(imageView != null) {
                        imageView.setVisibility(View.GONE);
                        mUnityPlayer.removeView(imageView);
                        imageView = null;
                    }
                }
                // Returning true marks every info event as handled.
                return true;
            }

        });

    }
}
