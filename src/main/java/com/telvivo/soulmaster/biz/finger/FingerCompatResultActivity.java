/*
 * Shows a finger compatibility result for two names as four ring scores with a summary, hides the
 * scores until a purchase is present, and can share the result as an image. initView reads the
 * names from the intent and draws four random scores between 0.75 and 0.99 once; the summary text
 * depends only on the love score. initData and each non-empty PurchaseList event call
 * loadLockState, whose purchase observer sets locked and calls updateProgressViews, which either
 * resets the rings to "? %" or starts a count-up animation; onResume calls it too, and
 * animationStarted stops the animation from being set up twice. Sharing renders the final scores
 * into an off-screen layout on the main thread, saves it to external storage on an io thread and
 * opens the share dialog back on the main thread, after a storage permission check; while locked
 * the share button opens the subscription screen instead.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.biorhythm.widget.CircleProgressView;
import com.telvivo.soulmaster.biz.common.ActivityResumeHelper;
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
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FingerCompatResultActivity extends BaseRxBizBaseActivity {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it to
     * continue sharing.
     */
    public static int REQUEST_CODE_STORAGE = 503;

    /**
     * Extra keys written by start and read back in initView.
     */
    public static String EXTRA_ME_NAME = "finger_compat_me_name_param"; //输入框的值
    public static String EXTRA_HIM_NAME = "finger_compat_him_name_param"; //输入框的值

    @BindView(R.id.love_view)
    CircleProgressView mLoveView;
    @BindView(R.id.sex_view)
    CircleProgressView mSexView;
    @BindView(R.id.trust_view)
    CircleProgressView mTrustView;
    @BindView(R.id.value_index_view)
    CircleProgressView mValueView;

    @BindView(R.id.me_name_tv)
    TextView mMeNameTv;
    @BindView(R.id.him_name_tv)
    TextView mHimNameTv;

    @BindView(R.id.simple_result_view)
    SimpleResultDetailView mResultDetailView;

    @BindView(R.id.title_bar_title)
    TextView mTitleView;

    /**
     * Scores from 0.75 to 0.99, set once in initView; both the ring animation and
     * createShareBitmap read them, so the shared image shows the same numbers as the screen.
     */
    float loveRate;
    float sexRate;
    float trustRate;
    float valueRate;

    String resultTitle;
    String resultSummary;
    String meName;
    String himName;

    /**
     * Animates a factor from 0 to 1 that the update listener multiplies into each score, so all
     * four rings count up together.
     */
    ValueAnimator scoreAnimator = ValueAnimator.ofFloat(0, 1);

    /**
     * True once the count-up has been set up; cleared only by the locked branch of
     * updateProgressViews.
     */
    boolean animationStarted = false;

    private void shareWithPermissionCheck() {
        // The share only proceeds directly when storage permission is granted; otherwise the
        // prompt's answer arrives in onRequestPermissionsResult, which calls shareResult itself.
        int st = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (st == PackageManager.PERMISSION_GRANTED) {
            shareResult();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    private float randomScore() {
        // nextInt(25) yields 0 to 24, so value is 75 to 99 and the score 0.75 to 0.99; a full 1.0
        // never occurs.
        int value = (new Random()).nextInt(25) + 75;
        return value / 100.0f;
    }

    private void updateProgressViews() {
        // When locked, the rings are empty and show "? %". When unlocked, the count-up starts; it
        // runs at most once after each reset.
        if (locked) {
            // Listeners are removed because startScoreAnimation adds a new one on every run;
            // without this a later unlock would leave two listeners driving the rings.
            scoreAnimator.cancel();
            scoreAnimator.removeAllUpdateListeners();
            animationStarted = false;
            if (mLoveView != null) {
                mLoveView.setProgress(0f);
                mLoveView.setText("? %");
                mLoveView.setTextSize(16);
            }
            if (mSexView != null) {
                mSexView.setProgress(0f);
                mSexView.setText("? %");
                mSexView.setTextSize(16);
            }
            if (mTrustView != null) {
                mTrustView.setProgress(0f);
                mTrustView.setText("? %");
                mTrustView.setTextSize(16);
            }
            if (mValueView != null) {
                mValueView.setProgress(0f);
                mValueView.setText("? %");
                mValueView.setTextSize(16);
            }
        } else {
            // The percentages use size 15, one step smaller than the "? %" placeholder.
            mLoveView.setTextSize(15);
            mSexView.setTextSize(15);
            mTrustView.setTextSize(15);
            mValueView.setTextSize(15);
            startScoreAnimation();
        }
    }

    /**
     * Starts false, but loadLockState sets it true before the purchase state is known, so the
     * screen counts as locked until the observer reports.
     */
    private boolean locked = false;

    private void loadLockState() {
        locked = true;
        // Registered with this activity as owner; a null value is ignored, true means purchased
        // and unlocks, false keeps the screen locked.
        BillingManager.getInstance().observePurchasedWithOwner(this, 128, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                if (null == bool) {
                    return;
                }
                // The mask on the detail view and the rings are updated together, so text and
                // scores are hidden or shown as one.
                locked = !bool;
                mResultDetailView.setContentMask(locked);
                updateProgressViews();
            }
        });
    }

    private void startScoreAnimation() {
        // onResume reaches this method on every resume. The flag ensures the update listener is
        // added and the animator started only once until the rings are reset.
        if (!animationStarted && !locked) {
            // Example: a score of 0.8 at factor 0.5 gives progress 0.4 and text "40%"; the int
            // cast truncates, so 40.7 would show as 40%.
            scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (null == mLoveView) {
                        return;
                    }
                    mLoveView.setProgress(Math.abs(loveRate * (float) animation.getAnimatedValue()));
                    String loveValue = String.format(Locale.getDefault(), "%d%%", (int) (loveRate * (float) animation.getAnimatedValue() * 100));
                    String sexValue = String.format(Locale.getDefault(), "%d%%", (int) (sexRate * (float) animation.getAnimatedValue() * 100));
                    String trustValue = String.format(Locale.getDefault(), "%d%%", (int) (trustRate * (float) animation.getAnimatedValue() * 100));
                    String compatValue = String.format(Locale.getDefault(), "%d%%", (int) (valueRate * (float) animation.getAnimatedValue() * 100));

                    mLoveView.setText(loveValue);

                    mSexView.setProgress(Math.abs(sexRate * (float) animation.getAnimatedValue()));
                    mSexView.setText(sexValue);

                    mTrustView.setProgress(Math.abs(trustRate * (float) animation.getAnimatedValue()));
                    mTrustView.setText(trustValue);

                    mValueView.setProgress(Math.abs(valueRate * (float) animation.getAnimatedValue()));
                    mValueView.setText(compatValue);
                }
            });
            // Rings wait 500 ms, then count up over 1500 ms with the animator's default
            // accelerate-decelerate easing.
            scoreAnimator.setStartDelay(500);
            scoreAnimator.setDuration(1500);
            scoreAnimator.start();
            // Set after start so further resumes while unlocked skip this block.
            animationStarted = true;
        }
    }

    private void shareResult() {
        // No subscribeOn is used, so create runs on the calling main thread, which the view
        // inflation and measuring in createShareBitmap need; observeOn then moves the file work to
        // an io thread.
        Observable.<Bitmap>create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap shareBitmap = createShareBitmap(DimenUtil.getScreenWidth());
                // A missing or recycled bitmap becomes an error, which onError shows as the "share
                // error!" toast.
                if (null == shareBitmap || shareBitmap.isRecycled()) {
                    emitter.onError(new Exception("share bitmap is null"));
                    return;
                }
                emitter.onNext(shareBitmap);
                emitter.onComplete();
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Bitmap, String>() {
            @Override
            public String apply(Bitmap bitmap) throws Exception {
                // Returning an empty string here ends up in onNext as the same error toast.
                Bitmap addBackgroundBitmap = ScreenshotUtils.addBackground(RuntimeContext.getContext(), bitmap);
                if (null == addBackgroundBitmap || addBackgroundBitmap.isRecycled()) {
                    return "";
                }
                Exception ex = null;
                File imageFile = null;
                // The finally recycles the backgrounded bitmap whether saving succeeds or throws;
                // the exception is held and rethrown after it so it still reaches onError.
                try {
                    // Same folder that onDestroy empties, so saved share images last only as long
                    // as this screen.
                    String path = Environment.getExternalStorageDirectory() + "/SMScreenShot/";
                    imageFile = ScreenshotUtils.saveBitmapToDir(RuntimeContext.getContext(), path, addBackgroundBitmap);
                } catch (Exception e) {
                    ex = e;
                } finally {
                    addBackgroundBitmap.recycle();
                }
                if (ex != null) {
                    throw ex;
                }

                // A null file from saveBitmapToDir becomes an empty path, which onNext treats as
                // failure.
                String filePath = "";
                if (imageFile != null) {
                    filePath = imageFile.getAbsolutePath();
                }
                return filePath;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passed to the base activity's addDisposable rather than kept here.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String path) {
                        // Only a non-empty path opens the share dialog; every failure path above
                        // ends in the same toast.
                        if (!TextUtils.isEmpty(path)) {
                            ShareDialogActivity.start(FingerCompatResultActivity.this, path, getString(R.string.horoscope_share_title));
                        } else {
                            ToastUtil2.showLong("share error!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil2.showLong("share error!");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finger_compate_result;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registration is paired with unregister in onDestroy; it lets onEventMainThread receive
        // PurchaseList events.
        EventBus.getDefault().register(this);
        // Tapping pay on the masked detail view opens the same subscription entry, with the same
        // event name, as the share button while locked.
        mResultDetailView.setOnPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionActivity.start(FingerCompatResultActivity.this, "subscribe_enter_finger_result_compatibility");
                EventDispatcher.getInstance().logEvent("subscribe_enter_finger_result_compatibility");
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getStringExtra returns null when an extra is missing, and the name view then shows empty
        // text.
        meName = getIntent().getStringExtra(EXTRA_ME_NAME);
        himName = getIntent().getStringExtra(EXTRA_HIM_NAME);
        mMeNameTv.setText(meName);
        mHimNameTv.setText(himName);
        mTitleView.setText(R.string.finger_compatibility);
        // Each creation of the activity draws new scores, since nothing here restores them from
        // savedInstanceState.
        loveRate = randomScore();
        sexRate = randomScore();
        trustRate = randomScore();
        valueRate = randomScore();
        resultTitle = getString(R.string.finger_result_title);
        // Only the love score picks the summary, through the ranges in getSummary.
        resultSummary = getSummary(loveRate);
        mResultDetailView.setContent(resultTitle, resultSummary);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A started animator is cancelled so its listener stops touching the views after destroy.
        if (null != scoreAnimator && scoreAnimator.isStarted()) {
            scoreAnimator.cancel();
        }
        ScreenshotUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        // Empty or missing purchase lists are ignored; any other list triggers a fresh lock check.
        if (null == purchaseList) {
            return;
        }
        if (null == purchaseList.items || purchaseList.items.size() <= 0) {
            return;
        }
        loadLockState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // end() jumps the rings to their final values rather than pausing, and animationStarted
        // stays true, so coming back does not replay the count-up.
        if (scoreAnimator.isRunning() && animationStarted) {
            scoreAnimator.end();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            // Reads the current permission state instead of grantResults, so the decision follows
            // whatever the system reports now.
            int st = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (st == PackageManager.PERMISSION_GRANTED) {
                shareResult();
            } else {
                ToastUtil2.showLongResource(R.string.app_permission_external_storage);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: while locked it resets the rings, while unlocked it starts the
        // count-up only if it has not run since the last reset.
        updateProgressViews();
        ActivityResumeHelper.onActivityResume(this);

    }

    @OnClick({R.id.title_bar_back, R.id.tv_share, R.id.tv_test_again})
    public void onViewClick(View v) {
        // Taps that ClickUtil judges as too fast after the previous one are dropped, which keeps a
        // double tap from sharing or navigating twice.
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_test_again:
                EventDispatcher.getInstance().logEvent("finger_result_compatibility_again_click");
                // Testing again simply closes this screen, returning to whatever started it.
                onBackPressed();
                break;
            case R.id.tv_share:
                EventDispatcher.getInstance().logEvent("finger_result_compatibility_share_click");
                // While locked, sharing is swapped for the subscription screen, logged under the
                // same event as the pay button.
                if (locked) {
                    SubscriptionActivity.start(FingerCompatResultActivity.this, "subscribe_enter_finger_result_compatibility");
                    EventDispatcher.getInstance().logEvent("subscribe_enter_finger_result_compatibility");
                    return;
                }
                shareWithPermissionCheck();
                break;
            case R.id.title_bar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Packs both names into the extras that initView reads; the caller's context starts the
     * activity.
     */
    public static void start(Context context, String meName, String himName) {
        Intent intent = new Intent(context, FingerCompatResultActivity.class);
        intent.putExtra(EXTRA_ME_NAME, meName);
        intent.putExtra(EXTRA_HIM_NAME, himName);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Starts the purchase observation that decides locked and drives the first real ring
        // update.
        loadLockState();
    }

    private String getSummary(float rate) {
        // Example: a love score of 0.87 fails the first two checks and passes rate < 0.90, giving
        // summary3; with scores from 0.75 to 0.99 all five texts are reachable.
        if (rate < 0.8f) {
            return getString(R.string.finger_compatibility_summary1);
        } else if (rate < 0.85f && rate >= 0.8f) {
            return getString(R.string.finger_compatibility_summary2);
        } else if (rate < 0.90f && rate >= 0.85f) {
            return getString(R.string.finger_compatibility_summary3);
        } else if (rate < 0.95f && rate >= 0.9f) {
            return getString(R.string.finger_compatibility_summary4);
        } else {
            return getString(R.string.finger_compatibility_summary5);
        }
    }

    /**
     * Builds a fresh view tree from the share layout with the final scores set directly, so the
     * image never shows a half-finished count-up.
     */
    public Bitmap createShareBitmap(int width) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        View rootView = LayoutInflater.from(this).inflate(R.layout.finger_compat_share_layout, null, false);
        TextView meNameTv = rootView.findViewById(R.id.me_name_tv);
        TextView himeNameTv = rootView.findViewById(R.id.him_name_tv);
        meNameTv.setText(meName);
        himeNameTv.setText(himName);

        CircleProgressView loveView = rootView.findViewById(R.id.love_view);
        CircleProgressView sexView = rootView.findViewById(R.id.sex_view);
        CircleProgressView trustView = rootView.findViewById(R.id.trust_view);
        CircleProgressView valueView = rootView.findViewById(R.id.value_index_view);
        SimpleResultDetailView resultDetailView = rootView.findViewById(R.id.simple_result_view);

        String loveValue = String.format(Locale.getDefault(), "%d%%", (int) (loveRate * 100));
        loveView.setProgress(loveRate);
        loveView.setText(loveValue);

        String sexValue = String.format(Locale.getDefault(), "%d%%", (int) (sexRate * 100));
        sexView.setProgress(sexRate);
        sexView.setText(sexValue);

        String trustValue = String.format(Locale.getDefault(), "%d%%", (int) (trustRate * 100));
        trustView.setProgress(trustRate);
        trustView.setText(trustValue);

        String compatValue = String.format(Locale.getDefault(), "%d%%", (int) (valueRate * 100));
        valueView.setProgress(valueRate);
        valueView.setText(compatValue);
        resultDetailView.setContent(resultTitle, resultSummary);

        // the height is unspecified, so the view takes the height of its content
        rootView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view has no parent, so it must be measured and laid out by hand before it can be
        // drawn; otherwise it would have zero size.
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());

        // Hands the laid-out view and its measured size to ScreenshotUtils.drawViewToBitmap, which
        // returns the image used for sharing.
        return ScreenshotUtils.drawViewToBitmap(rootView, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
    }

}
