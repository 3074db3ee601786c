/*
 * Shows three fragments in a ViewPager, a Daifa list and two HTML text pages, with a RadioGroup
 * selecting the page. One DaifaListRequest for page 1 fills all three: the declaration and help
 * HTML go to the text fragments and the whole group goes to the list fragment. The fragments are
 * created before the views so the adapter and the request callback reach the same instances.
 * Activity results are passed on to the fragment currently shown.
 */
package com.qualedex.myapplication.ui.daifa;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.DaifaGroup;
import com.qualedex.myapplication.request.DaifaListRequest;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DaifaActivity extends BaseActivity implements BaseFragment.FragmentCallback {

    /**
     * Titles are index-matched to the fragments added in initView(), so both lists must keep the
     * same order.
     */
    private static final String[] tabTitles = new String[]{"代发服务商", "代发申明", "代发流程"};

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;

    private DaifaListFragment listFragment;
    private DaifaStatementFragment statementFragment;
    private DaifaProcessFragment processFragment;

    @Override
    protected void initTitle() {
        setTitleLayout("一件代发");
    }

    @Override
    protected void initParams() {
        // The fragments are created here because initView() adds them to the adapter and
        // loadDaifaGroup() writes into them.
        listFragment = new DaifaListFragment();
        statementFragment = new DaifaStatementFragment();
        processFragment = new DaifaProcessFragment();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_daifa);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(statementFragment);
        fragments.add(processFragment);
        // The adapter gets the fragment list and tabTitles as parallel arrays, so index i in one
        // must describe index i in the other.
        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragments, tabTitles);
        // The page listener is empty, and nothing here checks a radio button when the user swipes;
        // only the RadioGroup drives the pager, not the reverse.
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to one fixed pager index; any other id is ignored.
                switch (checkedId) {
                    case R.id.rb_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
        loadDaifaGroup();
    }

    private void loadDaifaGroup() {
        // Same request class and argument shape that DaifaListFragment uses, but fixed to page 1,
        // so the first list page arrives together with the two HTML texts.
        DaifaListRequest request = new DaifaListRequest(1, "", "");
        // A loading indicator spans the request from onStart to onFinish; errors only show a
        // toast, leaving all three pages as they were.
        request.setCallback(new BaseCallback<DaifaGroup>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(DaifaGroup group) {
                // The text fragments store the HTML, so this works whether or not their views have
                // been built yet.
                statementFragment.setHtmlContent(group.getDeclaration());
                processFragment.setHtmlContent(group.getHelp());
                listFragment.showDaifaGroup(group);
            }
        });
        request.send(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The target is looked up by the pager's current index in the adapter's list, so a result
        // goes to whichever page is visible when it arrives.
        pagerAdapter.getFragments().get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
