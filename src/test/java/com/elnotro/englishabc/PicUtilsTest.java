/*
 * Checks picture picking end to end. MainActivity.SettingAvaterFormMobile gates on permissions and
 * starts PicUtils, the test builds PicUtils from that same intent, answers its picker by hand, and
 * then inspects the saved file and the message logged for Avatar. The output is avatar.png in the
 * cache directory, and the app's own splash image serves as a known input picture.
 */
package com.elnotro.englishabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PicUtilsTest extends AppTestCase {
    private static final File SPLASH = new File("src/main/res/drawable/splashpic.png");
    private String path;

    @Before
    public void choosePath() {
        path = new File(activity.getCacheDir(), "avatar.png").getPath();
    }

    //PicUtils started from the intent MainActivity started, and the picker it opened
    private PicUtils startPicker(String type, String action) {
        // Type 1 asks for the camera and type 2 for the gallery; the target path must travel as
        // the file name extra.
        activity.SettingAvaterFormMobile("Avatar", "OnPicture", path, type);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicUtils.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString()));
        // setup runs onCreate, which at once starts the picker for a result.
        PicUtils pic = Robolectric.buildActivity(PicUtils.class, intent).setup().get();
        assertEquals(action, shadowOf(pic).peekNextStartedActivityForResult().intent.getAction());
        return pic;
    }

    private void answer(PicUtils pic, int resultCode, Intent data) {
        // Consuming the pending request makes each answer go to the latest picker, and the
        // delivered result must make PicUtils finish.
        ShadowActivity.IntentForResult picker = shadowOf(pic).getNextStartedActivityForResult();
        shadowOf(pic).receiveResult(picker.intent, resultCode, data);
        assertTrue(pic.isFinishing());
    }

    @Test
    public void cameraPictureIsSavedForGame() {
        //never asked before: the dialog goes out; once refused: only the settings toast
        permission(permission.CAMERA, false);
        activity.SettingAvaterFormMobile("Avatar", "OnPicture", path, "1");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting CAMERA through request code 1001 then starts PicUtils.
        activity.onRequestPermissionsResult(1001, new String[]{permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PicUtils.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The rationale flag is how the test marks the permission as refused once.
        shadowOf(packageManager()).setShouldShowRequestPermissionRationale(permission.CAMERA, true);
        activity.SettingAvaterFormMobile("Avatar", "OnPicture", path, "1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请在【设置】中开启权限", ShadowToast.getTextOfLatestToast());

        permission(permission.CAMERA, true);
        PicUtils pic = startPicker("1", MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera answer carries an 8x6 bitmap in the data extra, which must end up as a
        // decodable file and a success message.
        answer(pic, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        assertNotNull(BitmapFactory.decodeFile(path));
        assertTrue(sent("Avatar", "OnPicture", "eResult_Success"));

        // An OK result with no extras fails inside PicUtils and is reported as eResult_Failed.
        answer(startPicker("1", MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, new Intent());
        assertTrue(sent("Avatar", "OnPicture", "eResult_Failed"));
    }

    @Test
    public void albumPictureIsSavedOrCancelled() {
        permission(permission.WRITE_EXTERNAL_STORAGE, true);
        PicUtils pic = startPicker("2", Intent.ACTION_PICK);
        // A cancel writes no file and reports eResult_Cancel.
        answer(pic, Activity.RESULT_CANCELED, null);
        assertFalse(new File(path).exists());
        assertTrue(sent("Avatar", "OnPicture", "eResult_Cancel"));

        pic = startPicker("2", Intent.ACTION_PICK);
        // The picked URI points at the splash image; matching widths show it was decoded and
        // written again as a PNG.
        answer(pic, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(SPLASH)));
        assertEquals(BitmapFactory.decodeFile(SPLASH.getPath()).getWidth(), BitmapFactory.decodeFile(path).getWidth());
        assertTrue(sent("Avatar", "OnPicture", "eResult_Success"));
    }

    @Test
    public void savePhotoPutsExistingImageIntoAlbum() {
        // A missing file adds nothing to the content resolver.
        activity.SavePhoto("src/main/res/drawable", "missing.png");
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        activity.SavePhoto("src/main/res/drawable", "splashpic.png");
        // The existing image goes into the external images collection with its file name as
        // display name, and nothing is deleted.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("splashpic.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());
    }
}
