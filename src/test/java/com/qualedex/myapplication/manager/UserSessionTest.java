/*
 * Logs a hand-built user in through UserSession and checks the push alias and the logout
 * broadcast. The alias is bound only once a user is logged in and a push client id has been passed
 * to syncPushAlias. Logout, through K3Application, clears the session and the alias and sends a
 * state-change broadcast.
 */
package com.qualedex.myapplication.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Login keeps the user and binds the push alias once the push client id is known; logout
     * unbinds it, forgets the user (also in storage) and tells the screens.
     */
    @Test
    public void loginAndLogout() {
        K3Application app = K3Application.getInstance();
        UserSession session = app.getUserManager();
        User user = new User();
        user.setUser_id("1001");
        user.setUsername("seller01");

        session.login(user);
        // The client id arrives after login, so binding the alias here relies on the user already
        // being kept.
        app.getNotificationHelper().syncPushAlias("client-1");

        assertTrue(session.isLoggedIn());
        assertEquals("seller01", session.getUsername());
        // The alias is the user's id, not the username.
        assertEquals("1001", PushManager.getInstance().getAlias());

        app.logout();

        assertFalse(session.isLoggedIn());
        assertNull(session.getUser());
        assertNull(PushManager.getInstance().getAlias());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier broadcasts from login do not affect the
        // result.
        assertEquals("com.lgmsahre.k3.state_changed", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
