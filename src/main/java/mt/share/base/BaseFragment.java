/*
 * Base fragment that inflates its layout once and reuses it, runs subclass setup hooks on that
 * first inflation, and turns hidden, hint and resume/pause changes into single
 * onUserVisible/onUserInvisible callbacks. mIsVisibleToUser holds the last state dispatched, and
 * each trigger checks it so a callback fires only on a real change. It also registers with Sly
 * between onCreate and onDestroy, collects HTTP task ids and lazily builds a loading overlay on
 * the activity.
 */
package mt.share.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Collection;
import java.util.HashSet;

import mt.share.listener.OnBackPressHandler;
import mt.util.loadingView.CommonLoadingView;

import tv.athena.core.sly.Sly;

public abstract class BaseFragment extends Fragment implements OnBackPressHandler {
    protected View mRootView;

    /**
     * A set, so adding the same task id twice stores it once.
     */
    protected Collection<Long> mHttpTasks = new HashSet<>();

    protected boolean mIsVisibleToUser;
    /**
     * Extra hint flag that getUserVisibleHint ORs with the framework hint; it is set in
     * setUserVisibleHint and cleared in onPause only while not visible.
     */
    boolean mUserVisibleHint = false;

    private CommonLoadingView mLoadingView;

    protected abstract int getRootLayoutId();

    protected void initView(Bundle savedInstanceState) {

    }

    protected void initView() {

    }

    protected void initListener() {

    }

    protected void initData() {

    }

    protected void addHttpTask(long taskid) {
        mHttpTasks.add(taskid);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is cached across view recreations, so the init hooks run once per fragment
        // instance, in this order: views, listeners, then data.
        if (mRootView == null) {
            mRootView = inflater.inflate(getRootLayoutId(), container, false);
            initView(savedInstanceState);
            initView();
            initListener();
            initData();
        } else {
            // A reused root may still be attached to its old container; detaching it avoids the
            // IllegalStateException Android throws when a view that has a parent is added again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sly.Companion.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Long task_id : mHttpTasks) {
        }
        Sly.Companion.unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden changes before resume are not dispatched; onResume later decides visibility using
        // isHidden().
        if (isResumed()) {
            dispatchSupportVisible(!hidden);
        }
    }

    private void dispatchSupportVisible(boolean visible) {
        mIsVisibleToUser = visible;
        if (visible) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint ORs in the stored flag, so once this is true it stays true after a
        // later false hint until onPause clears it.
        mUserVisibleHint = getUserVisibleHint();
        if (isResumed()) {
            // Dispatch only on a change from the last dispatched state, so repeated hints with the
            // same value produce no callbacks.
            if (!mIsVisibleToUser && isVisibleToUser) {
                dispatchSupportVisible(true);
            } else if (mIsVisibleToUser && !isVisibleToUser) {
                dispatchSupportVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three must hold: not already dispatched, not hidden, and hinted visible; for
        // example, a hidden fragment resumes without onUserVisible.
        if (!mIsVisibleToUser && !isHidden() && getUserVisibleHint()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the stored hint while not visible means the next onResume relies on the
        // framework hint alone.
        if (!mIsVisibleToUser) {
            mUserVisibleHint = false;
        }
        if (mIsVisibleToUser && !isHidden() && getUserVisibleHint()) {
            dispatchSupportVisible(false);
        }

    }

    protected void onUserVisible() {

    }

    protected void onUserInvisible() {

    }

    public boolean getOnUserVisible() {
        return mIsVisibleToUser;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() || mUserVisibleHint;
    }

    public boolean isActive() {
        return isAdded();
    }

    /**
     * Needs onCreateView to have run, since mRootView is null before that; the return type is
     * inferred from the caller.
     */
    protected <T extends View> T findView(int id) {
        return mRootView.findViewById(id);
    }

    public void showLoadingView() {
        // Created and attached to the activity only once, then reused; this needs the fragment to
        // be attached to an activity.
        if (mLoadingView == null) {
            mLoadingView = new CommonLoadingView(getActivity());
            mLoadingView.attachToParent(getActivity());
        }
        mLoadingView.show();
    }

    public void showLoadingView(String text) {
        showLoadingView();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }
}
