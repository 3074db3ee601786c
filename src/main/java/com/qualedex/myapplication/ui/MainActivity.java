/*
 * Hosts the home screen and a bottom bar of five tabs. Only the home tab stays in place: it holds
 * a HomeFragment and reloads it when tapped, while the other four each start their own activity.
 * Back presses are intercepted so the app exits only on a second press within three seconds.
 */
package com.qualedex.myapplication.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;
import com.qualedex.myapplication.ui.merchant.MerchantListActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;
import com.qualedex.myapplication.view.TabButtonView;

import java.util.List;

public class MainActivity extends BaseReceiverActivity {

    private TabButtonView tabHome;
    private TabButtonView tabNew;
    private TabButtonView tabCategory;
    private TabButtonView tabMerchant;
    private TabButtonView tabPersonal;
    private HomeFragment homeFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means there has
     * been none yet.
     */
    private long lastBackPressTime;

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main_alone);
        // The home fragment is added once on creation and stays for the whole activity (a recreated
        // activity keeps the one the fragment manager restores); the other tabs open separate
        // activities instead of swapping fragments.
        homeFragment = (HomeFragment) getFragmentManager().findFragmentById(R.id.content);
        if (homeFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            homeFragment = new HomeFragment();
            ft.add(R.id.content, homeFragment);
            ft.commit();
        }
        // 底部导航
        tabHome = (TabButtonView) findViewById(R.id.tab_home);
        tabNew = (TabButtonView) findViewById(R.id.tab_new);
        tabCategory = (TabButtonView) findViewById(R.id.tab_category);
        tabMerchant = (TabButtonView) findViewById(R.id.tab_merchant);
        tabPersonal = (TabButtonView) findViewById(R.id.tab_personal);
        tabHome.setTab("首页", R.drawable.tab_home_normal,
                R.drawable.tab_home_select);
        tabNew.setTab("今日新款", R.drawable.tab_new_normal,
                R.drawable.tab_new_select);
        tabCategory.setTab("全部商品", R.drawable.tab_category_normal,
                R.drawable.tab_category_select);
        tabMerchant.setTab("供货商家", R.drawable.tab_merchant_normal,
                R.drawable.tab_merchant_select);
        tabPersonal.setTab("我的", R.drawable.tab_mine_normal,
                R.drawable.tab_mine_select);

        // The home tab is the only one ever marked selected, since the other tabs leave this
        // activity rather than switch its content.
        tabHome.updateSelected(true);
        tabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeFragment != null) {
                    // Tapping the home tab, which is already showing, reloads its data instead of
                    // switching views.
                    homeFragment.refresh();
                }
            }
        });
        tabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the other tabs starts a new activity over this one, so the home fragment
                // stays alive underneath.
                MainActivity.this.startActivity(new Intent(activity,
                        ProductListNewActivity.class));
            }
        });
        tabCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(activity,
                        ProductListActivity.class));
            }
        });
        tabMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(activity,
                        MerchantListActivity.class));
            }
        });
        tabPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(activity,
                        PersonalCenterActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onReceiveAction(String action) {

    }

    @Override
    protected void collectActions(List<String> list) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first press, 0 is replaced by Long.MAX_VALUE so the check below cannot pass,
            // because that value is far more than 3000 from the current time.
            if (lastBackPressTime == 0) {
                lastBackPressTime = Long.MAX_VALUE;
            }

            // a second back press within three seconds exits the app
            if (Math.abs(lastBackPressTime - System.currentTimeMillis()) < 3000) {
                K3Application.getInstance().exit();
            } else {
                // Example: a first press at time t stores t and shows the hint; a second press at
                // t + 2000 gives 2000 < 3000 and exits, while one at t + 4000 stores the new time
                // and shows the hint again.
                lastBackPressTime = System.currentTimeMillis();
                showToast("亲，再按一次退出系统!");
            }
            // The back key is always consumed, so the default back handling never finishes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
