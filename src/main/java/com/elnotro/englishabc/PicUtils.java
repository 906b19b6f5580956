/*
 * Opens the camera or the gallery picker as a short-lived activity, saves the returned image as a
 * PNG at the given path, and reports the outcome to a Unity object by message before finishing.
 * The target object, method and path arrive as intent extras in onCreate and wait in fields until
 * onActivityResult uses them. SavePhoto works on its own and copies an existing file into the
 * system image collection.
 */
package com.elnotro.englishabc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

//拍照或从相册选择图片，保存到Unity给的路径
public class PicUtils extends Activity {
    private String objectName;
    private String funcName;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        objectName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString());
        funcName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString());
        fileName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString());
        String openType = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_OpenType.toString());
        if ("1".equals(openType)) //相机
        {
            // Using the enum ordinal as the request code lets onActivityResult tell camera results
            // from gallery ones.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CommonUtil.ENUM_RESULT.eResult_Camera.ordinal());
        }
        else if ("2".equals(openType)) //相册
        {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CommonUtil.ENUM_RESULT.eResult_Picture.ordinal());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonUtil.ENUM_RESULT result = CommonUtil.ENUM_RESULT.eResult_Success;
        // A cancelled picker or missing data is reported as eResult_Cancel, and nothing is
        // written.
        if (resultCode != RESULT_OK || data == null) {
            result = CommonUtil.ENUM_RESULT.eResult_Cancel;
        } else {
            try {
                Bitmap bitmap;
                if (requestCode == CommonUtil.ENUM_RESULT.eResult_Camera.ordinal()) {
                    // Without extras this throws, and the catch reports eResult_Failed.
                    bitmap = (Bitmap) data.getExtras().get("data");
                } else {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        // An undecodable stream gives a null bitmap, so compress throws and the
                        // result is eResult_Failed.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                try (FileOutputStream out = new FileOutputStream(fileName)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        result = CommonUtil.ENUM_RESULT.eResult_Failed;
                    }
                }
            } catch (Exception e) {
                Log("picture not saved: " + e);
                result = CommonUtil.ENUM_RESULT.eResult_Failed;
            }
        }
        // The enum name, such as eResult_Success, is sent in each outcome before the activity
        // closes.
        UnityPlayer.UnitySendMessage(objectName, funcName, result.toString());
        finish();
    }

    public static void Log(String msg) {
        android.util.Log.i("PicUtils", msg);
    }

    //保存图片到相册
    public static void SavePhoto(Activity activity, String apppath, String fileName) {
        // A missing file is only logged; otherwise the file is decoded and inserted with its file
        // name as title.
        File file = new File(apppath, fileName);
        if (!file.exists()) {
            Log("SavePhoto: no file " + file);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, null);
    }
}
