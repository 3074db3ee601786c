/*
 * Tests viewing and editing the profile for a seller account and a supplier account, plus the
 * mobile and email checks. Each edit test opens the edit screen from the profile's button, types
 * new values, submits and waits for the edit screen to finish. It then checks the user stored on
 * the server and pauses and resumes the profile screen so it shows the new values. Bad input is
 * refused with a toast before any profile request reaches the server.
 */
package com.qualedex.myapplication.ui.user;

import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.text;
import static com.qualedex.myapplication.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** Opens the edit screen from the profile screen, as its button does. */
    private static MyProfileModifyActivity edit(MyProfileActivity profile) {
        profile.findViewById(R.id.btn_submit).performClick();
        // The edit screen is built from the intent the profile screen started, so it gets whatever
        // extras that intent carries.
        return Robolectric.buildActivity(MyProfileModifyActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void viewAndEditSellerProfile() {
        login("seller01", "123456");
        ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        MyProfileActivity profile = controller.get();
        assertEquals("用户名：seller01", text(profile, R.id.tv_username));
        assertEquals("性别：男", text(profile, R.id.tv_sex));

        MyProfileModifyActivity modify = edit(profile);
        assertEquals("王小二", text(modify, R.id.et_name));
        type(modify, R.id.et_name, "王大二");
        type(modify, R.id.et_mobile, "13700000000");
        modify.findViewById(R.id.rb_girl).performClick();
        modify.findViewById(R.id.btn_submit).performClick();
        // Submitting goes to the server, so the test waits for the edit screen to finish instead
        // of checking at once.
        AppTestRule.waitUntil(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edited name is stored as the title field of the server's user record.
        assertEquals("王大二", StubServer.user("seller01").getString("title"));

        // Pausing and resuming is where the profile screen is expected to redraw from the updated
        // user.
        controller.pause().resume();
        assertEquals("姓名：王大二", text(profile, R.id.tv_name));
        assertEquals("性别：女", text(profile, R.id.tv_sex));
        assertEquals("备用电话：13700000000", text(profile, R.id.tv_mobile));
        // the edit screen offers the backup phone it saves, so saving again keeps it
        assertEquals("13700000000", text(edit(profile), R.id.et_mobile));
    }

    @Test
    public void viewAndEditSupplierProfile() {
        login("13900000002", "654321");
        ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        MyProfileActivity profile = controller.get();
        assertEquals("用户名：13900000002", text(profile, R.id.tv_username));
        assertEquals("厂名：温岭红星鞋厂", text(profile, R.id.tv_name));
        // A supplier account hides the email line here and the sex choice on the edit screen.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_email).getVisibility());

        MyProfileModifyActivity modify = edit(profile);
        assertEquals(View.GONE, modify.findViewById(R.id.layout_sex).getVisibility());
        type(modify, R.id.et_name, "温岭新星鞋厂");
        type(modify, R.id.et_mobile, "13900000009");
        type(modify, R.id.et_address, "温岭市鞋业园区9号");
        modify.findViewById(R.id.btn_submit).performClick();
        AppTestRule.waitUntil(modify::isFinishing);
        // The supplier's server record is keyed 2001, not by the login phone number.
        assertEquals("温岭新星鞋厂", StubServer.user("2001").getString("title"));

        controller.pause().resume();
        assertEquals("厂名：温岭新星鞋厂", text(profile, R.id.tv_name));
        assertEquals("拿货地址：温岭市鞋业园区9号", text(profile, R.id.tv_address));
    }

    @Test
    public void mobileAndEmailChecks() {
        login("seller01", "123456");
        // Built directly, without an intent from the profile screen.
        MyProfileModifyActivity modify = Robolectric.buildActivity(MyProfileModifyActivity.class).setup().get();
        type(modify, R.id.et_mobile, "0576-86001001");
        modify.findViewById(R.id.btn_submit).performClick();
        // A number with an area code and dash fails the mobile check. Once the mobile is valid,
        // the email check fails next, so the mobile is checked first.
        assertEquals("手机号码格式错误！", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.et_mobile, "13800000001");
        type(modify, R.id.et_email, "seller01");
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // Neither refused submit sent a profile request.
        assertEquals(0, StubServer.records("profile").size());
    }
}
