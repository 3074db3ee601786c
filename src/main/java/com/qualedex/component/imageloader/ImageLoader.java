package com.qualedex.component.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from URLs into image views through Glide.
 */
public final class ImageLoader {

    public static void display(Context context, ImageView imageView, String url) {
        // Glide ties the load to the context's lifecycle and drops any earlier load into the same
        // view.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the picture at the given size in pixels.
     */
    public static void display(Context context, ImageView imageView, String url, int width, int height) {
        // Decodes at width x height pixels instead of the view's own size.
        Glide.with(context).load(url).override(width, height).into(imageView);
    }

    /**
     * Loads the picture at the given size, showing the placeholder until it arrives.
     */
    public static void display(Context context, ImageView imageView, String url, int width, int height,
                               int placeholderRes) {
        Glide.with(context).load(url).override(width, height).placeholder(placeholderRes).into(imageView);
    }

    /**
     * Shows the level through the image level of the view's drawable (a level-list picks the
     * picture).
     */
    public static void displayLevel(Context context, ImageView imageView, int level) {
        // Only the level changes; the view must already hold a level-list drawable for a different
        // picture to show.
        imageView.setImageLevel(level);
    }
}
