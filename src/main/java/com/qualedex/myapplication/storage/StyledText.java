/*
 * Collects text through of and append, then build turns it into a CharSequence in which each run
 * between '<' and '>' gets the set color and the markers themselves are dropped.
 */
package com.qualedex.myapplication.storage;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 带颜色标记的文字：&lt;与&gt;之间的文字显示为设置的颜色，标记本身不显示
 */
public class StyledText {

    private final StringBuilder source;
    /**
     * Read only in build, so setColor can come before or after append. Without setColor it stays
     * 0.
     */
    private int color;

    private StyledText(String text) {
        source = new StringBuilder(text);
    }

    public static StyledText of(String text) {
        return new StyledText(text);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void append(String text) {
        source.append(text);
    }

    public CharSequence build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = -1;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // A '<' records where the colored run starts in the output. A second '<' before any
            // '>' just moves that start.
            if (c == '<') {
                start = builder.length();
            } else if (c == '>' && start >= 0) {
                // An empty pair "<>" adds no span. A '<' never closed leaves the text after it
                // uncolored.
                if (builder.length() > start) {
                    builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = -1;
            } else {
                builder.append(c);
            }
        }
        return builder;
    }
}
