/*
 * Hub that delegates event subscription to an EventBus and activity tracking to an ActivityStack,
 * both injected through setters by UiManager, and counts resumed activities. The setters must run
 * before any subscribe or add call, since those use the fields directly.
 */
package com.dralavo.ui.basic;

import android.content.Context;

import com.dralavo.commonutil.util.Logger;

/**
 * ActivityHub的典型实现
 */
public class DefaultActivityHub implements ActivityHub {

    ActivityStack activityStack;
    EventBus eventBus;
    /**
     * Incremented on each resume and decremented on each pause, so it equals resumes minus pauses,
     * and is logged at debug level.
     */
    private int resumeCount = 0;


    @Override
    public void subscribe(String eventKey, EventListener2 listener) {
        eventBus.subscribe(eventKey, listener);
    }

    @Override
    public void unsubscribe(String eventKey, EventListener2 listener) {
        eventBus.unsubscribe(eventKey, listener);
    }

    @Override
    public void addActivity(BaseActivity activity) {
        activityStack.addActivity(activity);
    }

    @Override
    public void removeActivity(BaseActivity activity) {
        activityStack.removeActivity(activity);
    }

    @Override
    public void onActivityResumed() {
        resumeCount++;
        Logger.logDebug((Object) ("activityOnResume: " + resumeCount));
    }

    @Override
    public void onActivityPaused() {
        resumeCount--;
        Logger.logDebug((Object) ("activityOnPause: " + resumeCount));
    }

    public void setActivityStack(ActivityStack activityStack) {
        this.activityStack = activityStack;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void init(Context context) {
    }

}
