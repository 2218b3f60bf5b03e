/*
 * Hosts the feedback screen. start launches it from any context. onCreate inflates its layout,
 * styles the status bar through ImmersionBar and then calls KeyboardUtils.fixAndroidBug5497.
 * onBackBtnClick hides the soft keyboard before handing control to the normal back handling.
 */
package mt.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import androidx.appcompat.app.AppCompatActivity;

import mt.feedback.tools.KeyboardUtils;

/**
 * Description: 意见反馈界面
 */

public class FeedbackActivity extends AppCompatActivity {

    protected ImmersionBar mImmersionBar;

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The window token comes from the focused view, so when nothing holds focus there is
            // no keyboard to hide and the call is skipped.
            View view = this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as an application context, and otherwise throws. An Activity
        // caller keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onBackBtnClick(View view) {
        // The keyboard is hidden first, while the focused view and its window are still attached.
        hideSoftKeyboard();
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_feedback_activity);
        setWhiteStatusBar();

        KeyboardUtils.fixAndroidBug5497(this);
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void setWhiteStatusBar() {
        // Created lazily, so calling this method again reuses the same ImmersionBar instance.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }

        mImmersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.3f)
                .flymeOSStatusBarFontColor(R.color.status_bar_color_gray_999)//线的颜色
                .fitsSystemWindows(true)
                .keyboardEnable(true);

        // Before API 23 the platform offers no dark status bar icons, so this later statusBarColor
        // call overrides the white color set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mImmersionBar.statusBarColor(R.color.status_bar_half_transparent);
        }

        // Called last, so every setting above, including the API-level override, is applied
        // together.
        mImmersionBar.init();
    }

}
