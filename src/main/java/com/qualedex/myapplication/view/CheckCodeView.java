/*
 * The code exists only as the view's text, so checking input means comparing it with getText().
 * The constructor fills in the first code.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * 本地图形验证码：显示 4 位随机字母数字，refreshCode 换一个
 */
public class CheckCodeView extends TextView {

    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();

    public CheckCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshCode();
    }

    public void refreshCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        setText(sb);
    }
}
