/*
 * Contract the base activities and fragments call into: subscribe or unsubscribe listeners by
 * event key, track live activities, and report each resume and pause.
 */
package com.dralavo.ui.basic;

public interface ActivityHub {

    /**
     * 订阅事件
     *
     * @param eventKey 事件的名字
     */
    void subscribe(String eventKey, EventListener2 listener);

    /**
     * 取消订阅事件
     *
     * @param eventKey 事件的名字
     */
    void unsubscribe(String eventKey, EventListener2 listener);

    void addActivity(BaseActivity activity);

    void removeActivity(BaseActivity activity);

    void onActivityResumed();

    void onActivityPaused();


}
