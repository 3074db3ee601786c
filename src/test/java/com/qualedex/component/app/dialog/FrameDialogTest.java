/*
 * Robolectric test that a LoadingDialog shown in a real activity is displayed, with the message
 * set before show appearing in its tips_msg view.
 */
package com.qualedex.component.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.dialog.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameDialogTest {

    /**
     * AppTestRule starts the stub server before each test and clears the app's static singletons
     * after it.
     */
    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** A dialog built on FrameDialog inflates its layout and shows a message set before show. */
    @Test
    public void showsSubclassLayoutWithMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在加载");
        dialog.show();
        // Runs the pending main-thread work before the assertions read the dialog's state.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.tips_msg)).getText().toString());
    }
}
