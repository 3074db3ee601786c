/*
 * Logs in as seller01, opens the message management screen and checks how one load of messages is
 * split across the pager's two tabs. Screens helpers handle the login, find a view by its text and
 * read the texts of a list's rows. AppTestRule.settle runs after the activity is built and again
 * after the tab switch, so the load and the fragment work are done before any list is read.
 */
package com.qualedex.myapplication.ui.message;

import static com.qualedex.myapplication.Screens.find;
import static com.qualedex.myapplication.Screens.login;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * 消息管理 as seller01, whose messages are two unread and one read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManageActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /** One request fills both tabs: unread and read messages apart, each in the server's order. */
    @Test
    public void splitsMessagesIntoUnreadAndReadTabs() {
        // The login comes before the activity is built, so the screen's request is already made
        // for seller01.
        login("seller01", "123456");
        MessageManageActivity activity = Robolectric.buildActivity(MessageManageActivity.class).setup().get();
        AppTestRule.settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

        // Page 0 is the unread tab; its two rows keep the order the server sent them in.
        assertEquals(Arrays.asList("欢迎使用，您的账号已通过审核。", "您关注的温岭红星鞋厂上新了3款商品。"), contents(pager, 0));

        // The tab is chosen by clicking its title in the indicator rather than by setting the
        // pager's item, so the check that page 1 is now current also covers the indicator's link
        // to the pager.
        find(activity.findViewById(R.id.indicator), "已读消息").performClick();
        AppTestRule.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("平台五一放假通知。"), contents(pager, 1));
    }

    /**
     * Takes the page's fragment from the adapter's own fragment list rather than from the pager's
     * children, and returns the tv_content texts of that fragment's list, one per row in row
     * order.
     */
    private List<String> contents(ViewPager pager, int page) {
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getFragments().get(page).getView();
        return texts(view.findViewById(R.id.xRecyclerView), R.id.tv_content);
    }
}
