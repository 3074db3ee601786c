/*
 * Checks that ImagePickActivity still returns a camera photo when it is recreated while the camera
 * is up. MediaProvider is registered under MediaStore.AUTHORITY; its call answers with the file it
 * is given as a Uri under EXTRA_STREAM. The test taps the camera button and writes an 800x600 JPEG
 * to the output Uri the intent names. It then recreates the picker and delivers the camera result
 * to the new instance. The returned path must decode at the photo's full width.
 */
package com.qualedex.myapplication.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Stands in for the device's media provider, which a camera intent asks to scan the file it
     * names (for apps targeting below Android 11); it answers with the same file.
     */
    public static class MediaProvider extends ContentProvider {

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method name gets the same answer: the argument, read as a file path and wrapped
            // as a file Uri.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining operations return null or zero.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The photo comes back also when the system recreated the picker while the camera was up. */
    @Test
    public void photoTakenAfterThePickerWasRecreated() throws Exception {
        // Registered before the picker starts, so any scan request from the picker reaches this
        // provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class).setup();
        controller.get().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo where the camera intent says to put it.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        controller.recreate();
        // The result reaches the recreated instance, so the output path has to survive beyond the
        // old one.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
        String path = shadowOf(controller.get()).getResultIntent().getStringExtra("image-path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A width of 800 shows the photo comes back at its full size.
        assertEquals(800, bounds.outWidth);
    }
}
