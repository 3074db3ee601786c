/*
 * Checks the QR scanner with no real camera. Starting the activity first sends the user to the
 * permissions screen for CAMERA only. The test then calls surfaceCreated on the preview surface's
 * callbacks by hand, takes the camera the scanner opened out of CameraManager and feeds it one
 * NV21 frame drawn from a QR code for ApiUrls.baseUrl plus p/3001. The scanner must open
 * ProductDetailActivity for 3001 and finish.
 */
package com.qualedex.myapplication.ui.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.scan.camera.CameraManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeCaptureActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The scanner asks for the camera, opens it when its surface is ready, decodes a preview frame
     * holding a product's QR code with zbar, and opens what Utils/Scanner says the code is.
     */
    @Test
    public void scannedProductCodeOpensTheProduct() throws Exception {
        // silent mode: the scanner vibrates and plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        QRCodeCaptureActivity activity = Robolectric.buildActivity(QRCodeCaptureActivity.class).setup().get();

        // The first started activity is the permission request, carrying the camera permission and
        // nothing else.
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), permission.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, permission.getStringArrayExtra("permissions"));

        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // surfaceCreated is called on every registered callback by hand; this is the point at
        // which the scanner opens the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from CameraManager's private field named camera by reflection, so
        // renaming or retyping that field breaks the test.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // invokePreviewCallback hands the 640 by 480 frame to the preview callback the scanner set
        // on the camera.
        shadowOf(camera).invokePreviewCallback(frame(ApiUrls.baseUrl + "p/3001", 640, 480));

        // Decoding finishes later, so the test waits until an activity has been started before
        // taking it.
        AppTestRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getStringExtra("product_id"));
        assertTrue(activity.isFinishing());
    }

    /**
     * An NV21 preview frame: white, with the code drawn black in its middle.
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The writer returns a 200 by 200 matrix of set and unset pixels for the text.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full luma plane followed by a chroma plane half its size: 640 × 480 × 3 / 2 =
        // 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // The code is centred: left = (640 − 200) / 2 = 220 and top = (480 − 200) / 2 = 140.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written, at row top + y with a stride of width; each
                    // set pixel becomes 0, black on the white fill.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
