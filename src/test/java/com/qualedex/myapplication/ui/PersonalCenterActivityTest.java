/*
 * Tests of the personal centre when logged out, for a seller and for a supplier, for changing the
 * avatar, and for a failed avatar upload. A test logs in through Screens.login, builds the centre
 * with open, and waits for its data before asserting. pickAvatar drives the chain of activities by
 * hand. The centre starts ImagePickActivity, whose album button starts ACTION_PICK. The album's
 * result makes the picker start ImageCropActivity. Saving the crop makes the picker return an
 * "image-path" result, which is handed to the centre to upload. StubServer keeps the uploads and
 * the user records that the tests compare against.
 */
package com.qualedex.myapplication.ui;

import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.text;
import static com.qualedex.myapplication.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.NextRequest;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;
import com.qualedex.myapplication.model.SupplierInfo;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.SupplierInfoRequest;
import com.qualedex.myapplication.ui.common.ImagePickActivity;
import com.qualedex.myapplication.ui.common.cropimage.ImageCropActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.user.UserRegisterSelectTypeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * setup runs create, start and resume, so the centre starts loading at once.
     */
    private static PersonalCenterActivity open() {
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    /**
     * Class name of the next activity this centre started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void logOut(PersonalCenterActivity centre) {
        centre.findViewById(R.id.btn_exit).performClick();
        // Log out asks for confirmation, and the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        AppTestRule.settle();
        // After logging out, the user manager must report no user, and the centre must swap back
        // to the login layout.
        assertFalse(K3Application.getInstance().getUserManager().isLoggedIn());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void loggedOutPage() {
        PersonalCenterActivity centre = open();
        assertEquals(View.GONE, centre.findViewById(R.id.layout_content).getVisibility());
        centre.findViewById(R.id.btn_login).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(centre));
        centre.findViewById(R.id.btn_register).performClick();
        assertEquals(UserRegisterSelectTypeActivity.class.getName(), next(centre));
        centre.findViewById(R.id.btn_weixin).performClick();
        assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.btn_call_service).performClick();
        // The contact page is the contact-us address with a query string appended.
        assertTrue(shadowOf(centre).getNextStartedActivity().getStringExtra("web_url")
                .startsWith(ApiUrls.contactUsUrl + "?"));
        centre.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(centre));
    }

    @Test
    public void sellerPageAndLogOut() {
        login("seller01", "123456");
        PersonalCenterActivity centre = open();
        // Account data arrives asynchronously, so the test waits for one field before reading the
        // rest.
        AppTestRule.waitUntil(() -> "5".equals(text(centre, R.id.tv_taobao_num)));
        assertEquals("seller01", text(centre, R.id.tv_user_name));
        assertEquals("网销卖家", text(centre, R.id.tv_user_type));
        assertEquals("5", text(centre, R.id.tv_taobao_num));
        assertEquals("3", text(centre, R.id.tv_weixin_num));
        assertEquals("1", text(centre, R.id.tv_alibaba_num));
        logOut(centre);
    }

    @Test
    public void supplierPageAndLogOut() {
        login("13900000002", "654321");
        PersonalCenterActivity centre = open();
        AppTestRule.waitUntil(() -> "温岭红星鞋厂".equals(text(centre, R.id.tv_merchant_name)));
        assertEquals("3", text(centre, R.id.tv_daifa_num));
        assertEquals("36", text(centre, R.id.tv_active_num));
        assertEquals("1260双", text(centre, R.id.tv_sale_num));
        LineChart chart = (LineChart) centre.findViewById(R.id.lineChart);
        assertEquals(7, chart.getData().getDataSetByIndex(0).getValues().size());
        // The x value 1f is formatted as the second label of the seven-day chart.
        assertEquals("05-02", chart.getXAxis().getValueFormatter().getFormattedValue(1f, chart.getXAxis()));
        logOut(centre);
    }

    /**
     * Taps the avatar with this id, picks a photo in the album, crops it to 480x480 and hands the
     * result back to the centre; returns the cropped file's path.
     */
    private static String pickAvatar(PersonalCenterActivity centre, int avatarId) throws Exception {
        // An 800x600 image is larger than the crop size, so the crop must shrink it to a 480
        // square.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", image);
        // The storage permission is granted before the tap, so the picker does not stop to request
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        centre.findViewById(avatarId).performClick();
        Intent pick = shadowOf(centre).getNextStartedActivity();
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        picker.findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Returns the file's Uri as if the album had picked it.
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop result comes back with null data, and the picker then finishes with the image
        // path.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        String path = picked.getStringExtra("image-path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(480, bounds.outWidth);
        assertEquals(480, bounds.outHeight);

        // The original pick intent is passed back, so the result matches the request the centre
        // started.
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, picked);
        waitToast("头像修改成功");
        return path;
    }

    @Test
    public void changeAvatar() throws Exception {
        login("seller01", "123456");
        PersonalCenterActivity centre = open();
        AppTestRule.settle();
        String path = pickAvatar(centre, R.id.iv_headimg);
        // The first upload record holds the URL the server stored as the user's avatar. Locally
        // the user keeps the cropped file's path.
        String url = StubServer.records("upload").getJSONObject(0).getString("url");
        assertEquals(url, StubServer.user("seller01").getString("avatar"));
        assertEquals(path, K3Application.getInstance().getUserManager().getUser().getAvatar());
    }

    /** A supplier's new avatar is the one the personal centre loads the next time it opens. */
    @Test
    public void supplierChangesAvatar() throws Exception {
        login("13900000002", "654321");
        PersonalCenterActivity centre = open();
        AppTestRule.waitUntil(() -> "温岭红星鞋厂".equals(text(centre, R.id.tv_merchant_name)));
        pickAvatar(centre, R.id.iv_merchant_logo);
        // A fresh SupplierInfoRequest shows what the centre would load on its next opening.
        SupplierInfo answer = Screens.answer(new SupplierInfoRequest());
        assertEquals(StubServer.records("upload").getJSONObject(0).getString("url"), answer.getAvatar());
    }

    /**
     * Taps the avatar with this id and hands the centre a picked image whose upload cannot reach
     * the server: the loading dialog goes and the failure is told.
     */
    private static void failAvatarUpload(String username, String password, int avatarId) throws Exception {
        login(username, password);
        PersonalCenterActivity centre = open();
        AppTestRule.settle();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The image is already 480x480, so the test skips picking and cropping and hands the path
        // straight to the centre.
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "png", image);
        centre.findViewById(avatarId).performClick();
        Intent pick = shadowOf(centre).getNextStartedActivity();
        // Clears earlier toasts, so only a toast from this upload can match.
        ShadowToast.reset();
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image-path", image.getPath()));
        waitToast("连接失败，请检查网络连接！");
        // The loading dialog must be dismissed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed upload leaves no upload record on the server.
        assertEquals(0, StubServer.records("upload").size());
    }

    @Test
    public void avatarUploadFailure() throws Exception {
        // the upload to the URL the stand-in hands out fails as a lost connection
        NextRequest.fail(StubServer.ensureStarted() + "upload");
        failAvatarUpload("13900000002", "654321", R.id.iv_merchant_logo);
        // Failure is set up again for the second upload, this time for the seller's avatar.
        NextRequest.fail(StubServer.ensureStarted() + "upload");
        failAvatarUpload("seller01", "123456", R.id.iv_headimg);
    }
}
