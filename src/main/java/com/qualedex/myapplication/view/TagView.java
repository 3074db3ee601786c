/*
 * Arranges string tags as child views that flow left to right and wrap onto new rows, with the
 * children built and styled by an adapter. Each public setter builds one of five private adapters,
 * each choosing a row layout and a color rule. setAdapter keeps only the first adapter it receives
 * and registers a DataObserver, so each onChanged call reruns updateChildViews. onMeasure and
 * onLayout walk the children with the same wrap test, and clicks are reported through
 * OnTagClickListener with the row index each child was bound to.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.widget.adapter.ListItemHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseListAdapter;

import java.util.List;
import java.util.Random;

public class TagView extends ViewGroup {
    /**
     * Shared by RandomColorTagAdapter and KeywordTagAdapter to draw style indices 0 to 8 each time
     * they bind a row.
     */
    private Random random = new Random();

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instance field initializers run after super returns and before this body, so the dp defaults
     * already hold pixel values when the two getDimension calls use them as fallbacks. Indices 0
     * and 1 are the first two entries of the TagView styleable, read as horizontal then vertical
     * spacing and truncated to int.
     */
    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagView, defStyle, defStyle);
        horizontalSpacing = (int) array.getDimension(0, defaultHorizontalSpacing);
        verticalSpacing = (int) array.getDimension(1, defaultVerticalSpacing);
        array.recycle();
    }

    /**
     * Uses the display metrics to convert density-independent pixels to pixels. It is called from
     * field initializers, which works because getResources is usable once the ViewGroup
     * constructor has returned.
     */
    public float dpToPx(float dp){
        Resources resources=this.getResources();
        DisplayMetrics dm=resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    /**
     * 8dp converts to whole pixels only in the constructor, where it is cast to int. At density 2.0, this
     * gives 16px.
     */
    private final float defaultHorizontalSpacing = dpToPx(8);
    /**
     * The 4dp default gap between rows becomes 8px at density 2.0.
     */
    private final float defaultVerticalSpacing = dpToPx(4);

    /**
     * Pixel gaps between tags in a row and between rows, set once in the constructor and read by
     * both onMeasure and onLayout.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Only the first adapter passed to setAdapter is stored here; later calls just copy their
     * items into it.
     */
    private BaseListAdapter<String> adapter;
    /**
     * Created and registered at most once, with the first adapter, so data changes on that adapter
     * call updateChildViews.
     */
    private DataObserver observer;

    /**
     * Rebinds children to adapter rows so that child i always shows row i and reports position i
     * when clicked. An absent adapter returns early and leaves existing children unchanged; an
     * empty one removes them all.
     */
    private void updateChildViews() {
        if (adapter == null) {
            return;
        }

        int childSize = getChildCount();
        int adapterSize = adapter.getCount();
        if (childSize > adapterSize) {
            // Surplus children are removed from the front, at index 0 each time. For example, 5
            // children and 3 rows remove the first 2, and the 3 left, formerly at indices 2 to 4,
            // are rebound to rows 0 to 2.
            int delCount = childSize - adapterSize;
            for (int i = 0; i < delCount; i++) {
                removeViewAt(0);
            }
            for (int i = 0; i < adapterSize; i++) {
                // In the rebind branches the view returned by getView is not added to the group,
                // and the click listener goes on that returned view; only the growth branch adds
                // views.
                View view = adapter.getView(i, getChildAt(i), this);
                // The index is copied into a final local so each listener keeps its own row. The
                // listener field is read at click time, so a listener set after binding still
                // receives clicks.
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        } else if (childSize < adapterSize) {
            // Existing children are rebound first, then a view is created for each extra row and
            // appended, so child order follows row order. For example, 2 children and 4 rows
            // rebind rows 0 and 1 and add views for rows 2 and 3.
            for (int i = 0; i < adapterSize; i++) {
                View view;
                if (i < childSize) {
                    view = adapter.getView(i, getChildAt(i), this);
                } else {
                    view = adapter.getView(i, null, this);
                    addView(view);
                }
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        } else {
            // With equal counts, each child is only rebound to its own row.
            for (int i = 0; i < adapterSize; i++) {
                View view = adapter.getView(i, getChildAt(i), this);
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = 0;
        int paddingW;
        int paddingH;
        int childM;
        int w;
        int h;
        // resolveSize(0, spec) returns the spec size when the width mode is EXACTLY, and that
        // value is both the wrap limit and the measured width.
        specSize = resolveSize(specSize, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int lx = paddingLeft;
        int ly = paddingTop;
        int maxH = 0;

        // Measure each child and wrap to a new row when it does not fit the width.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            paddingW = paddingLeft + paddingRight;
            paddingH = paddingTop + paddingBottom;
            // Each child gets the parent's specs minus the padding, so a match_parent child is
            // measured to the inner width.
            childM = getChildMeasureSpec(widthMeasureSpec, paddingW, lp.width);
            h = getChildMeasureSpec(heightMeasureSpec, paddingH, lp.height);
            child.measure(childM, h);
            h = child.getMeasuredHeight();
            w = child.getMeasuredWidth();
            maxH = Math.max(h, maxH);
            // A child wraps when its right edge plus the right padding passes the width. For
            // example, with width 300, padding 10, spacing 16 and children 120 wide, the first two
            // end at 130 and 266. The third would reach 412, which exceeds 300, so it starts a new
            // row at x 10.
            if ((lx + w + paddingRight) > specSize) {
                lx = paddingLeft;
                // The row advance uses the tallest child so far plus verticalSpacing, as onLayout
                // does.
                ly = ly + maxH + verticalSpacing;
                maxH = h;
            }
            // lx ends one spacing past the last child, but the wrap test adds only paddingRight,
            // so the trailing gap never forces a wrap.
            lx = lx + w + horizontalSpacing;
        }

        // The total height is the top padding and each finished row with its spacing (all held in
        // ly), plus the last row's maxH and the bottom padding. With no children it is just the
        // vertical padding before resolveSize fits it to the height spec.
        int heightSize = ly + maxH + paddingBottom;
        heightSize = resolveSize(heightSize, heightMeasureSpec);

        setMeasuredDimension(specSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates given to child.layout are relative to this view, so only the width r - l
        // matters; it plays the role specSize had in onMeasure.
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int lx = paddingLeft;
        int ly = paddingTop;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // GONE children are skipped entirely: they are neither placed nor counted toward row
            // width or height here.
            if (child.getVisibility() != GONE) {
                maxH = Math.max(h, maxH);
                if ((lx + w + paddingRight) > width) {
                    ly = ly + maxH + verticalSpacing;
                    lx = paddingLeft;
                    maxH = h;
                }
                // Each child is placed at its measured size and top-aligned within its row.
                child.layout(lx, ly, lx + w, ly + h);
                lx += w + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * ViewGroup.LayoutParams built from XML read only layout_width and layout_height, so margins
     * declared on children are not applied.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * The raw BaseListAdapter is stored unchecked as BaseListAdapter<String>, and the argument
     * must not be null, since both branches dereference it. The first call registers the observer
     * and builds children at once. Later calls keep the first adapter's layout and styling and
     * pass on only the items, so setMerchantTagList after setTagList still uses the keyword layout
     * and styling.
     */
    public void setAdapter(BaseListAdapter adapter) {
        if (this.adapter == null) {
            this.adapter = adapter;
            if (observer == null) {
                observer = new DataObserver();
                this.adapter.registerDataSetObserver(observer);
            }
            updateChildViews();
        } else {
            // Keep the first adapter and only hand it the new data.
            this.adapter.setItems(adapter.getItems());
        }
    }

    /**
     * Plain keyword tags: with random off, every item gets the gray default style.
     */
    public void setTagList(List<String> tags) {
        setTags(tags, false);
    }

    public void setRandomColorTagList(List<String> tags) {
        setAdapter(new RandomColorTagAdapter(getContext(), tags));
    }

    /**
     * The flag is set before setAdapter, so the first bind in updateChildViews already uses it.
     */
    public void setTags(List<String> tags, boolean random) {
        KeywordTagAdapter adapter = new KeywordTagAdapter(getContext(), tags);
        adapter.setRandomColor(random);
        setAdapter(adapter);
    }

    public void setMerchantTagList(List<String> tags) {
        setAdapter(new MerchantTagAdapter(getContext(), tags));
    }

    public void setProductTagList(List<String> tags) {
        setAdapter(new ProductTagAdapter(getContext(), tags));
    }

    public void setProductSizeTagList(List<String> tags) {
        setAdapter(new ProductSizeTagAdapter(getContext(), tags));
    }


    /**
     * randomColor stays true here, so each bind draws an index from 0 to 8. Indices 0 to 4 give
     * five distinct styles, while 5 to 8 fall to the gray default, about 4 tags in 9. A new index
     * is drawn on every convert call, so an item's style can change when it is rebound.
     */
    private final class RandomColorTagAdapter extends BaseListAdapter<String> {
        private boolean randomColor = true;

        public RandomColorTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_tag_item;
        }

        @Override
        protected void convert(ListItemHolder holder, String item) {
            TextView tview = (TextView) holder.getItemView();
            tview.setText(item);
            if (randomColor) {
                int type = random.nextInt(9);
                applyTagStyle(context, tview, item, type);
            } else {
                applyTagStyle(context, tview, item, 10);
            }
        }
    }

    /**
     * Differs from RandomColorTagAdapter in its layout and in random styling being off unless
     * setRandomColor(true) is called; otherwise index 10 selects gray.
     */
    private final class KeywordTagAdapter extends BaseListAdapter<String> {
        private boolean randomColor;

        public KeywordTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        public void setRandomColor(boolean random) {
            this.randomColor = random;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_keyword_item;
        }

        @Override
        protected void convert(ListItemHolder holder, String item) {
            TextView tview = (TextView) holder.getItemView();
            tview.setText(item);
            if (randomColor) {
                int type = random.nextInt(9);
                applyTagStyle(context, tview, item, type);
            } else {
                applyTagStyle(context, tview, item, 10);
            }
        }
    }

    /**
     * Both the text and the style come from applyStatusStyle, which maps three fixed labels to
     * colored styles and everything else to gray.
     */
    private final class ProductTagAdapter extends BaseListAdapter<String> {
        public ProductTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_list_tag_item;
        }

        @Override
        protected void convert(ListItemHolder holder, String item) {
            TextView tview = (TextView) holder.getItemView();
            applyStatusStyle(context, tview, item);
        }
    }

    /**
     * Both the text and the style come from applyMerchantTypeStyle, keyed on three fixed
     * merchant-type labels.
     */
    private final class MerchantTagAdapter extends BaseListAdapter<String> {
        public MerchantTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_list_tag_item;
        }

        @Override
        protected void convert(ListItemHolder holder, String item) {
            TextView tview = (TextView) holder.getItemView();
            applyMerchantTypeStyle(context, tview, item);
        }
    }

    /**
     * The first row gets style 2, the last row style 1 and the rest gray. A one-item list gets
     * style 2 because the position-0 test runs first.
     */
    private final class ProductSizeTagAdapter extends BaseListAdapter<String> {
        public ProductSizeTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_tag_item;
        }

        @Override
        protected void convert(ListItemHolder holder, String item) {
            TextView tview = (TextView) holder.getItemView();
            if (holder.getPosition() == 0) {
                applyTagStyle(context, tview, item, 2);
            } else if (holder.getPosition() == getItems().size() - 1) {
                applyTagStyle(context, tview, item, 1);
            } else {
                applyTagStyle(context, tview, item, 10);
            }
        }
    }

    /**
     * Only onChanged rebuilds children; onInvalidated keeps the default behavior and leaves the
     * children as they are.
     */
    private final class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            updateChildViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * tagIndex values 0 to 4 each pick their own background drawable and text color. Any other
     * value, such as the 10 the adapters pass for plain tags, falls to the gray pair. The text is
     * set last in every case.
     */
    public static void applyTagStyle(Context context, TextView tview, String item, int tagIndex) {
        switch (tagIndex) {
            case 0: {
                tview.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                break;
            }

            case 1: {
                tview.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                break;
            }

            case 2: {
                tview.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.blue));
                break;
            }

            case 3: {
                tview.setBackgroundResource(R.drawable.bg_corner_green_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.green));
                break;
            }

            case 4: {
                tview.setBackgroundResource(R.drawable.bg_corner_red_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            }
            default:
                tview.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.gray));
                break;
        }
        tview.setText(item);
    }

    public static void applyStatusStyle(Context context, TextView tview, String item) {
        // The empty check has to come first, because a switch on a null String throws
        // NullPointerException. Null or empty items get gray and return before setText, so the
        // TextView keeps whatever text it had.
        if (TextUtils.isEmpty(item)) {
            tview.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
            tview.setTextColor(ContextCompat.getColor(context, R.color.gray));
            return;
        }

        // The match is exact: any label other than the three cases, including one with extra
        // spaces, gets gray.
        switch (item) {
            case "退": {
                tview.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                break;
            }
            case "换": {
                tview.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                break;
            }
            case "新款": {
                tview.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.blue));
                break;
            }
            default:
                tview.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.gray));
                break;
        }
        tview.setText(item);
    }

    /**
     * Same structure as applyStatusStyle with different labels; null or empty input likewise gets
     * gray and returns without setting text.
     */
    public static void applyMerchantTypeStyle(Context context, TextView tview, String item) {
        if (TextUtils.isEmpty(item)) {
            tview.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
            tview.setTextColor(ContextCompat.getColor(context, R.color.gray));
            return;
        }

        switch (item) {
            case "金牌厂家": {
                tview.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                break;
            }
            case "经销代理": {
                tview.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                break;
            }
            case "厂家直销": {
                tview.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.blue));
                break;
            }
            default:
                tview.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                tview.setTextColor(ContextCompat.getColor(context, R.color.gray));
                break;
        }
        tview.setText(item);
    }

    /**
     * Read when a tag is clicked rather than when it is bound, so replacing it takes effect for
     * children already bound; while it is null, clicks do nothing.
     */
    private OnTagClickListener onTagClickListener;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * position is the adapter row index captured when updateChildViews last bound the clicked
     * child.
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
