/*
 * Base activity whose onCreate joins the shared hub, wraps subclass content in a base layout
 * holding an AppActionbar, binds views with ButterKnife, configures status bar and action bar from
 * a flag word, runs the init hooks and subscribes to the keys from its EventKeys annotation.
 * onDestroy releases bindings and status bar, leaves the hub and drops the subscriptions. Resume
 * and pause are reported to the hub, and a LoadingView is created on first show. Subclasses supply
 * a layout id or view and the loading view, and may override the empty hooks.
 */
package com.dralavo.ui.basic;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import lib.base.ui.R;
import lib.base.ui.annotation.EventKeys;
import app.device.DeviceUtil;

/**
 * 基类Activity
 * 1. 基础配置
 * 2. 生命周期: init(Listener, View, Data)
 * 3. 状态栏
 * 4. 处理Actionbar
 * 5. 处理加载LoadingView
 */
public abstract class BaseActivity extends AppCompatActivity implements EventListener2 {
    /**
     * 状态栏管理器
     */
    protected ImmersionBar statusBar;

    /**
     * 切换加载全局提示
     */
    protected LoadingView loadingView;

    private Unbinder butterKnifeUnbinder;

    private FrameLayout contentLayout;

    private AppActionbar actionBar;

    /**
     * Taken from UiManager at the start of onCreate and set to null at the end of onDestroy;
     * onPause and onResume call it directly, so they rely on onCreate having run.
     */
    ActivityHub activityHub;

    private View contentView;

    /**
     * Flag word after normalizeFlags: bit 2 shows the action bar, 8 its bottom line, 0x20 is
     * passed to fitsSystemWindows, 0x80 selects dark status bar font, 0x200 installs the back
     * icon.
     */
    private int configFlags = 0;

    /**
     * Reads keys from the EventKeys annotation on the runtime subclass; a class without it, or any
     * failure while reading, yields an empty array, so nothing is subscribed.
     */
    private String[] getEventKeys() {
        String[] eventKeys = new String[0];
        try {
            EventKeys annotation = getClass().getAnnotation(EventKeys.class);
            if (annotation != null) {
                eventKeys = annotation.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventKeys;
    }

    private void initContentView() {
        int rootLayout = getRootLayoutId();
        // A positive layout id wins, otherwise createContentView is tried, and on that path it
        // runs twice. If neither gives content, no base layout is set and actionBar stays null.
        if (rootLayout > 0 || createContentView() != null) {
            setContentView(R.layout.base_activity);
            contentLayout = findViewById(R.id.act_base_content_layout);
            actionBar = findViewById(R.id.act_base_action_bar);
            if (rootLayout > 0) {
                // inflate with a parent attaches the layout to contentLayout and returns that
                // parent, so contentView here is the container, not the layout root.
                contentView = LayoutInflater.from(this).inflate(getRootLayoutId(), contentLayout);
            } else {
                contentView = createContentView();
                if (contentView != null) {
                    contentLayout.addView(contentView);
                }
            }
        }
    }

    private void initStatusBar() {
        configFlags = getDefaultFlags();
        configFlags = normalizeFlags(configFlags);
        // Each feature is one bit of the normalized word; the default 682 is 0x200|0x80|0x20|8|2,
        // so all five are on.
        boolean containActionBar = (0 != (configFlags & 2));
        boolean containSwipeLayout = (0 != (configFlags & 0x20));
        boolean darkStatusBar = (0 != (configFlags & 0x80));
        boolean containBottomLine = (0 != (configFlags & 8));
        boolean containSubBar = (0 != (configFlags & 0x200));

        if (actionBar != null) {
            if (containActionBar) {
                actionBar.setVisibility(View.VISIBLE);
                actionBar.setBottomLineVisible(containBottomLine);
            } else {
                actionBar.setVisibility(View.GONE);
            }
            actionBar.setSubActionBar(containSubBar);
        }

        statusBar = ImmersionBar.with(this);
        // From API 23 on, except on devices DeviceUtil reports as Samsung, the status bar is
        // transparent; otherwise it gets the half-transparent color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DeviceUtil.isSamsung()) {
            statusBar.transparentStatusBar();
        } else {
            statusBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
        statusBar.statusBarDarkFont(darkStatusBar);
        statusBar.fitsSystemWindows(containSwipeLayout);
        statusBar.flymeOSStatusBarFontColor(darkStatusBar ? R.color.color_666 : R.color.color_fff);

        statusBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean b, int i) {
                onKeyboardChanged(b, i);
            }
        });

