/*
 * Supplies images to Html's ImageGetter callback for a TextView. Each URL gets a
 * PlaceholderDrawable straight away, and Glide loads the real image into it in the background.
 * When the image arrives, ImageTarget swaps it into the placeholder, shrinks it to the screen
 * width if needed, and re-sets the TextView's text so the span is measured again.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qualedex.component.phone.DisplayUtils;

public class HtmlImageGetter implements Html.ImageGetter {

    private TextView textView;
    private Context context;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Drawable getDrawable(String url) {
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(context);
        // The span keeps the returned placeholder, so the finished load has to update that same
        // object in place instead of returning a new drawable.
        Glide.with(context).load(url).into(new ImageTarget(placeholderDrawable));
        return placeholderDrawable;
    }

    private class ImageTarget extends SimpleTarget<GlideDrawable> {

        PlaceholderDrawable placeholderDrawable;

        public ImageTarget(PlaceholderDrawable drawable) {
            placeholderDrawable = drawable;
        }

        @Override
        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
            int windowWidth = DisplayUtils.getScreenWidth(context);
            int drawWidth = drawable.getIntrinsicWidth();
            int drawHeight = drawable.getIntrinsicHeight();

            // setDrawable sizes both to the intrinsic size, so the bounds are set after it.
            placeholderDrawable.setDrawable(drawable);
            // Images narrower than the screen keep their intrinsic size; wider ones are fitted to
            // the screen width with the aspect ratio kept. For example, 2000x1000 on a 1080-wide
            // screen gives 1080x540. The height is multiplied before dividing so the integer ratio
            // is not truncated.
            if (drawWidth < windowWidth) {
                drawable.setBounds(0, 0, drawWidth, drawHeight);
            } else {
                drawable.setBounds(0, 0, windowWidth, windowWidth * drawHeight / drawWidth);
            }
            // Spans measure the placeholder, not the inner image, so its bounds must match the
            // scaled image.
            placeholderDrawable.setBounds(drawable.getBounds());
            // Setting the same text again makes the TextView lay out and draw with the
            // placeholder's new bounds.
            textView.setText(textView.getText());
        }
    }
}
