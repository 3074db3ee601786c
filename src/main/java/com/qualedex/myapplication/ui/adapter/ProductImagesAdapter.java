/*
 * Loads product image URLs into image views that fill the screen width, and stretches each to keep
 * the picture's aspect ratio. The first time a position is bound, the view starts as a square the
 * width of the screen. A Glide listener then derives the real height from the loaded drawable and
 * records the view size in imageSizes under that position. Later binds at the same position apply
 * the recorded size up front and load without a listener. imageSizes is shared between bindItem
 * and those asynchronous callbacks, and entries are only ever added, never removed.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ProductImagesAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Read once in the constructor, then used as both width and height for a position that has not
     * been measured yet.
     */
    private int screenWidth;

    /**
     * Keyed by holder position; each value is the measured view size, padding included.
     */
    private Map<Integer, ImageSize> imageSizes;

    public ProductImagesAdapter(Context context) {
        super(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        imageSizes = new HashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_product_images;
    }

    @Override
    protected void bindItem(final RecyclerViewHolder holder, final String url) {
        // Captured at bind time, so the listener records the size under this position even if it
        // fires after the holder has been rebound elsewhere.
        final int position = holder.getPosition();
        final ImageView imageView = (ImageView) holder.getConvertView();
        // FIT_XY stretches the drawable to the view bounds, so the height set on the layout params
        // alone decides the shown proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imageSizes.containsKey(position)) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            ImageSize imageSize = imageSizes.get(position);
            // The layout params object is changed in place, before Glide starts, so the view takes
            // its recorded size with no listener or re-measure.
            layoutParams.width = imageSize.width;
            layoutParams.height = imageSize.height;
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.global_default)
                    .error(R.drawable.global_default)
                    .into(imageView);
        } else {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Placeholder size before the image is known. For example, a 1080-px-wide screen gives
            // a 1080×1080 slot.
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;

            // 图片加载完成后按宽度等比计算高度并记录尺寸
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                         Target<GlideDrawable> target,
                                         boolean isFromMemoryCache, boolean isFirstResource) {
                            if (imageView == null) {
                                return false;
                            }
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams vp = imageView.getLayoutParams();
                            // Height scales with the content width. Example: view width 1080, no
                            // padding, image 800×600 gives a scale of 1.35, so the height is
                            // round(600 × 1.35) = 810, plus top and bottom padding.
                            int imageWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            float scale = (float) imageWidth / ((float) resource.getIntrinsicWidth());
                            int imageHeight = Math.round(resource.getIntrinsicHeight() * scale);
                            vp.height = imageHeight + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            imageView.setLayoutParams(vp);
                            imageView.setImageDrawable(resource);
                            // Stores the view size. A rebind at this position takes the first
                            // branch and skips measuring.
                            imageSizes.put(position, new ImageSize(vp.width, vp.height));
                            // Returning false leaves Glide to finish its normal delivery to the
                            // target after this listener has resized the view.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable as usual.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.global_default)
                    .error(R.drawable.global_default)
                    .into(imageView);
        }
    }

    /**
     * Pixel width and height of an item view, padding included, kept per position.
     */
    class ImageSize {
        int width;
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
