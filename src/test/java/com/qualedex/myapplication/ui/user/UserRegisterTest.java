/*
 * Exercises registration: picking a user type, verifying a mobile number by SMS code, filling the
 * register form, and the success screen. The helpers checkMobile and form build a screen directly
 * from an intent carrying user_type (and user_phone), which skips the earlier steps. waitStarted
 * polls until an activity records a started intent. Server-side effects are read back through
 * StubServer: lastCode gives the SMS code sent to a number, and user and records show what the
 * server stored. The tests cover a full seller registration, a supplier form, a wrong code,
 * malformed or taken numbers, and the password rules.
 */
package com.qualedex.myapplication.ui.user;

import static com.qualedex.myapplication.Screens.text;
import static com.qualedex.myapplication.Screens.type;
import static com.qualedex.myapplication.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.PersonalCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * registerSeller, which goes through the btn_register_mj choice, ends with user type 0;
     * registerSupplier, built here with 1, ends with type 1.
     */
    private static UserRegisterCheckMobileActivity checkMobile(int userType) {
        Intent intent = new Intent().putExtra("user_type", userType);
        return Robolectric.buildActivity(UserRegisterCheckMobileActivity.class, intent).setup().get();
    }

    private static UserRegisterActivity form(int userType, String phone) {
        Intent intent = new Intent().putExtra("user_type", userType).putExtra("user_phone", phone);
        return Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
    }

    /**
     * The one-element array lets the lambda store what it polled, since a lambda captures only
     * effectively final locals. Reading and recording happen in one step because
     * getNextStartedActivity removes the intent it returns, and a second call would lose it.
     */
    private static Intent waitStarted(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        AppTestRule.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void registerSeller() {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.btn_register).performClick();
        UserRegisterSelectTypeActivity select = Robolectric.buildActivity(UserRegisterSelectTypeActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.btn_register_mj).performClick();
        UserRegisterCheckMobileActivity check = Robolectric.buildActivity(UserRegisterCheckMobileActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();

        // The code typed is read from the server's records rather than hard-coded, so the test
        // works whatever code was generated.
        type(check, R.id.et_phone, "13700000011");
        check.findViewById(R.id.btn_sms_code).performClick();
        waitToast("验证码已发送，请注意查收");
        type(check, R.id.et_smscode, StubServer.lastCode("13700000011"));
        check.findViewById(R.id.btn_submit).performClick();
        // Submitting waits on the server's check, so the next screen is polled for rather than
        // read at once.
        Intent next = waitStarted(check);
        assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
        UserRegisterActivity form = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        type(form, R.id.et_username, "newseller");
        type(form, R.id.et_password, "abc123");
        type(form, R.id.et_password_again, "abc123");
        // The seller form has username and QQ fields. The supplier form in registerSupplier has
        // factory name and send address instead, and takes the phone as username.
        type(form, R.id.et_qq, "12345");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(UserRegisterSuccessActivity.class.getName(), waitStarted(form).getComponent().getClassName());
        // settle runs before the user and the personal centre's views are checked.
        AppTestRule.settle();

        User user = K3Application.getInstance().getUserManager().getUser();
        assertEquals("newseller", user.getUsername());
        assertEquals(0, user.getType());
        // The mobile verified on the first screen reaches the server's record of the new user,
        // though the form never asks for it.
        assertEquals("13700000011", StubServer.user("newseller").getString("mobile"));
        // Success finishes the whole chain: type picker, mobile check and form.
        assertTrue(form.isFinishing() && select.isFinishing() && check.isFinishing());
        assertEquals(View.GONE, centre.findViewById(R.id.layout_login).getVisibility());
        assertEquals("newseller", text(centre, R.id.tv_user_name));

        // Built without an intent; its submit button leads back to the personal centre.
        UserRegisterSuccessActivity success = Robolectric.buildActivity(UserRegisterSuccessActivity.class).setup().get();
        success.findViewById(R.id.btn_submit).performClick();
        assertEquals(PersonalCenterActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerSupplier() {
        // form() skips the SMS step, and the screen still shows and uses the phone passed in the
        // intent.
        UserRegisterActivity form = form(1, "13700000022");
        assertEquals("手机号：13700000022", text(form, R.id.tv_phone));
        type(form, R.id.et_password, "abc123");
        type(form, R.id.et_password_again, "abc123");
        type(form, R.id.et_factory_name, "新星鞋厂");
        type(form, R.id.et_send_address, "温岭市鞋业园区1号");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(UserRegisterSuccessActivity.class.getName(), waitStarted(form).getComponent().getClassName());

        User user = K3Application.getInstance().getUserManager().getUser();
        // With no username field to fill, the supplier's username is the phone number.
        assertEquals("13700000022", user.getUsername());
        assertEquals(1, user.getType());
        assertEquals("新星鞋厂", user.getTitle());
    }

    @Test
    public void wrongCodeIsRefused() {
        UserRegisterCheckMobileActivity check = checkMobile(1);
        type(check, R.id.et_phone, "13700000033");
        check.findViewById(R.id.btn_sms_code).performClick();
        waitToast("验证码已发送，请注意查收");
        String code = StubServer.lastCode("13700000033");
        // Picks a code sure to differ from the real one. If the real code is 111111 the test types
        // 222222; otherwise it types 111111.
        type(check, R.id.et_smscode, code.equals("111111") ? "222222" : "111111");
        check.findViewById(R.id.btn_submit).performClick();
        waitToast("验证码错误");
        // A refused code starts no next screen.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void mobileChecks() {
        UserRegisterCheckMobileActivity check = checkMobile(0);
        // A 7-digit number fails the local format check. The toast is read at once without
        // waiting, and no SMS record reaches the server.
        type(check, R.id.et_phone, "1370000");
        check.findViewById(R.id.btn_sms_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.records("sms").size());

        // This number is expected to exist on the server already; after the refusal the send
        // button is left enabled.
        type(check, R.id.et_phone, "13800000001");
        check.findViewById(R.id.btn_sms_code).performClick();
        waitToast("该手机号已注册");
        assertTrue(check.findViewById(R.id.btn_sms_code).isEnabled());
    }

    @Test
    public void passwordChecks() {
        // Each failure below is read at once from the latest toast. The checks run in order: a
        // missing confirmation, then a mismatch, then a length under 6 ("abc12" is 5). The final
        // assert shows no user was created.
        UserRegisterActivity form = form(0, "13700000044");
        assertNotNull(form.findViewById(R.id.et_username));
        type(form, R.id.et_username, "someone");
        type(form, R.id.et_qq, "12345");
        type(form, R.id.et_password, "abc123");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_password_again, "abc124");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_password, "abc12");
        type(form, R.id.et_password_again, "abc12");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.user("someone"));
    }
}
