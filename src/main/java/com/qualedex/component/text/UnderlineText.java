/*
 * Wraps text in a SpannableString and underlines chosen ranges through chained calls, then returns
 * the styled text.
 */
package com.qualedex.component.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

public class UnderlineText {

    private SpannableString spannable;

    public static UnderlineText of(CharSequence str) {
        return new UnderlineText(str);
    }

    private UnderlineText(CharSequence str) {
        spannable = new SpannableString(str);
    }

    public UnderlineText setUnderline(int start, int end) {
        UnderlineSpan span = new UnderlineSpan();
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from being underlined; for
        // example, setUnderline(0, 4) on "Read more" underlines "Read". Bounds outside the text
        // throw IndexOutOfBoundsException.
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence getText() {
        return spannable;
    }
}
