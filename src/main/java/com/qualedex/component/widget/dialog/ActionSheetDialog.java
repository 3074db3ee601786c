/*
 * Shows a list of tappable text rows anchored to the bottom of the screen, with an optional title
 * and a cancel row that dismisses the dialog. Callers queue rows with addItem and may set a title
 * before the dialog is first shown. onCreate then inflates the layout, applies the stored title
 * and builds one TextView per queued row. Rows are built only inside onCreate, so rows added after
 * the first show are not displayed.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualedex.component.widget.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends Dialog {

    /**
     * Queued rows in insertion order; created on the first addItem, so it stays null when no row
     * was added.
     */
    private List<ActionSheetItem> items;

    /**
     * Screen metrics captured once in the constructor; buildItems uses the height to cap the
     * scrolling list.
     */
    private DisplayMetrics displayMetrics;
    private ScrollView scrollView;
    private LinearLayout itemsLayout;
    private TextView titleView;
    private CharSequence title;
    private TextView cancelView;

    /**
     * Set only once the title view exists and holds a non-empty title; buildItems reads it to pick
     * row backgrounds.
     */
    private boolean hasTitle = false;

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialog);

        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_actionsheet);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        titleView = (TextView) findViewById(R.id.actionsheet_title);
        scrollView = (ScrollView) findViewById(R.id.actionsheet_scrollView);
        itemsLayout = (LinearLayout) findViewById(R.id.actionsheet_items);
        cancelView = (TextView) findViewById(R.id.actionsheet_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Applies a title set before the views existed. It must run before buildItems so that
        // hasTitle is settled when backgrounds are chosen.
        setTitle(title);
        buildItems();
    }

    @Override
    public void setTitle(int titleId) {
        this.title = getContext().getResources().getString(titleId);
        // Before onCreate the view is null, so only the resolved text is stored and onCreate
        // applies it later; an empty string leaves the view unchanged.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            hasTitle = true;
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // A null or empty title does not hide or clear a title already shown; it is only stored.
        if (titleView != null && !TextUtils.isEmpty(this.title)) {
            hasTitle = true;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * A null color falls back to blue when the row is built; rows are numbered by insertion order,
     * starting at 0.
     */
    public void addItem(String text, TextColor color,
            OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new ActionSheetItem(text, color, listener));
    }

    private void buildItems() {
        if (items == null || items.size() <= 0) {
            return;
        }

        int itemsLength = items.size();
        // With six or more rows the scroll area is fixed at half the screen height, e.g. 960 px on
        // a 1920 px tall screen, so longer lists scroll instead of growing.
        if (itemsLength >= 6) {
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = displayMetrics.heightPixels / 2;
            scrollView.setLayoutParams(params);
        }

        for (int i = 0; i < itemsLength; i++) {
            final ActionSheetItem item = items.get(i);
            String strItem = item.text;
            TextColor color = item.color;
            final OnItemClickListener listener = item.listener;
            final TextView textView = new TextView(getContext());
            textView.setTag(i);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // With a title, no row gets the top background and the last row gets the bottom one.
            // Without a title, a single row takes the top background because i == 0 is tested
            // first.
            if (hasTitle) {
                if (i >= 0 && i < itemsLength - 1) {
                    textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                }
            } else {
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                } else if (i < itemsLength - 1) {
                    textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                }
            }


            if (color == null) {
                textView.setTextColor(Color.parseColor(TextColor.Blue
                        .getHex()));
            } else {
                textView.setTextColor(Color.parseColor(color.getHex()));
            }

            // Converts 45 dp to pixels with rounding: at density 2.0, 45 * 2 + 0.5 = 90.5,
            // truncated to 90 px.
            float scale = getContext().getResources().getDisplayMetrics().density;
            int height = (int) (45 * scale + 0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            textView.setLayoutParams(params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row index set above, so the listener receives the row's
                    // position in items; the dialog is dismissed after the listener returns.
                    int index = (Integer) v.getTag();
                    listener.onItemClick(index);
                    dismiss();
                }
            });
            itemsLayout.addView(textView);
        }
    }

    /**
     * Row text colors; each hex string is passed to Color.parseColor when a row is built.
     */
    public enum TextColor {
        /**
         * 灰色
         */
        Gray("#4C4C4C"),
        /**
         * 蓝色
         */
        Blue("#037BFF"),
        /**
         * 红色
         */
        Red("#FD4A2E");

        private String hex;

        private TextColor(String hex) {
            this.hex = hex;
        }

        public String getHex() {
            return hex;
        }
    }

    public class ActionSheetItem {
        String text;
        TextColor color;
        OnItemClickListener listener;

        public ActionSheetItem(String text, TextColor color,
                OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