        // The hook runs after the defaults above and before init, so subclass changes override
        // them and apply in the same init call.
        onStatusBarConfigured(statusBar);
        statusBar.init();
    }

    private void registerEvents() {
        String[] eventKeys = getEventKeys();
        if (activityHub != null) {
            for (int i = 0; i < eventKeys.length; i++) {
                activityHub.subscribe(eventKeys[i], this);
            }
        }
    }

    private void unregisterEvents() {
        String[] eventKeys = getEventKeys();
        if (activityHub != null) {
            for (int i = 0; i < eventKeys.length; i++) {
                activityHub.unsubscribe(eventKeys[i], this);
            }
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * 展示进度条
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = createLoadingView();
            loadingView.prepare();
        }
        loadingView.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // UiManager.init must have run first; until then getHub returns null and this call throws
        // a NullPointerException.
        activityHub = UiManager.getInstance().getHub();
        activityHub.addActivity(this);

        // No-title is requested on both the window and the AppCompat delegate before
        // super.onCreate, because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /**
         * 1.2 是否初始化contentView
         */
        initContentView();

        /**
         * 1.3 处理contentView
         */
        butterKnifeUnbinder = ButterKnife.bind(this);

        /**
         * 1.4 处理StatusBar配置
         */
        initStatusBar();

        // When shouldInit returns false the activity finishes without the init hooks or
        // onActionBarReady, yet events are still registered below and removed in onDestroy.
        if (shouldInit()) {
            /**
             * 1.6 init(Listener, View, Data)
             */
            initView(savedInstanceState);
            initListener();
            initData(savedInstanceState);
            onActionBarReady(actionBar);
        } else {
            finish();
        }

        registerEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        if (statusBar != null) {
            statusBar.destroy();
        }

        activityHub.removeActivity(this);
        // Unsubscribing goes through the hub, so it must stay before the reference is cleared on
        // the next line.
        unregisterEvents();
        activityHub = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityHub.onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHub.onActivityResumed();
    }

    /**
     * 默认的Flags
     *
     * @return Flags
     */
    protected int getDefaultFlags() {
        // 0x200 | 0x80 | 0x20 | 8 | 2
        return 682;
    }

    /**
     * 正规化Flags，如果没有设置则设置成默认
     *
     * @param flags 设置的flags
     * @return flags
     */
    private int normalizeFlags(int flags) {
        // Each bit pair is one option, and when neither bit of a pair is set the default bit is
        // added, so the other bit switches that feature off. For example 0x40 keeps 0x40 and gains
        // 8, 2, 0x80 and 0x200, giving 0x2CA, with fitsSystemWindows off.
        if ((flags & 0x60) == 0) {
            flags |= 0x20;
        }
        if ((flags & 0x18) == 0) {
            flags |= 8;
        }
        if ((flags & 6) == 0) {
            flags |= 2;
        }
        if ((flags & 0x180) == 0) {
            flags |= 0x80;
        }

        if ((flags & 0x600) == 0) {
            flags |= 0x200;
        }
        return flags;
    }

    /**
     * rootView
     *
     * @return 返回布局文件id
     */
    protected abstract int getRootLayoutId();

    /**
     * 创建contentView，如果提供rootViewId，则直接返回inflate后的View，
     * 否则，调用该方法初始化contentView
     *
     * @return View for content
     */
    protected View createContentView() {
        return null;
    }

    protected boolean shouldInit() {
        return true;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onEvent(EventMessage msg) {

    }

    /**
     * 标准actionbarReady完成后回调。
     *
     * @param actionbar actionbar对象
     */
    protected void onActionBarReady(AppActionbar actionbar) {

    }

    /**
     * statusbar准备好了的时候回调用, 可以在此时做一些配置, 但不要刻意重新创建statusbar.
     *
     * @param statusBar statusBar对象
     */
    protected void onStatusBarConfigured(ImmersionBar statusBar) {

    }

    /**
     * 使用新的加载view
     */
    protected abstract LoadingView createLoadingView();

    public void onKeyboardChanged(boolean visible, int height) {

    }
}
