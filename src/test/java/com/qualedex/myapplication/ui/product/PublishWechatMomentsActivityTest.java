/*
 * Checks the screen that shares a product's images and text to WeChat Moments. The image URLs,
 * product id and text arrive in the intent and show as a grid whose cells are picked by tapping.
 * Sending is tried first without the com.tencent.mm package, which only gives a toast, and again
 * after the package manager's shadow installs it, which records the send on StubServer and starts
 * a share intent. Select all then picks every cell, and saving shows a toast and finishes the
 * screen.
 */
package com.qualedex.myapplication.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishWechatMomentsActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * A cell counts as picked when its mark was created from R.drawable.r3; the drawable's shadow
     * gives that resource id, so no bitmaps are compared.
     */
    private static boolean checked(RecyclerView grid, int index) {
        ImageView mark = grid.getChildAt(index).findViewById(R.id.iv_checked);
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.r3;
    }

    /**
     * Picked images are sent with the text to WeChat Moments through the share intent (once WeChat
     * is installed) and recorded by the server; "select all" picks every image; saving puts them
     * in the gallery and closes the screen.
     */
    @Test
    public void pickSendAndSaveImages() {
        Screens.login("seller01", "123456");
        String base = StubServer.ensureStarted();
        ArrayList<String> images = new ArrayList<>(Arrays.asList(base + "files/product_3001_w1.png",
                base + "files/product_3001_w2.png", base + "files/product_3001_w3.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishWechatMomentsActivity.class)
                .putExtra("id", "3001").putExtra("content", "新款到货").putStringArrayListExtra("images", images);
        PublishWechatMomentsActivity activity = Robolectric.buildActivity(PublishWechatMomentsActivity.class, intent).setup().get();
        // Any activity started during setup is taken off the queue, so the later
        // getNextStartedActivity returns the share intent.
        shadowOf(activity).getNextStartedActivity();
        // Idling the main looper lets the grid bind its three cells before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        // Taps on cells 0 and 2 pick them and cell 1 stays unpicked.
        assertTrue(checked(grid, 0) && !checked(grid, 1) && checked(grid, 2));

        activity.findViewById(R.id.btn_send).performClick();
        // With no com.tencent.mm package installed, the send stops at this toast.
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.btn_send).performClick();
        // The record reaches the server later, so the test waits for it; its images field joins
        // the two picked URLs with '|', cell 0's first.
        AppTestRule.waitUntil(() -> StubServer.records("weixinRecord").size() == 1);
        assertEquals(images.get(0) + "|" + images.get(2), StubServer.records("weixinRecord").getJSONObject(0).getString("images"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals("新款到货", share.getStringExtra("Kdescription"));
        // The text travels in the Kdescription extra, and the stream list carries one URI for each
        // of the two picked images.
        assertEquals(2, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The select-all control sits in the action bar's custom view, not in the content view.
        Screens.find(activity.getActionBar().getCustomView(), "全选").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(grid, 0) && checked(grid, 1) && checked(grid, 2));
        activity.findViewById(R.id.btn_save).performClick();
        // Saving ends by finishing the screen, so the toast is read only once isFinishing is true.
        AppTestRule.waitUntil(activity::isFinishing);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
