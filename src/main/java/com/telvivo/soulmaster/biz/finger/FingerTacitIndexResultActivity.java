/*
 * Shows the result of the finger tacit-index test. The elapsed time and distance passed to start
 * become two percentage scores and a summary text, shown in two circular progress views and a
 * detail view. The purchase state from BillingManager sets the locked flag. While locked, the
 * scores are masked as "? %"; once unlocked, they animate up one time. When unlocked and storage
 * permission is held, sharing renders a separate share layout to a bitmap. Off the main thread,
 * the bitmap gets a background and is saved under SMScreenShot on external storage, and the share
 * dialog then opens with the saved file's path.
 */
package com.telvivo.soulmaster.biz.finger;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.biorhythm.widget.CircleProgressView;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.finger.widget.SimpleResultDetailView;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.main.BaseRxBizBaseActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FingerTacitIndexResultActivity extends BaseRxBizBaseActivity {

    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult acts only on this
     * value.
     */
    public static int REQUEST_CODE_STORAGE = 502;

    /**
     * Intent extra keys, written by start and read in initView. A missing extra reads as 0, which
     * gives a time of "0.000S". Time 0 scores 0.74 and distance 0 scores 0.91.
     */
    public static String TIME_PARAM = "finger_tacit_time_param";
    public static String DISTANCE_PARAM = "finger_tacit_distance_param";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finger_tacit_index_result;
    }

    /**
     * These views are filled by the binding class and set to null on unbind. That is why the
     * locked branch and the animation listener check them for null.
     */
    TextView mTitleView;
    TextView mTimeTv;
    CircleProgressView mCompatibilityView;
    CircleProgressView mTacitView;
    SimpleResultDetailView mResultDetailView;

    /**
     * Scores in the 0..1 range, computed once in initView. The animation, the share bitmap and
     * summaryText all read these same values.
     */
    float compatibilityValue;
    float tacitValue;
    String resultTitle;
    String summary;

    /**
     * One animator per activity, running from 0 to 1. Its animated value scales each score, so the
     * displayed percentage climbs from 0 to the final score.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
    /**
     * Set once the animation has started, so later onResume calls or purchase callbacks neither
     * add a second update listener nor restart it.
     */
    boolean animationStarted = false;
    long timeMillis;
    float distance;

    /**
     * True while the result is hidden behind a subscription. subscribePurchase sets it before
     * billing answers, so the scores stay masked until a non-null purchase state arrives.
     */
    private boolean locked = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The extras are read before the scores are computed, because both scores and the time
        // label depend on them.
        timeMillis = getIntent().getLongExtra(TIME_PARAM, 0);
        distance = getIntent().getFloatExtra(DISTANCE_PARAM, 0);

        mTitleView.setText(R.string.finger_tacit_index);
        // Milliseconds are shown as seconds with three decimals; for example, 1234 becomes
        // "1.234S".
        mTimeTv.setText(String.format(Locale.getDefault(), "%.3fS", timeMillis / 1000F));

        compatibilityValue = scoreFromTime(timeMillis);
        tacitValue = scoreFromDistance(distance);

        resultTitle = getString(R.string.finger_result_title);
        summary = summaryText(compatibilityValue, tacitValue);
        // The summary is set at once. Masking it is left to setContentMask in the purchase
        // observer.
        mResultDetailView.setContent(resultTitle, summary);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // This pay button uses the same subscription entry name as the locked share path, so both
        // log the same event.
        mResultDetailView.setOnPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionActivity.start(FingerTacitIndexResultActivity.this, "subscribe_entry_finger_result_tacit");
                EventDispatcher.getInstance().logEvent("subscribe_entry_finger_result_tacit");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        // Only a non-empty purchase list triggers a new purchase check. A null or empty list is
        // ignored.
        if (purchaseList != null && purchaseList.items != null && purchaseList.items.size() > 0) {
            subscribePurchase();
        }
    }

    @Override
    protected void onPostInitView(Bundle savedInstanceState) {
        super.onPostInitView(savedInstanceState);
        // The first purchase check runs after the views exist, because the observer writes to
        // mResultDetailView.
        subscribePurchase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. While unlocked, the guard in startScoreAnimation makes every call
        // after the first a no-op.
        refreshScores();

        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops update callbacks that would otherwise write into views after the
        // activity is gone.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }

        // Deletes the saved share images. The path matches the directory that shareResult writes
        // to.
        ScreenshotUtils.deleteFilesInDir(
                Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // end() jumps the animation to its final values. During the 500 ms start delay,
        // ValueAnimator reports that it is not running, so a pause in that window leaves it alone.
        if (animator.isRunning() && animationStarted) {
            animator.end();
        }
    }

    private void subscribePurchase() {
        // Locked first, so no real score shows until billing reports a purchase.
        locked = true;
        BillingManager.getInstance()
                .observePurchasedWithOwner(this,
                        64,
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean purchased) {
                                // A null value keeps the current lock state unchanged.
                                if (purchased == null) {
                                    return;
                                }
                                locked = !purchased;
                                // The view check covers a callback arriving after unbind.
                                // refreshScores then either masks the scores or animates them,
                                // depending on the new lock state.
                                if (mResultDetailView != null) {
                                    mResultDetailView.setContentMask(locked);
                                    refreshScores();
                                }
                            }
                        });
    }

    // 刷新分数
    private void refreshScores() {
        // Locked means zero progress and a "? %" label. The null checks cover calls made after the
        // views were unbound.
        if (locked) {
            if (null != mCompatibilityView) {
                mCompatibilityView.setProgress(0F);
                mCompatibilityView.setText("? %");
                mCompatibilityView.setTextSize(17);
            }
            if (null != mTacitView) {
                mTacitView.setProgress(0F);
                mTacitView.setText("? %");
                mTacitView.setTextSize(17);
            }
        } else {
            // The real percentage uses slightly smaller text than the "? %" placeholder.
            mCompatibilityView.setTextSize(16);
            mTacitView.setTextSize(16);
            startScoreAnimation();
        }
    }

    private void startScoreAnimation() {
        // Runs at most once per activity. A second run would add another update listener to the
        // same animator.
        if (animationStarted || locked) return;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mCompatibilityView == null) return;
                // Example: with compatibilityValue 0.83 and an animated value of 0.5, progress is
                // 0.415. The label reads "41%" because the int cast truncates 41.5.
                mCompatibilityView.setProgress(Math.abs(compatibilityValue * (float) animation.getAnimatedValue()));
                String scoreText = String.format(Locale.getDefault(), "%d%%", (int) (compatibilityValue * (float) animation.getAnimatedValue() * 100));
                mCompatibilityView.setText(scoreText);

                mTacitView.setProgress(Math.abs(tacitValue * (float) animation.getAnimatedValue()));
                String scoreText2 = String.format(Locale.getDefault(), "%d%%", (int) (tacitValue * (float) animation.getAnimatedValue() * 100));
                mTacitView.setText(scoreText2);
            }
        });
        // Waits 500 ms, then grows from 0 to the final scores over 1500 ms.
        animator.setStartDelay(500);
        animator.setDuration(1500);
        animator.start();

        animationStarted = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 处理权限返回结果
        if (requestCode == REQUEST_CODE_STORAGE) {
            // Re-checks the current permission state instead of reading grantResults. It then
            // either shares or shows a toast explaining the missing permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareResult();
            } else {
                ToastUtil2.showLongResource(R.string.app_permission_external_storage);
            }
        }
    }

    public void onViewClick(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        // Clicks on the back, test-again and share views arrive here through the binding class.
        switch (v.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.tv_test_again:
                // "Test again" leaves this screen just like back, and also logs the click.
                onBackPressed();
                EventDispatcher.getInstance().logEvent("finger_result_tacit_again_click");
                break;
            case R.id.tv_share:
                EventDispatcher.getInstance().logEvent("finger_result_tacit_share_click");
                // When the result is locked, a share click opens the subscription screen instead
                // of producing an image.
                if (locked) {
                    SubscriptionActivity.start(this, "subscribe_entry_finger_result_tacit");
                    EventDispatcher.getInstance().logEvent("subscribe_entry_finger_result_tacit");
                } else {
                    checkStoragePermission();
                }
                break;
        }
    }

    private void checkStoragePermission() {
        // When permission is missing, sharing continues in onRequestPermissionsResult under
        // REQUEST_CODE_STORAGE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            shareResult();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Launch entry point. The two values become the extras that initView reads back.
     */
    public static void start(Context ctx, long timeMillis, float distance) {
        Intent intent = new Intent(ctx, FingerTacitIndexResultActivity.class);
        intent.putExtra(TIME_PARAM, timeMillis);
        intent.putExtra(DISTANCE_PARAM, distance);
        ctx.startActivity(intent);
    }

    private float scoreFromTime(long timeMillis) {
        // For non-negative input, maps the time to 0.74..0.98. For example, 1234 ms gives 1234 %
        // 25 = 9, so the score is 0.83. A negative time keeps its sign under %, giving lower
        // values.
        return (74 + timeMillis % 25) / 100F;
    }

    private float scoreFromDistance(float distance) {
        // Scales the distance by 100, subtracts 17.5 and takes the absolute value before
        // truncating, so the result always lies in 0.74..0.98. For example, distance 0.5 gives |50
        // - 17.5| = 32.5, which truncates to 32, and 32 % 25 = 7, so the score is 0.81.
        return (74 + (int)Math.abs(100 * distance - 17.5) % 25) / 100F;
    }

    private String summaryText (float compatibility, float tacitIndex) {
        // The 0.82 cut is strict on both sides, so a score of exactly 0.82 fits none of the first
        // three branches. For example, compatibility 0.82 with tacit 0.90 falls through to
        // summary4.
        if (compatibility > 0.82F && tacitIndex > 0.82F) {
            return getString(R.string.finger_tacit_index_summary1);
        } else if (compatibility > 0.82F && tacitIndex < 0.82F) {
            return getString(R.string.finger_tacit_index_summary2);
        } else if (compatibility < 0.82F && tacitIndex > 0.82F) {
            return getString(R.string.finger_tacit_index_summary3);
        } else {
            return getString(R.string.finger_tacit_index_summary4);
        }
    }

    private void shareResult() {
        // No subscribeOn is set, so this create block runs on the calling thread. Here that is the
        // main thread, where the share layout is inflated and drawn.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap shareBitmap = createShareBitmap(DimenUtil.getScreenWidth());
                if (shareBitmap == null || shareBitmap.isRecycled()) {
                    emitter.onError(new Exception("share bitmap is null"));
                } else {
                    emitter.onNext(shareBitmap);
                    emitter.onComplete();
                }
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        //添加背景
                        Bitmap tempBmp = ScreenshotUtils.addBackground(RuntimeContext.getContext(), bitmap);
                        // An empty path reaches onNext as a failure, which shows the error toast.
                        if (tempBmp == null || tempBmp.isRecycled()) return "";

                        //保存图片
                        String filePath = Environment.getExternalStorageDirectory() + "/SMScreenShot/";
                        Exception exception = null;
                        File targetFile;
                        try {
                            targetFile = ScreenshotUtils.saveBitmapToDir(RuntimeContext.getContext(), filePath, tempBmp);
                        } catch (Exception e) {
                            targetFile = null;
                            exception = e;
                        } finally {
                            // The background copy is recycled whether saving succeeded or threw.
                            tempBmp.recycle();
                        }

                        if (exception != null) {
                            // Rethrowing after the cleanup routes a save failure to onError.
                            throw exception;
                        }
                        return (targetFile != null ? targetFile.getAbsolutePath() : "");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil2.showLong("share error!");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            ShareDialogActivity.start(FingerTacitIndexResultActivity.this, s, getString(R.string.horoscope_share_title));
                        } else {
                            ToastUtil2.showLong("share error!");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public Bitmap createShareBitmap(int width) {
        // The width is fixed to the given value. The height is left unspecified, so the layout
        // takes its natural height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

        LayoutInflater inflater = LayoutInflater.from(this);
        // A separate share layout is inflated and filled, so the image shows the final scores
        // wherever the on-screen animation happens to be.
        View shareBaseView = inflater.inflate(R.layout.finger_tacit_index_result_share_layout, null, false);

        TextView timeTv = shareBaseView.findViewById(R.id.time_tv);
        CircleProgressView compatibilityView = shareBaseView.findViewById(R.id.compatibility_view);
        CircleProgressView tacitIndexView = shareBaseView.findViewById(R.id.tacit_index_view);
        SimpleResultDetailView simpleResultDetailView = shareBaseView.findViewById(R.id.simple_result_view);

        timeTv.setText(String.format(Locale.getDefault(), "%.3fS", timeMillis / 1000F));
        // The percent labels truncate through the int cast, like the animation's labels.
        String compatibilityStr = String.format(Locale.getDefault(), "%d%%", (int) (compatibilityValue * 100));
        compatibilityView.setProgress(compatibilityValue);
        compatibilityView.setText(compatibilityStr);

        String tacitStr = String.format(Locale.getDefault(), "%d%%", (int) (tacitValue * 100));
        tacitIndexView.setProgress(tacitValue);
        tacitIndexView.setText(tacitStr);

        simpleResultDetailView.setContent(resultTitle, summary);

        // Measure and layout are needed because this view is never attached to a window. Without
        // them its size would be zero and the bitmap empty.
        shareBaseView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareBaseView.layout(0, 0, shareBaseView.getMeasuredWidth(), shareBaseView.getMeasuredHeight());

        return ScreenshotUtils.drawViewToBitmap(shareBaseView, 0, shareBaseView.getMeasuredWidth(), shareBaseView.getMeasuredHeight());
    }
}
