package com.qualedex.myapplication.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.StartApp;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.request.LoginRequest;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.view.ProductRecommendLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Logs a seed user in through the real LoginRequest, as the login screen does.
     */
    public static void loginAs(String username, String password) {
        LoginRequest request = new LoginRequest(username, password);
        request.setCallback(new BaseCallback<User>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }

            @Override
            public void onSuccess(User user) {
                K3Application.getInstance().getUserManager().login(user);
            }
        });
        request.send("test");
        AppTestRule.waitUntil(() -> K3Application.getInstance().getUserManager().isLoggedIn());
    }

    /** Waits for the toast that ends a request (settle alone can return before the answer is handled). */
    public static void waitToast(String text) {
        AppTestRule.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logInFromPersonalCentre() {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.btn_login).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

        type(login, R.id.et_username, "seller01");
        type(login, R.id.et_password, "111111");
        login.findViewById(R.id.btn_login).performClick();
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        AppTestRule.waitUntil(login::isFinishing);
        AppTestRule.settle();
        assertTrue(K3Application.getInstance().getUserManager().isLoggedIn());
        assertEquals(View.GONE, centre.findViewById(R.id.layout_login).getVisibility());
        assertEquals("seller01", text(centre, R.id.tv_user_name));

        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("seller01", text(again, R.id.et_username));
    }

    /**
     * A logged-out tap that needs an account opens the login screen; once logged in it closes and
     * the same tap works.
     */
    @Test
    public void loggedOutTapOpensLogin() {
        MainActivity main = StartApp.launchToMain();
        View follow = StartApp.header((XRecyclerView) main.findViewById(R.id.xRecyclerView), ProductRecommendLayout.class)
                .findViewById(R.id.productItemView_1).findViewById(R.id.tv_follow);
        follow.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        type(login, R.id.et_username, "13900000002");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        AppTestRule.waitUntil(login::isFinishing);
        follow.performClick();
        waitToast("收藏成功");
    }
}
