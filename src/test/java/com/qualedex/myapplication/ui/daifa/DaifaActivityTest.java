/*
 * Tests of DaifaActivity's three tabs: a provider list, a declaration and a process page. The tabs
 * are held in a ViewPager through a FragmentStatePagerAdapter and switched by radio buttons.
 * assertShows takes a supplier of the view, so it can fetch the view again while content loads.
 * Screens.row and texts find a list row by its text and read the texts under an id. The h2000dp
 * qualifier gives every test a screen 2000dp tall.
 */
package com.qualedex.myapplication.ui.daifa;

import static com.qualedex.myapplication.Screens.assertShows;
import static com.qualedex.myapplication.Screens.row;
import static com.qualedex.myapplication.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.common.TextActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DaifaActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * One answer fills the providers list (with its amounts), the declaration tab and the process tab.
     */
    @Test
    public void providersDeclarationAndProcessFromOneAnswer() {
        DaifaActivity activity = Robolectric.buildActivity(DaifaActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // The fragment's view is fetched through a lambda, because it may not exist until the data
        // arrives.
        assertShows(() -> adapter.getFragments().get(0).getView(), R.id.tv_title, "四季青代发中心", "站西鞋城代发", "荷花池一件代发");
        View first = row(adapter.getFragments().get(0).getView(), "四季青代发中心");
        // texts returns every text under the id, and get(0) takes the first.
        assertEquals(Arrays.asList("服务费：￥3元/双", "诚信保证金：¥ 5元"),
                Arrays.asList(texts(first, R.id.tv_service_money).get(0), texts(first, R.id.tv_baozhen).get(0)));

        ((RadioButton) activity.findViewById(R.id.rb_2)).setChecked(true);
        assertShows(() -> adapter.getFragments().get(1).getView(), R.id.tv_content,
                "本平台代发服务商均经过实名认证，代发过程中产生的纠纷由双方自行协商。");
        ((RadioButton) activity.findViewById(R.id.rb_3)).setChecked(true);
        // Checking rb_3 moves the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
        assertShows(() -> adapter.getFragments().get(2).getView(), R.id.tv_content,
                "1. 选择代发商并联系客服；\n\n2. 提交订单并支付代发费；\n\n3. 代发商拿货发货。");
    }

    /**
     * HTML that reaches a text tab after its view is built is still shown when that view is built
     * again (the fragment detached and attached).
     */
    @Test
    public void textTabsKeepLaterHtmlWhenTheirViewIsRebuilt() {
        DaifaActivity activity = Robolectric.buildActivity(DaifaActivity.class).setup().get();
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) activity
                .findViewById(R.id.viewPager)).getAdapter();
        ((RadioButton) activity.findViewById(R.id.rb_3)).setChecked(true);
        // Waits for the third page and its data before the later HTML is set.
        AppTestRule.settle();
        ((DaifaStatementFragment) adapter.getFragments().get(1)).setHtmlContent("<p>申明已更新。</p>");
        ((DaifaProcessFragment) adapter.getFragments().get(2)).setHtmlContent("<p>流程已更新。</p>");

        // subList(1, 3) picks the declaration and process fragments. Each detach and attach,
        // committed with commitNow, rebuilds that fragment's view at once.
        for (Fragment fragment : adapter.getFragments().subList(1, 3)) {
            activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
        assertEquals(Arrays.asList("申明已更新。", "流程已更新。"), Arrays.asList(
                texts(adapter.getFragments().get(1).getView(), R.id.tv_content).get(0),
                texts(adapter.getFragments().get(2).getView(), R.id.tv_content).get(0)));
    }

    /**
     * A provider's rate, promise and terms each open the text page, which shows the HTML as text.
     */
    @Test
    public void ratePromiseAndTermsOpenTextPage() {
        DaifaActivity activity = Robolectric.buildActivity(DaifaActivity.class).setup().get();
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) activity
                .findViewById(R.id.viewPager)).getAdapter();
        assertShows(() -> adapter.getFragments().get(0).getView(), R.id.tv_title, "四季青代发中心", "站西鞋城代发", "荷花池一件代发");
        View row = row(adapter.getFragments().get(0).getView(), "站西鞋城代发");

        // btn_contacts_daifa opens the promise text for this provider row.
        row.findViewById(R.id.btn_contacts_daifa).performClick();
        Intent promise = shadowOf(activity).getNextStartedActivity();
        assertEquals("服务承诺", promise.getStringExtra("text_title"));
        assertEquals("<p>48小时内发货。</p>", promise.getStringExtra("text_content"));
        row.findViewById(R.id.btn_explain).performClick();
        assertEquals("<p>次品包退。</p>", shadowOf(activity).getNextStartedActivity().getStringExtra("text_content"));
        row.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("快递费率", rate.getStringExtra("text_title"));
        assertEquals(TextActivity.class.getName(), rate.getComponent().getClassName());

        // A text page built from the rate intent shows the HTML as plain text.
        final TextActivity page = Robolectric.buildActivity(TextActivity.class, rate).setup().get();
        assertShows(() -> page.findViewById(android.R.id.content), R.id.tv_content, "代发费每单2元。");
    }
}
