package com.qualedex.component.app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in the order they were created; FrameActivity adds and removes
 * itself.
 */
public final class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    /**
     * Oldest first, so the last entry is the current activity. Only the synchronized methods touch
     * the list, so this object's lock guards it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity created last that is still open; null when none is.
     */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open activity, the newest first.
     */
    public synchronized void finishAll() {
        // Walking from the end keeps the lower indexes valid even if an entry removes itself
        // during the loop.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }
}
