/*
 * Fragment counterpart of BaseActivity: on its first onCreateView it takes the hub from UiManager
 * and subscribes to the keys in its EventKeys annotation, then inflates the layout once, binds
 * ButterKnife and runs the init hooks. The inflated root is kept and handed back when the view is
 * recreated. onDestroy drops the subscriptions and the hub and unbinds views; a LoadingView is
 * created lazily on first show.
 */
package com.dralavo.ui.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import lib.base.ui.annotation.EventKeys;

public abstract class BaseFragment extends Fragment implements EventListener2 {

    private Unbinder unbinder;

    /**
     * Kept across view recreations; findView searches it, so findView needs onCreateView to have
     * run first.
     */
    protected View rootView;

    private LoadingView loadingView;

    ActivityHub activityHub;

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

    protected <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * 隐藏进度条
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration runs once per instance, guarded by the hub still being null, although
        // onCreateView can run many times.
        if (activityHub == null) {
            activityHub = UiManager.getInstance().getHub();
            registerEvents();
        }
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getRootLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initView(savedInstanceState);
            initListener();
            initData();
        } else {
            // A retained rootView may still sit in its old parent, and a view can have only one
            // parent, so it is detached before being returned; the init hooks do not rerun.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing goes through the hub, so it runs before the reference is cleared.
        unregisterEvents();
        activityHub = null;

        if (unbinder != null) {
            unbinder.unbind();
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

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    @Override
    public void onEvent(EventMessage msg) {

    }

    /**
     * rootView
     *
     * @return 返回布局文件id
     */
    protected abstract int getRootLayoutId();

    /**
     * 创建loadingView
     */
    protected abstract LoadingView createLoadingView();

    /**
     * [是否消耗了返回事件]
     *
     * @return 是否消耗了
     */
    public boolean onBackPressed() {
        // Returns false by default, meaning the back press was not consumed.
        return false;
    }
}
