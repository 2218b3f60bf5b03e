/*
 * Shows the result of a game fingerprint test passed as a serializable intent extra: a title, a
 * description and one row per result item with its name, a star rating and detail text. Test again
 * just finishes, returning to the test page. Share asks for external storage permission, then
 * saves a screenshot of contentView with shareLayout shown only during the capture, and opens the
 * share dialog; later shares reuse the saved file while it still exists. Each resume also lets the
 * app's rating prompt appear if needed.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.common.BizPermissionBaseActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.telvivo.soulmaster.widget.StaticRatingBar;
import com.dralavo.appbase.wup.ZX.GameFingerResult;
import com.dralavo.appbase.wup.ZX.GameFingerTestingRsq;
import com.dralavo.widget.toast.ToastUtil2;

import java.io.File;
import java.util.ArrayList;

/**
 * 闪电测指纹游戏版结果页面
 */
public class GameFingerprintTestResultActivity extends BizPermissionBaseActivity {

    View contentView;
    View shareLayout;
    LinearLayout contentLayout;
    TextView tvTitle;
    TextView tvDesc;

    /**
     * Set in checkIntentData; initView reads its fields without a null check and relies on that
     * check having passed.
     */
    private GameFingerTestingRsq result;

    /**
     * Path of the last saved screenshot; null until the first successful save and reset to null
     * after a failed one.
     */
    private String screenshotPath;

    public static void start(Context context, GameFingerTestingRsq result) {
        Intent intent = new Intent(context, GameFingerprintTestResultActivity.class);
        intent.putExtra("GAME_RESULT", result);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_fingerprint_test_result;
    }

    @Override
    protected boolean checkIntentData() {
        // A missing extra gives null and is rejected with a toast.
        result = (GameFingerTestingRsq) getIntent().getSerializableExtra("GAME_RESULT");
        if (result == null) {
            ToastUtil2.showLong("data error");
            return false;
        }
        return true;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_test_again).setOnClickListener(v -> finish());
        findViewById(R.id.tv_share).setOnClickListener(v -> requestStoragePermissionAndShare());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (result.info != null) {
            tvTitle.setText(result.info.title);
            tvDesc.setText(result.info.description);
        }
        // A null or empty list clears the content area, so no old rows remain.
        if (result.results != null && result.results.size() > 0) {
            showResultItems(result.results);
        } else {
            contentLayout.removeAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    private void showResultItems(ArrayList<GameFingerResult> list) {
        contentLayout.removeAllViews();
        float scale = getResources().getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < list.size(); ++i) {
            View layout = inflater.inflate(R.layout.item_game_fingerprint_test_result,
                    contentLayout, false);
            TextView tvTitle = layout.findViewById(R.id.item_title);
            StaticRatingBar ratingBar = layout.findViewById(R.id.item_rating_bar);
            TextView tvContent = layout.findViewById(R.id.item_content);
            GameFingerResult testResult = list.get(i);
            tvTitle.setText(testResult.typeName);
            tvContent.setText(testResult.detail);
            // index is on a 0 to 100 scale and is mapped to 0 to 5 stars: an index of 80 gives 80
            // / 100 * 5 = 4.0 stars.
            ratingBar.setRating(testResult.index * 1.0f / 100 * 5);
            params.topMargin = i > 0 ? (int) (10 * scale) : 0;
            contentLayout.addView(layout, params);
        }
    }

    /**
     * 申请存储权限后分享结果
     */
    private void requestStoragePermissionAndShare() {
        // On grant the screenshot is saved and shared; on refusal only a toast about the storage
        // permission is shown.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 83,
                () -> saveScreenshotAndShare(),
                () -> ToastUtil2.showLong(R.string.app_permission_external_storage));
    }

    /**
     * 保存截图并分享
     */
    private void saveScreenshotAndShare() {
        // The saved screenshot is reused only while its file still exists; otherwise a new capture
        // is taken.
        if (screenshotPath == null || !new File(screenshotPath).exists()) {
            // 保存截图
            shareLayout.setVisibility(View.VISIBLE);
            // shareLayout is made visible first so that it appears in the image; posting the
            // capture to contentView lets that visibility change be laid out before the bitmap is
            // saved.
            contentView.post(() -> {
                try {
                    String savePath = Environment.getExternalStorageDirectory() +
                            "/SMScreenShot/";
                    screenshotPath = ScreenshotUtils.saveBitmapToDir(contentView, savePath, null);
                    shareLayout.setVisibility(View.GONE);
                    ShareDialogActivity.start(this, screenshotPath, getString(R.string.str_share_to));
                } catch (Throwable e) {
                    e.printStackTrace();
                    shareLayout.setVisibility(View.GONE);
                    ToastUtil2.showLongResource(
                            R.string.astrolabe_result_failed_to_take_a_screen_shot);
                    screenshotPath = null;
                }
            });
        } else {
            ShareDialogActivity.start(this, screenshotPath, getString(R.string.str_share_to));
        }
    }
}
