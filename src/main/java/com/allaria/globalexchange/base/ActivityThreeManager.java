/*
 * Keeps one shared list of Activity instances that screens add themselves to and remove themselves
 * from, so a flow can close them together. getInstance lazily creates the single manager, and add,
 * remove and finishAll are synchronized on it. finishAll acts only when exactly three activities
 * are registered.
 */
package com.allaria.globalexchange.base;

import android.app.Activity;

import com.allaria.globalexchange.utils.DebugLog;

import java.util.LinkedList;
import java.util.List;

public class ActivityThreeManager {
    private static ActivityThreeManager instance;
    public List<Activity> activityList = new LinkedList<Activity>();


    public static ActivityThreeManager getInstance() {
        if (instance == null)
            instance = new ActivityThreeManager();
        return instance;
    }

    // add Activity
    public synchronized void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        try {
            // Removes the activity passed in; one not in the list leaves the list unchanged.
            activityList.remove(activity);
        } catch (Exception e) {

        }
    }

    // 遍历所有Activity并finish
    public synchronized void finishAll() {
        try {
            // Only a list of exactly three triggers the close; with two or four entries this does
            // nothing and the list is kept as it is.
            if (activityList.size() == 3) {
                for (Activity activity : activityList) {
                    if (activity != null && !activity.isFinishing())
                        activity.finish();
                }
                activityList.clear();
            }
        } catch (Exception e) {
            DebugLog.d("finishAll " + e.getMessage());
        }
    }
}
