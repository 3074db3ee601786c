/*
 * A full-screen pager over the image URLs passed in. Each page creates an ImageView on demand,
 * asks ImageLoader to display its URL, and removes the view when the pager drops the page. The
 * pager opens at the given position.
 */
package com.qualedex.myapplication.ui.common;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片预览：全屏左右滑动查看图片（"image_urls"，从 "position" 开始）
 */
public class ImagePreviewActivity extends BaseActivity {

    private ArrayList<String> imageUrls;
    private int position;
    private ViewPager viewPager;

    @Override
    protected void initParams() {
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        // A missing list becomes empty, so the pager shows no pages instead of failing on null.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // Defaults to the first image.
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        // The pager is built in code and set as the whole content, so there is no layout file or
        // view id.
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is created for each page. The pager keeps only pages near the
                // current one and removes the rest through destroyItem.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // This position parameter hides the field: it is the page being built, not the
                // start page.
                ImageLoader.display(container.getContext(), imageView, imageUrls.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view == object;
            }
        });
        // Set after the adapter so the pages exist. ViewPager clamps an out-of-range value to the
        // valid pages.
        viewPager.setCurrentItem(position);
    }
}
