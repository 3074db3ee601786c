/*
 * Tests the change-password screen. A valid change finishes the screen and the new password works
 * for a fresh login. Bad input is refused with a toast and leaves the screen open.
 */
package com.qualedex.myapplication.ui.user;

import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.type;
import static com.qualedex.myapplication.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordModifyActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Fills the old password, the new password and its repeat, then taps submit.
     */
    private static void submit(PasswordModifyActivity screen, String old, String password, String again) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_again_password, again);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void changePassword() {
        login("seller01", "123456");
        PasswordModifyActivity screen = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        submit(screen, "123456", "abcdef", "abcdef");
        AppTestRule.waitUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Logging out and back in with the new password proves the server stored it.
        K3Application.getInstance().logout();
        login("seller01", "abcdef");
        assertTrue(K3Application.getInstance().getUserManager().isLoggedIn());
    }

    @Test
    public void passwordRules() {
        login("seller01", "123456");
        PasswordModifyActivity screen = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        // Five characters falls below the 6-15 range and sixteen falls above it; the third case
        // compares the two new entries.
        submit(screen, "12345", "abcdef", "abcdef");
        assertEquals("请输入6-15位旧密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "abcdefghijklmnop", "abcdefghijklmnop");
        assertEquals("请输入6-15位新密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "abcdef", "abcdeg");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // A wrong old password passes every local check, so the refusal comes from the server and
        // its toast has to be waited for.
        submit(screen, "654321", "abcdef", "abcdef");
        waitToast("原密码错误");
        assertFalse(screen.isFinishing());
    }
}
