/*
 * A bitmap-less drawable that only draws the inner drawable it holds. At first that is the
 * global_default resource in a fixed 550 by 550 box, and later whatever setDrawable hands it. Its
 * own bounds are kept equal to the inner drawable's, so whatever measures it reserves matching
 * space.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qualedex.myapplication.R;

public class PlaceholderDrawable extends BitmapDrawable {

    private Drawable drawable;

    public PlaceholderDrawable(Context context) {
        super();
        setBounds(createBounds(context));
        drawable = context.getResources().getDrawable(R.drawable.global_default);
        drawable.setBounds(createBounds(context));
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Both bounds are reset to the intrinsic size, so callers wanting another size must set
        // bounds after this call.
        setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    private Rect createBounds(Context context) {
        return new Rect(0, 0, 550, 550);
    }
}
