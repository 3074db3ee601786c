/*
 * Drives the app under Robolectric from its launcher activity to the main screen and prints what
 * that screen's home list shows. launchToMain starts the launch intent's activity, feeds a granted
 * result back for any permission request, and waits until the filter menu cache is filled. It then
 * starts the activities the splash opened, paging through and closing the guide when there is a
 * second one, and waits until the home list has rows, banners and keywords. The static `open` list
 * links start, which adds controllers, to closeFinished, which destroys the finished ones. run
 * launches twice in one process, with two back presses in between.
 */
package com.qualedex.myapplication;

import static com.qualedex.myapplication.Screens.header;
import static com.qualedex.myapplication.Screens.loadMore;
import static com.qualedex.myapplication.Screens.rowCount;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualedex.component.app.activity.ActivityStackManager;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.view.ProductRecommendLayout;
import com.qualedex.myapplication.view.TagCloudView;
import com.qualedex.myapplication.view.TagGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StubServer;

/**
 * Runs the app as a user starts it: the stand-in server, then the launcher activity named in the
 * manifest, with the permissions it asks for granted, until the main screen; prints the screens
 * passed and what the home page shows, for a first launch (through the guide) and a later one.
 * Not a test (its name does not end in Test): run it with {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * AppTestRule also sets the default CookieHandler back to null after each test, so a
     * NextRequest left armed does not leak into the next run.
     */
    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * Controllers of every activity start() created, in start order; launchToMain clears it, and
     * closeFinished drops the ones it destroys.
     */
    private static final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /**
     * Stays false unless run sets it, so launchToMain called from another class prints no per-step
     * lines.
     */
    private static boolean verbose;

    @Test
    public void run() {
        verbose = true;
        // The value ensureStarted returns is printed as it is.
        System.out.println("[start] stand-in server at " + StubServer.ensureStarted());
        System.out.println("[start] first launch");
        MainActivity main = launchToMain();
        print(main);
        // Only ACTION_DOWN events are sent to the main screen, one per pass; no ACTION_UP follows.
        for (int i = 0; i < 2; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // Destroys what the back presses finished before the current activity is read, so the line
        // below reflects the screens still open.
        closeFinished();
        System.out.println("[start] back pressed twice: app left, open screens: "
                + name(ActivityStackManager.getInstance().getCurrentActivity()));
        System.out.println("[start] later launch");
        // The same process and storage as the first launch, so if the splash now opens a single
        // activity, the guide branch is skipped.
        print(launchToMain());
    }

    /**
     * Starts the activity of the package's launch intent, grants the permissions it asks for,
     * waits out the splash and, on a first launch, pages through the guide and closes it.
     * Returns the main screen, with the home page loaded.
     */
    public static MainActivity launchToMain() {
        Application app = RuntimeEnvironment.getApplication();
        open.clear();
        // Robolectric answers this from the manifest's launcher entry, so the app's real first
        // activity is started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        // Taking this intent here also removes it from the queue, so the loop below never sees the
        // permission request. Permissions are granted before the result is delivered, so the
        // splash finds them held when it handles RESULT_OK.
        Intent ask = shadowOf(app).getNextStartedActivity();
        if (ask != null) {
            log("[start]   asked for " + String.join(", ", ask.getStringArrayExtra("permissions")) + ": granted");
            shadowOf(app).grantPermissions(ask.getStringArrayExtra("permissions"));
            shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, null);
        }
        // the splash's requests answered (settle alone can miss a reply still being parsed)
        AppTestRule.settle();
        final FilterMenuCache cache = K3Application.getInstance().getDataManager();
        // The loop ends only when the categories and both filter menus are non-null, that is, when
        // all three of the splash's answers are stored.
        AppTestRule.waitUntil(() -> cache.getCategories() != null && cache.getProductFilterMenu() != null
                && cache.getMerchantFilterMenu() != null);
        // Runs the main-looper tasks due within the next 2000 ms, so anything the splash posted
        // with a delay in that span has run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // what the splash opened, the top one first
        List<Intent> opened = new ArrayList<>();
        // Drains every intent started so far; add(0, …) stores them in the reverse of the order
        // they are drained.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(0, next);
        }
        // If nothing was started, get(0) throws; if the first intent is not MainActivity, the cast
        // throws.
        MainActivity main = (MainActivity) start(opened.get(0));
        if (opened.size() > 1) {
            Activity guide = start(opened.get(1));
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
            // Starts at page 1 because page 0 is already shown, and idles after each step so the
            // page's fragment is created; with 3 pages this sets 1 and then 2.
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int last = pager.getAdapter().getCount() - 1;
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // this finds the last page's fragment by its position.
            guide.getFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + last)
                    .getView().findViewById(R.id.btn_close).performClick();
            log("[start]   " + name(guide) + ": " + (last + 1) + " pages paged through, "
                    + (guide.isFinishing() ? "closed" : "not closed"));
        }
        AppTestRule.settle();
        final XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        // Keeps waiting until the list holds a data row, the banner header has an adapter and the
        // keyword cloud has at least one child view.
        AppTestRule.waitUntil(() -> rowCount(list) > 0 && header(list, ImageViewFlow.class).getAdapter() != null
                && header(list, TagCloudView.class).getChildCount() > 0);
        // Destroys the splash and the guide if they finished, leaving only the live screens in
        // `open`.
        closeFinished();
        return main;
    }

    /**
     * Resolves the activity class from the intent's component name; setup() takes it through
     * create, start and resume. A name that does not load becomes an AssertionError.
     */
    private static Activity start(Intent intent) {
        log("[start]   -> " + intent.getComponent().getShortClassName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            open.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    /**
     * Destroys the activities that finished, as the system does.
     */
    private static void closeFinished() {
        // The explicit iterator lets entries be removed while the list is walked; pause, stop and
        // destroy follow the lifecycle order.
        for (Iterator<ActivityController<? extends Activity>> it = open.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    private static void print(MainActivity main) {
        System.out.println("[start] screen reached: " + name(ActivityStackManager.getInstance().getCurrentActivity()));
        XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xRecyclerView);
        ImageViewFlow banner = header(list, ImageViewFlow.class);
        System.out.println("[home]  banners: " + banner.getAdapter().getCount()
                + (banner.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        // The tiles' adapter sits on the TagGridView's first child, which is cast to RecyclerView.
        TagGridView.TagAdapter tiles = (TagGridView.TagAdapter) ((RecyclerView) header(list, TagGridView.class).getChildAt(0)).getAdapter();
        List<String> tileNames = new ArrayList<>();
        for (TagGridView.Tag tag : tiles.getItems()) {
            tileNames.add(tag.text);
        }
        System.out.println("[home]  tiles: " + tileNames.size() + " " + tileNames);
        TagCloudView cloud = header(list, TagCloudView.class);
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < cloud.getChildCount(); i++) {
            keywords.add(cloud.getTagText(i));
        }
        System.out.println("[home]  hot keywords: " + keywords.size() + " " + keywords);
        ProductRecommendLayout recommend = header(list, ProductRecommendLayout.class);
        List<String> recommended = new ArrayList<>();
        // The names are read from all eight slots even when the block is hidden, but they are
        // printed only when it is visible.
        int[] slots = {R.id.productItemView_1, R.id.productItemView_2, R.id.productItemView_3, R.id.productItemView_4,
                R.id.productItemView_5, R.id.productItemView_6, R.id.productItemView_7, R.id.productItemView_8};
        for (int slot : slots) {
            recommended.add(((TextView) recommend.findViewById(slot).findViewById(R.id.tv_name)).getText().toString());
        }
        System.out.println("[home]  recommended products: " + (recommend.getVisibility() == View.VISIBLE ? recommended.size() + " " + recommended : "hidden"));
        // rowCount excludes the header and footer rows, so only data rows are counted.
        System.out.println("[home]  product grid: " + rowCount(list) + " products, more on scrolling down: "
                + (loadMore(list).getVisibility() == View.VISIBLE ? "yes" : "no"));
    }

    private static String name(Activity activity) {
        // A null activity prints as "none".
        return activity == null ? "none" : activity.getClass().getSimpleName();
    }
}
