/*
 * ViewPager that turns a list of image URLs into one ImageView page each through
 * ImagePagerAdapter. When autoScroll is on, it advances itself by posting flowRunnable, which
 * reposts itself every timeSpan ms until stopFlow. The flowing flag keeps a single chain of posts
 * alive, and the height is always derived from the measured width and whRatio.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qualedex.component.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一页一张图片，自动滚动时每隔 timeSpan 毫秒翻到下一页，最后一页之后回到第一页
 */
public class ImageViewFlow extends ViewPager {

    private final List<String> urls = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private boolean autoScroll = true;
    private boolean flowing;
    private int timeSpan = 3000;
    private float whRatio = 2f; // 宽高比
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * With 3 images at page 2, the next page is (2 + 1) % 3 = 0. With fewer than two images it
     * only reposts, so the chain keeps running.
     */
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % urls.size());
            }
            // timeSpan is read on each repost, so setTimeSpan takes effect from the next step.
            postDelayed(this, timeSpan);
        }
    };

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public ImageViewFlow(Context context) {
        this(context, null);
    }

    public ImageViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示这组图片（从第一张开始），自动滚动时开始轮播
     */
    public void setData(List<String> list) {
        urls.clear();
        urls.addAll(list);
        // A new adapter on each call restarts at page 0. urls is a copy, so later changes to the
        // caller's list are not shown.
        setAdapter(new ImagePagerAdapter());
        // If a flow is already running, startFlow does nothing and the existing schedule
        // continues.
        if (autoScroll) {
            startFlow();
        }
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setAutoScroll(boolean autoScroll) {
        // Turning this off does not stop a running flow; only stopFlow removes the pending post.
        this.autoScroll = autoScroll;
    }

    public void startFlow() {
        if (autoScroll && !flowing) {
            flowing = true;
            postDelayed(flowRunnable, timeSpan);
        }
    }

    public void stopFlow() {
        flowing = false;
        removeCallbacks(flowRunnable);
    }

    public void setWHRatio(float whRatio) {
        this.whRatio = whRatio;
    }

    /**
     * 图片缩放方式，取值同 android:scaleType（0 matrix，1 fitXY，... 6 centerCrop，7 centerInside）
     */
    public void setScaleType(int scaleType) {
        // The int is an ImageView.ScaleType ordinal, and a value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException. It applies only to pages created afterwards.
        this.scaleType = ImageView.ScaleType.values()[scaleType];
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 高度 = 宽度 / 宽高比
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored: width 1080 with whRatio 2 gives exactly 540.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width / whRatio), MeasureSpec.EXACTLY));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(scaleType);
            ImageLoader.display(getContext(), imageView, urls.get(position));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // parent is always null, and the page position serves as both position and
                        // id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
