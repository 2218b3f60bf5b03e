/*
 * Holds activities in the order they were added; remove drops the first entry equal to the given
 * activity.
 */
package com.dralavo.ui.basic;

import java.util.ArrayList;

public class ActivityStack {
    private ArrayList<BaseActivity> activities = new ArrayList<>();


    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

}
