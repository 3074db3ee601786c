/*
 * Shows messages in two tabs, unread and read, filled from a single server request. initView
 * creates two MessageFragment pages with types 1 and 2 and wires them to a ViewPager and a tab
 * strip. After that, afterInit sends MessageListRequest. On success, each message is sorted by its
 * read flag and each list goes to its fragment through showMessages. A failed request shows its
 * message text as a toast.
 */
package com.qualedex.myapplication.ui.message;

import android.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.MessageListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MessageManageActivity
 * @Description: 消息管理
 */
public class MessageManageActivity extends BaseActivity {

    /**
     * Tab labels by index: 0 is the unread tab and 1 is the read tab. They must stay in the same
     * order as the fragments added in initView.
     */
    private static final String[] TITLES = {
            "未读消息", "已读消息",
    };

    private MessageFragment unreadFragment;
    private MessageFragment readFragment;
    private PagerSlidingTabStrip tabStrip;
    private FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void initTitle() {
      setTitleLayout("消息管理");
    }

    @Override
    protected void initView() {
        // 设置视图
        setContentView(R.layout.activity_message_manage);

        // The order of this list sets the page order, so unread is page 0 and read is page 1,
        // matching TITLES.
        List<Fragment> fragments = new ArrayList<Fragment>();
        unreadFragment = MessageFragment.newInstance(1);
        fragments.add(unreadFragment);
        readFragment = MessageFragment.newInstance(2);
        fragments.add(readFragment);

        // 实例化ViewPagerAdapter
        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragments, TITLES);
        // The adapter's own page listener does nothing. Page changes reach the adapter through the
        // tab strip listener further down.
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        // 实例化ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // The screen opens on the unread tab.
        viewPager.setCurrentItem(0);

        // 实例化TabStrip
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        // The tab strip reports page changes, and only onPageSelected does any work: it passes the
        // position to the adapter.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
        loadMessages();
    }

    private void loadMessages() {
        MessageListRequest messageRequest = new MessageListRequest();
        messageRequest.setCallback(new BaseCallback<Group<Message>>() {
            @Override
            public void onSuccess(Group<Message> group) {
                List<Message> messages = group.getList();
                List<Message> unreadMessage = new ArrayList<>();
                List<Message> readMessage = new ArrayList<>();
                // Each message goes into exactly one list, keeping its original order. For
                // example, with three messages where only the second is read, unread gets the
                // first and third and read gets the second.
                for (int i=0,size=messages.size();i<size;i++) {
                    Message m = messages.get(i);
                    if (m.isRead()) {
                        readMessage.add(m);
                    } else {
                        unreadMessage.add(m);
                    }
                }
                // Both fragments were created in initView, which runs before afterInit so
                // these fields are set.
                unreadFragment.showMessages(unreadMessage);
                readFragment.showMessages(readMessage);
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
        // The callback above runs when the request completes. Until then both tabs keep whatever
        // rows they had before.
        messageRequest.send(this);
    }

}
