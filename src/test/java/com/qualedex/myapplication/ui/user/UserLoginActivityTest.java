/*
 * Drives the login flow with Robolectric, which records started activities instead of launching
 * them, so each next screen is built from the intent the previous one recorded. The first test
 * logs in from the personal centre. A wrong password leaves the login screen open; the right one
 * closes it, marks the user manager as logged in and updates the centre, and a later login screen
 * shows the remembered username. The second test checks that a follow tap made while logged out
 * routes to login, and that the same tap works afterwards. Asynchronous work is waited on through
 * the AppTestRule helpers waitUntil and settle.
 */
package com.qualedex.myapplication.ui.user;

import static com.qualedex.myapplication.Screens.header;
import static com.qualedex.myapplication.Screens.text;
import static com.qualedex.myapplication.Screens.type;
import static com.qualedex.myapplication.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.StartApp;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.view.ProductRecommendLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    @Test
    public void logInFromPersonalCentre() {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.btn_login).performClick();
        // Clicking login only records an intent; replaying it gives UserLoginActivity the same
        // extras the centre sent.
        Intent intent = shadowOf(centre).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

        type(login, R.id.et_username, "seller01");
        type(login, R.id.et_password, "111111");
        login.findViewById(R.id.btn_login).performClick();
        // On a refused login the activity must stay open so the user can retry on the same screen.
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        // Only the password is retyped; the username "seller01" typed before stays in its field.
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, so the test polls for the screen finishing rather than
        // asserting at once; settle runs before the centre's views are read.
        AppTestRule.waitUntil(login::isFinishing);
        AppTestRule.settle();
        assertTrue(K3Application.getInstance().getUserManager().isLoggedIn());
        assertEquals(View.GONE, centre.findViewById(R.id.layout_login).getVisibility());
        assertEquals("seller01", text(centre, R.id.tv_user_name));

        // A fresh login screen built with no intent shows the last username, so the name outlives
        // the finished activity.
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("seller01", text(again, R.id.et_username));
    }

    /**
     * A logged-out tap that needs an account opens the login screen; once logged in it closes and
     * the same tap works.
     */
    @Test
    public void loggedOutTapOpensLogin() {
        // The follow button of the first product in the recommend header of the main list.
        MainActivity main = StartApp.launchToMain();
        View follow = header((XRecyclerView) main.findViewById(R.id.xRecyclerView), ProductRecommendLayout.class)
                .findViewById(R.id.productItemView_1).findViewById(R.id.tv_follow);
        follow.performClick();
        // With no one logged in, the tap starts the login screen instead of following.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        type(login, R.id.et_username, "13900000002");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        AppTestRule.waitUntil(login::isFinishing);
        // The same view is clicked again after login, and the expected toast shows the follow now
        // goes through.
        follow.performClick();
        waitToast("收藏成功");
    }
}
