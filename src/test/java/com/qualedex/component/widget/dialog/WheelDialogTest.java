/*
 * Robolectric test of WheelDialog with a five-item adapter and current item 4. Drawing the wheel
 * into a bitmap records which indexes getItemText is asked for. The ensure button is then clicked
 * to check that the given listener runs.
 */
package com.qualedex.component.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.qualedex.component.widget.R;
import com.qualedex.component.widget.wheel.adapter.WheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelDialogTest {

    /**
     * The wheel shows the given items around the given current one, and 确定 reaches the given
     * listener.
     */
    @Test
    public void showsItemsAroundCurrentAndCallsEnsure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> drawn = new ArrayList<>();
        // A one-element array, so the lambda can set the flag.
        final boolean[] ensured = new boolean[1];
        WheelDialog dialog = new WheelDialog(activity);
        dialog.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 5;
            }

            @Override
            public CharSequence getItemText(int index) {
                drawn.add(index);
                return "尺码 " + (35 + index);
            }
        });
        // Index 4 is the last of the five items, so no item follows it on the wheel.
        dialog.setCurrentItem(4);
        dialog.setEnsureListener(view -> ensured[0] = true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Draws onto a 360 by 400 bitmap. The expected requests are indexes 2, 3 and 4: the
        // current item and the two before it.
        dialog.findViewById(R.id.wheelview).draw(new Canvas(Bitmap.createBitmap(360, 400, Bitmap.Config.ARGB_8888)));
        // The list records requests in order, so this also checks that each index is asked for
        // once, from lowest to highest.
        assertEquals(Arrays.asList(2, 3, 4), drawn);
        dialog.findViewById(R.id.btn_ensure).performClick();
        assertTrue(ensured[0]);
    }
}
