/*
 * Tests the update check started by the settings screen's update button. The server's version
 * answer decides the result. A newer version shows UpdateDialogFragment under the tag
 * updateFragment, the same or an older version only shows a toast, and a forced update shows a
 * dialog without cancel. Accepting the update downloads the APK behind a progress dialog and
 * starts an install intent. StubServer.upgrade changes one field of the version answer before the
 * check, and two tests check the flow after the settings screen is stopped or recreated.
 */
package com.qualedex.myapplication.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The server's newer version opens the dialog with its change log; "update" downloads the APK
     * with a progress dialog and hands it to the installer.
     */
    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = checkFromSettings();

        UpdateDialogFragment dialog = updateDialog(activity);
        View view = dialog.getView();
        assertEquals("有新版本：1.0.1", ((TextView) view.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.tv_dialog_message)).getText().toString().contains("修复已知问题"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_dialog_negative).getVisibility());

        view.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The download runs after the click returns, so the test waits for a started activity. It
        // peeks so the intent stays in the queue for the checks below.
        AppTestRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install intent's URI must hold 4 << 20 bytes, 4 × 1,048,576 =
        // 4,194,304. By then the progress dialog is no longer showing.
        assertEquals(4 << 20, new File(install.getData().getPath()).length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The same version, or an older one, is no update: the user is told the app is up to date.
     */
    @Test
    public void sameOrOlderVersionIsUpToDate() {
        // Codes "1" and "0" cover the same and the older version; each pass checks from a new
        // settings screen.
        for (String versionCode : new String[]{"1", "0"}) {
            StubServer.upgrade("version_code", versionCode);
            Activity activity = checkFromSettings();

            assertEquals("当前版本是最新版。", ShadowToast.getTextOfLatestToast());
            // Without an update, no dialog fragment is added.
            assertNull(activity.getFragmentManager().findFragmentByTag("updateFragment"));
        }
    }

    /**
     * A forced update has no cancel button and its dialog cannot be cancelled.
     */
    @Test
    public void forcedUpdateCannotBeCancelled() {
        StubServer.upgrade("force_update", "1");
        UpdateDialogFragment dialog = updateDialog(checkFromSettings());

        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_dialog_negative).getVisibility());
        assertFalse(dialog.isCancelable());
        // Both the fragment's flag and the shown dialog's own flag are checked, so neither back
        // nor a touch outside can dismiss it.
        assertFalse(shadowOf(dialog.getDialog()).isCancelable());
    }

    /**
     * The answer reaches a settings screen the user has left (its state saved); the dialog is
     * shown when the user comes back.
     */
    @Test
    public void newerVersionAfterLeavingIsShownOnReturn() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.btn_update).performClick();
        // The state is saved before the answer is delivered, so the answer arrives after
        // onSaveInstanceState, when committing a fragment transaction would normally throw. The
        // dialog must still appear once the screen resumes.
        controller.pause().stop().saveInstanceState(new Bundle());
        AppTestRule.settle();

        controller.restart().start().resume();
        assertEquals("有新版本：1.0.1", ((TextView) updateDialog(controller.get()).getView()
                .findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    /**
     * After a rotation the dialog's "update" still downloads the APK and hands it to the installer.
     */
    @Test
    public void updateAfterRotationIsDownloaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.btn_update).performClick();
        AppTestRule.settle();

        // recreate destroys and rebuilds the activity as a configuration change does. The dialog
        // found on the new instance must still start the download there.
        Activity rotated = controller.recreate().get();
        updateDialog(rotated).getView().findViewById(R.id.btn_dialog_positive).performClick();
        AppTestRule.waitUntil(() -> shadowOf(rotated).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(rotated).getNextStartedActivity().getType());
    }

    /**
     * Opens settings, taps update and lets the check's request and answer finish before returning
     * the screen.
     */
    private static Activity checkFromSettings() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_update).performClick();
        AppTestRule.settle();
        return activity;
    }

    /**
     * Finds the update dialog by its tag and fails unless its dialog is showing.
     */
    private static UpdateDialogFragment updateDialog(Activity activity) {
        UpdateDialogFragment dialog = (UpdateDialogFragment) activity.getFragmentManager().findFragmentByTag("updateFragment");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }
}
