package com.qualedex.myapplication.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * 文字样式：对一段文字的某个区间设置字体大小比例
 */
public class SpannableBuilder {

    private SpannableString text;

    private SpannableBuilder(String text) {
        setText(text);
    }

    /**
     * of is the only way to build one.
     */
    public static SpannableBuilder of(String text) {
        return new SpannableBuilder(text);
    }

    /**
     * Replaces the text; the sizes set before are dropped with it.
     */
    public void setText(String text) {
        this.text = new SpannableString(text);
    }

    /**
     * Scales the characters from start (inclusive) to end (exclusive).
     */
    public void setRelativeSize(float proportion, int start, int end) {
        // start and end must lie within the text; proportion 1.5 draws those characters at 150%
        // size.
        text.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableString getText() {
        return text;
    }
}
