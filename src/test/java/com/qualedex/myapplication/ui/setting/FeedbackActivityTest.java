/*
 * Checks the feedback screen's submit: with text and a mobile number both reach the server, a
 * thanks toast shows and the screen finishes; with no text only a hint shows, nothing is sent and
 * the screen stays open. Records are read from StubServer.records("feedback").
 */
package com.qualedex.myapplication.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * The text and the mobile number reach the server; the screen thanks and closes.
     */
    @Test
    public void feedbackIsSent() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("商品图片加载慢");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000009");

        // settle lets the request and its answer finish before the record and the toast are read.
        activity.findViewById(R.id.btn_submit).performClick();
        AppTestRule.settle();

        JSONArray records = StubServer.records("feedback");
        // The last record is taken, so records from earlier sends do not matter.
        JSONObject sent = records.getJSONObject(records.size() - 1);
        assertEquals("商品图片加载慢", sent.getString("content"));
        assertEquals("13800000009", sent.getString("mobile"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * An empty text is refused before anything is sent, and the screen stays open.
     */
    @Test
    public void emptyFeedbackIsRefused() {
        // Only the mobile number is filled; the content field stays empty.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000009");

        activity.findViewById(R.id.btn_submit).performClick();
        AppTestRule.settle();

        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        // No feedback record at all shows the empty text was refused before any request went out.
        assertTrue(StubServer.records("feedback").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
