/*
 * Lays out tag views from an adapter in wrapped rows, left to right, and starts a new row when the
 * next tag will not fit the padded width. setTags and setTagList wrap a list of strings in a
 * TagListAdapter. The first setAdapter call registers a data observer, so refreshTags runs again
 * on each change; it reuses, adds or removes child views to match the item count and wires each
 * click to its position. onMeasure groups the measured children into TagRow objects held in rows.
 * onLayout relies on that list to place each row and spreads the leftover width across the tags of
 * every row except the last.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.widget.adapter.ListItemHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description 标签云自定义视图
 */

public class TagCloudView extends ViewGroup {

    /**
     * Created once, and registered only with the first adapter that setAdapter keeps.
     */
    private AdapterDataObserver dataObserver;
    private BaseListAdapter<String> adapter;
    private OnTagClickListener tagClickListener;

    /**
     * Rebuilt on every measure pass and read by onLayout, so layout always follows the latest
     * measure.
     */
    private List<TagRow> rows = new ArrayList<>();
    private Random random = new Random();

    /**
     * Fallback spacings in pixels, converted with the screen density when the view is constructed.
     */
    private final float defaultHorizontalSpacing = dpToPx(8);
    private final float defaultVerticalSpacing = dpToPx(4);

    private int horizontalSpacing; //水平边距
    private int verticalSpacing; //垂直边距

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indexes 0 and 1 of the TagView styleable are read as horizontal and vertical spacing.
        // When they are absent, the 8dp and 4dp defaults apply, cut down to whole pixels.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, defStyleAttr);
        horizontalSpacing = (int) array.getDimension(0, defaultHorizontalSpacing);
        verticalSpacing = (int) array.getDimension(1, defaultVerticalSpacing);
        array.recycle();
    }

    /**
     * 刷新标签
     */
    private void refreshTags() {
        // With no adapter the existing children are kept as they are; an empty one removes them
        // all below.
        if (adapter == null) {
            return;
        }

        int childCount = getChildCount();
        int itemCount = adapter.getCount();

        // childCount大于数据ItemCount => 多余的childView去掉
        // childCount小于数据ItemCount => 缺少的childView补上
        // childCount等于数据ItemCount => 利用复用机制，重新填充数据
        if (childCount > itemCount) {
            // Surplus children are removed from the front. For example, with 5 children and 3
            // items, the first two go and the former children 2 to 4 are handed to getView as
            // items 0 to 2.
            int diff = childCount - itemCount;
            for (int i = 0; i < diff; i++) {
                removeViewAt(0);
            }

            for (int i = 0; i < itemCount; i++) {
                // A final copy of the index per item makes each click report its own position
                // rather than the loop's last value.
                final int position = i;
                // The view getView returns gets the click listener but is not added here, so only
                // the passed child stays in the layout.
                adapter.getView(i, getChildAt(i), this).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        } else if (childCount < itemCount) {
            // Existing children are rebound first, then new views are made with no view to reuse
            // and appended. For example, 2 children and 5 items rebinds 0 and 1 and adds 2 to 4.
            for (int i = 0; i < itemCount; i++) {
                View view;
                if (i < childCount) {
                    view = adapter.getView(i, getChildAt(i), this);
                } else {
                    view = adapter.getView(i, null, this);
                    addView(view);
                }

                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        } else {
            // When the counts match, every child is handed back to getView for rebinding, and no
            // view is added or removed.
            for (int i = 0; i < itemCount; i++) {
                final int position = i;
                adapter.getView(i, getChildAt(i), this).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cleared first, so repeated measure passes do not pile up stale rows.
        rows.clear();

        // The width comes from the spec size whatever its mode, so this view always takes the full
        // width it is offered.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int validWidth = selfWidth - getPaddingLeft() - getPaddingRight();


        TagRow tagRow = null;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // The first child always starts a row, even one wider than validWidth; TagRow caps its
            // used width.
            if (tagRow == null) {
                tagRow = new TagRow(validWidth, horizontalSpacing);
                tagRow.addView(child);
                rows.add(tagRow);
            } else {
                if (tagRow.canAddView(child)) {
                    tagRow.addView(child);
                } else {
                    tagRow = new TagRow(validWidth, horizontalSpacing);
                    tagRow.addView(child);
                    rows.add(tagRow);
                }

            }

            // Each iteration marks the current row as stretched, and the last child's row is
            // reset. As a result only the final row keeps its natural widths.
            tagRow.setStretch(true);

            if (childCount == i + 1) {
                tagRow.setStretch(false);
            }
        }

        int selfHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rows.size(); i++) {
            selfHeight += rows.get(i).rowHeight;
        }
        // Spacing goes only between rows. For example, 3 rows of 40px with 4px spacing gives 128px
        // plus padding. With no children the height is the padding alone.
        selfHeight += (Math.max(rows.size() - 1, 0) * verticalSpacing);

        // The height is computed from the rows alone; heightMeasureSpec is not applied to it.
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are not used; children are placed from this view's own padding.
        int left = getPaddingLeft(), top = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            TagRow row = rows.get(i);

            // layoutViews measures the children again at their stretched widths before placing
            // them.
            row.layoutViews(top, left);

            top += row.rowHeight;

            // Spacing goes only between rows, matching the height worked out in onMeasure.
            if (i != rows.size() - 1) {
                top += verticalSpacing;
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Child attributes from layout XML are read into plain ViewGroup layout params.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseListAdapter<String> adapter) {
        // Only the first adapter is kept. Later calls copy the items of the passed adapter into
        // the kept one, so the first adapter's settings, such as its random-colour flag, stay in
        // effect.
        if (this.adapter == null) {
            this.adapter = adapter;
            if (dataObserver == null) {
                dataObserver = new AdapterDataObserver();
                // Registering here makes every data-change notice from the kept adapter call
                // refreshTags.
                this.adapter.registerDataSetObserver(dataObserver);
            }

            refreshTags();
        } else {
            this.adapter.setItems(adapter.getItems());
        }
    }

    public void setTagList(List<String> tags) {
        setTags(tags, false);
    }

    /**
     * 根据字符串数组填充txt
     */
    public void setTags(List<String> tags, boolean autoColor) {
        // A new wrapper is made on each call, but past the first call only its items are used.
        TagListAdapter adapter = new TagListAdapter(getContext(), tags);
        adapter.setRandomColors(autoColor);
        setAdapter(adapter);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public String getTagText(int position) {
        // Returns an empty string when there is no adapter, the items are null, or the position is
        // at or past the end.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= position) {
            return "";
        }

        return adapter.getItem(position);
    }

    private final class TagListAdapter extends BaseListAdapter<String> {

        private boolean randomColors;

        public TagListAdapter(Context context, List<String> items) {
            super(context, items);
        }

        public void setRandomColors(boolean randomColors) {
            this.randomColors = randomColors;
        }

        @Override
        protected void convert(ListItemHolder holder, String item) {
            TextView itemView = (TextView) holder.getItemView();
            itemView.setText(item);
            if (randomColors) {
                // nextInt(9) yields 0 to 8. Values 0 to 4 pick one of five coloured styles and 5
                // to 8 fall to gray, so about 5 in 9 tags are coloured. A new pick is made each
                // time a tag is bound.
                int i = random.nextInt(9);
                applyTagStyle(context, itemView, item, i);
            } else {
                // Index 10 matches no case, so tags without random colours always get the gray
                // style.
                applyTagStyle(context, itemView, item, 10);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_keyword_item;
        }
    }

    /**
     * Static, so it can style any TextView by index. It also sets the text, which overwrites what
     * was set before.
     */
    public static void applyTagStyle(Context context, TextView itemView, String item, int tagIndex) {
        switch (tagIndex) {
            case 0:
                itemView.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                break;
            case 1:
                itemView.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                break;
            case 2:
                itemView.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                break;
            case 3:
                itemView.setBackgroundResource(R.drawable.bg_corner_green_border_white);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.green));
                break;
            case 4:
                itemView.setBackgroundResource(R.drawable.bg_corner_red_border_white);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            // Any index outside 0 to 4, negative ones included, gets the gray style.
            default:
                itemView.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                itemView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                break;
        }

        itemView.setText(item);
    }

    /**
     * 监听adapter变化
     */
    private final class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Each data change rebinds the children to match the adapter's new count.
            refreshTags();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * A single line of tags: it tracks the width used against the limit, the tallest child, and
     * whether leftover width is shared out at layout time.
     */
    private class TagRow {
        private List<View> views = new ArrayList<>();
        private int rowHeight; //一行中最大的view高度
        private int maxWidth; //最大宽度
        private int usedWidth; //已经使用的宽度
        private float spacing; //view之间的间隔
        /**
         * When true, layoutViews adds an equal share of the unused width to each view.
         */
        private boolean stretch;

        public TagRow(int maxWidth, float spacing) {
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }

        /**
         * 添加控件到一行中
         **/
        public void addView(View view) {
            // Widths are measured ones, so measureChild must have run first.
            int vw = view.getMeasuredWidth();
            int vh = view.getMeasuredHeight();

            if (views.size() == 0) {
                // A lone view wider than the row counts as exactly maxWidth, so the leftover width
                // is never negative.
                if (vw > maxWidth) {//总宽度裁剪
                    usedWidth = maxWidth;
                    rowHeight = vh;
                } else {
                    usedWidth = vw;
                    rowHeight = vh;
                }
            } else {
                // Each later view adds its width plus one spacing. For example, with spacing 8 and
                // widths 100 and then 120, usedWidth goes from 100 to 228.
                usedWidth += (vw + spacing);
                // The row's height is that of its tallest view.
                rowHeight = vh > rowHeight ? vh : rowHeight;
            }

            views.add(view);
        }

        /**
         * 判断view是否能添加到当前行中
         **/
        public boolean canAddView(View view) {

            // An empty row accepts any view, however wide.
            if (views.size() == 0) {
                return true;
            }

            // A view fits if its width is at most maxWidth minus usedWidth minus spacing. With
            // 300, 228 and 8, a 64px view fits and a 65px one does not.
            return !(view.getMeasuredWidth() > maxWidth - usedWidth - spacing);
        }

        /**
         * view布局
         **/
        public void layoutViews(int t, int l) {
            int addSpaceWidth = 0;

            if (stretch) {
                // The leftover is divided as integers. For example, 300 minus 228 over 2 views
                // makes each 36px wider, and any remainder pixels stay unused.
                addSpaceWidth = (maxWidth - usedWidth) / views.size();
            }

            for (View view : views) {
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();

                // Measuring exactly at the new width lets the child lay out its content to fit
                // before it is placed.
                view.measure(
                        MeasureSpec.makeMeasureSpec(w + addSpaceWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                );

                w = view.getMeasuredWidth();
                // Views are aligned to the row's top, and each keeps its own height rather than
                // the row height.
                view.layout(l, t, l + w, t + h);
                // Spacing is a float added to an int, so the compound assignment drops any
                // fraction.
                l += (w + spacing);
            }

        }

        public void setStretch(boolean stretch) {
            this.stretch = stretch;
        }
    }
}
