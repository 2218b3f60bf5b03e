/*
 * Shows a predicted baby image for two parent photos and lets the user switch between a boy and a
 * girl result, save it, or share it. The launch parameters arrive as intent extras from start and
 * are read in initView; each prediction request goes through predict to BabyPredictionViewModel,
 * whose LiveData streams drive the loading overlay, the error dialogs and the displayed image.
 * Subscription state gates the screen: observeSubscription sets notSubscribed, refreshView shows
 * either a placeholder with a pay button or the result, and the save and share buttons open the
 * subscription screen instead. The gender field ties a click, the cached prediction and the saved
 * flags together, and saving and sharing both need the external storage permission first.
 */
package com.telvivo.soulmaster.biz.prediction;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.prediction.widget.ImageSelectView;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.common.widget.SoulLoadingView;
import com.telvivo.soulmaster.main.BaseRxBizBaseActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.BitmapUtils;
import com.telvivo.soulmaster.util.MediaUtils;
import com.telvivo.soulmaster.util.NotchScreenUtil;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.BabyPrediction;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import app.cache.SqlCache;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BabyResultActivity extends BaseRxBizBaseActivity {

    /**
     * Request codes passed to requestPermissions so onRequestPermissionsResult can tell a share
     * attempt from a save attempt; the two values must stay distinct.
     */
    public static int shareRequestCode = 504;
    public static int downloadRequestCode = 505;

    Space mSpace;

    TextView mTitleView;

    ImageSelectView manImageIsv;

    ImageSelectView womanImageIsv;

    SimpleDraweeView imageSdv;

    TextView payBtn;

    TextView boyTv;

    TextView girlTv;

    ImageView shareView;

    ImageView downloadView;

    SoulLoadingView loadView;

    BabyPredictionViewModel viewModel;

    /**
     * Mirrors the view model's getLoading value so click handlers can check it at once; while
     * true, predict and the save button refuse to start and show a wait toast.
     */
    boolean loading = false;

    String manPath;
    String womanPath;

    /**
     * Selected sex code: the click handlers use 1 for boy and 0 for girl, initData starts it at 1,
     * and each prediction result overwrites it with the result's sex. A cached prediction is
     * shown, saved or shared only when its sex equals this value.
     */
    int gender;
    int skinType;

    /**
     * Keeps the usage counter from being bumped more than once per activity instance.
     */
    private boolean guideShown;

    /**
     * Keyed by gender code; holds true once that gender's image has been saved.
     * SparseBooleanArray.get returns false for a missing key, so a gender never saved reads as not
     * saved.
     */
    SparseBooleanArray savedFlags = new SparseBooleanArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_result;
    }

    /**
     * The three extras are read back in initView under the same keys, so the key strings in both
     * places must match.
     */
    public static void start(Context context, String manPath, String womanPath, int skinType) {
        Intent intent = new Intent(context, BabyResultActivity.class);
        intent.putExtra("key_man_path_param", manPath);
        intent.putExtra("key_woman_path_param", womanPath);
        intent.putExtra("key_skin_param", skinType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature fails once content has been added to the window, so the title and
        // fullscreen settings are applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        manPath = getIntent().getStringExtra("key_man_path_param");
        womanPath = getIntent().getStringExtra("key_woman_path_param");
        // A missing skin extra falls back to type 1.
        skinType = getIntent().getIntExtra("key_skin_param", 1);

        mTitleView.setText(R.string.prediction_result_title);
        shareView.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.VISIBLE);

        viewModel = ViewModelProviders.of(this)
                .get(BabyPredictionViewModel.class);

        // Applies a notch height stored by an earlier onResume; on the very first run nothing is
        // stored yet and onResume measures it instead.
        if (SqlCache.getInstance(RuntimeContext.getContext()).getBooleanRes(R.string.key_had_get_notch_height, false)) {
            applyNotchHeight(SqlCache.getInstance(RuntimeContext.getContext()).getIntRes(R.string.key_notch_height, 0));
        }
    }

    /**
     * Starts false, but observeSubscription sets it to true before any billing callback, so the
     * screen treats the user as unsubscribed until billing reports a purchase.
     */
    private boolean notSubscribed = false;

    private void observeSubscription() {
        notSubscribed = true;
        // Each billing callback recomputes notSubscribed and redraws the screen through
        // refreshView.
        BillingManager.getInstance().observePurchasedWithOwner(this, 512, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPaid) {
                notSubscribed = !isPaid;
                refreshView();
            }
        });
    }

    /**
     * Unsubscribed users get the placeholder image, the pay button and disabled gender buttons.
     * Subscribed users either see the cached result for the current gender or trigger a new
     * prediction for it, after which the pay button is hidden and the gender buttons enabled.
     */
    public void refreshView() {
        if (notSubscribed) {
            Uri uri = UriUtil.getUriForResourceId(R.drawable.baby_default);
            FrescoLoader.getInstance().loadImage(imageSdv, false, uri);
            payBtn.setVisibility(View.VISIBLE);
            boyTv.setEnabled(false);
            girlTv.setEnabled(false);
        } else {
            // A cached result that already matches the current gender is drawn directly, with no
            // new request.
            if (showCachedResult(viewModel.getCurrentPrediction())) {
                return;
            }
            predict(gender);
            payBtn.setVisibility(View.GONE);
            boyTv.setEnabled(true);
            girlTv.setEnabled(true);
        }
    }

    @Override
    protected void initListener() {

        viewModel.getMessageEvent().observe(this, message -> ToastUtil2.showLong(message));

        // Loading state 0 shows the loading view and 1 hides it; any other value is ignored.
        viewModel.getLoadingState().observe(this, status -> {
            if (status == null) {
                return;
            }
            switch (status) {
                case 0:
                    showLoadingView();
                    break;

                case 1:
                    hideLoadingView();
                    break;
            }
        });

        // Status 0 resets the image to the placeholder and shows the loading overlay; status 1
        // hides the overlay.
        viewModel.getTopDataStatus().observe(this, loadStatus -> {
            if (loadStatus == null) {
                return;
            }
            switch (loadStatus) {
                case 0:
                    showLoading();
                    break;

                case 1:
                    hideLoading();
                    break;
            }
        });

        viewModel.getPredictionResult().observe(this, predictResult -> {
            if (predictResult == null) {
                return;
            }

            // Counts one use of the feature the first time a result arrives while the view model
            // reports ready.
            if (!guideShown && viewModel.getReady()) {
                guideShown = true;
                AppUsageHelper.incrementFaceBabyUsage(this);
            }

            // The result's sex becomes the current gender before drawing, so the sex check in
            // showCachedResult passes for this result.
            gender = predictResult.sex;
            showCachedResult(predictResult);
        });

        viewModel.getFailureFlag().observe(this, flag -> {
            if (flag == null) {
                return;
            }
            // Flag 0 offers a retry dialog; flag 1 means the faces cannot be used, and its only
            // button closes the screen. Both log the same failure event.
            switch (flag) {
                case 0:
                    EventDispatcher.getInstance().logEvent("baby_prediction_result", "fail");
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.prediction_retry_tips)
                            .setNegativeButton(R.string.prediction_retry_no, (dialog, which) ->
                                    dialog.dismiss())
                            .setPositiveButton(R.string.prediction_retry_yes, (dialog, which) -> {
                                dialog.dismiss();
                                BabyPrediction cachedResult = viewModel.getCurrentPrediction();
                                // No new request is made when a result for the current gender is
                                // already cached.
                                if (cachedResult != null && cachedResult.sex == gender) {
                                    return;
                                }
                                predict(gender);
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    break;

                case 1:
                    EventDispatcher.getInstance().logEvent("baby_prediction_result", "fail");
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.prediction_face_invalid_tips)
                            .setPositiveButton(R.string.prediction_retry_yes, (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    break;
            }
        });

        viewModel.getLoading().observe(this, loading -> {
            if (loading == null) {
                return;
            }
            // The local copy is what predict and the save button test before starting work.
            BabyResultActivity.this.loading = loading;
        });

        viewModel.getFaceDetectResult().observe(this, faceDetectResult -> {
            if (faceDetectResult == null) {
                ToastUtil2.showLong(R.string.prediction_download_failed);
                return;
            }
            // The pair is stored into savedFlags as key and value, first being a gender code and
            // second its saved flag; a null value reports the save as failed.
            savedFlags.put(faceDetectResult.first, faceDetectResult.second);
            ToastUtil2.showLongRes(R.string.prediction_download_success);
        });

        viewModel.getSavedPicResult().observe(this, pair -> {
            // The pair's second element is the screenshot path that shareImage renders and saves.
            if (pair != null) {
                // Sharing doesn't copy the image to the result folder, so it doesn't count as saved.
                shareImage(pair.second);
            } else {
                ToastUtil2.showLong(R.string.prediction_share_fail);
            }
        });

        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventDispatcher.getInstance().logEvent("baby_prediction_page_show");
        manImageIsv.setImagePath(manPath);
        womanImageIsv.setImagePath(womanPath);
        // Boy is the default, set before observeSubscription so the first prediction triggered by
        // refreshView targets gender 1.
        gender = 1;

        observeSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the temporary folder that shareImage saves composed share images into.
        ScreenshotUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    /**
     * A non-empty purchase list re-runs observeSubscription, which resets notSubscribed to true
     * until the billing callback answers again and refreshes the view.
     */
    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        if (purchaseList != null) {
            List<Purchase> purchases = purchaseList.items;
            if (purchases != null && purchases.size() > 0) {
                observeSubscription();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Measures the notch only when no stored height exists, then stores the flag and height so
        // initView can apply them on later launches.
        if (!SqlCache.getInstance(RuntimeContext.getContext()).getBooleanRes(R.string.key_had_get_notch_height, false)) {
            int height = NotchScreenUtil.getNotchHeight(this);
            SqlCache.getInstance(RuntimeContext.getContext()).putBooleanRes(R.string.key_had_get_notch_height, true);
            SqlCache.getInstance(RuntimeContext.getContext()).putIntRes(R.string.key_notch_height, height);

            applyNotchHeight(height);
        }

        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The current permission state is checked rather than grantResults, and the same gender
        // checks as the click are repeated, because the cached prediction or gender may have
        // changed while the permission dialog was open.
        if (requestCode == shareRequestCode) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                BabyPrediction cachedResult = viewModel.getCurrentPrediction();
                if (cachedResult == null || (cachedResult != null && cachedResult.sex != gender)) {
                    ToastUtil2.showLong(R.string.prediction_share_fail);
                    return;
                }
                viewModel.loadScreenshot(gender, cachedResult.imageUrl);
            } else {
                ToastUtil2.showLongResource(R.string.app_permission_external_storage);
            }
        } else if (requestCode == downloadRequestCode) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                BabyPrediction cachedResult = viewModel.getCurrentPrediction();
                if (cachedResult == null || (cachedResult != null && cachedResult.sex != gender)) {
                    ToastUtil2.showLong(R.string.prediction_download_failed);
                    return;
                }
                // A gender already saved only repeats the success toast instead of copying again.
                if (isDownloaded(gender)) {
                    ToastUtil2.showLongRes(R.string.prediction_download_success);
                    return;
                }
                viewModel.copyScreenshotToResult(gender, cachedResult.imageUrl);
            } else {
                ToastUtil2.showLongResource(R.string.app_permission_external_storage);
            }
        }
    }

    public void onViewClicked(View view) {
        // Extra guard against rapid taps on top of the binding's debouncing listener.
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.boy_tv:
                EventDispatcher.getInstance().logEvent("baby_boy_click");
                predict(1);
                break;
            case R.id.girl_tv:
                EventDispatcher.getInstance().logEvent("baby_girl_click");
                predict(0);
                break;
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.title_bar_download:
                // Save and share both send unsubscribed users to the subscription screen instead.
                if (notSubscribed) {
                    SubscriptionActivity.start(this, "subscribe_entry_baby_result");
                    EventDispatcher.getInstance().logEvent("subscribe_entry_baby_result");
                    return;
                }
                EventDispatcher.getInstance().logEvent("baby_download_click");
                if (loading) {
                    ToastUtil2.showLongResource(R.string.prediction_result_loading);
                    return;
                }
                // Only the prediction for the selected gender can be saved: for example, gender 0
                // with a cached result of sex 1 shows the failure toast.
                BabyPrediction cachedResult = viewModel.getCurrentPrediction();
                if (cachedResult == null || (cachedResult != null && cachedResult.sex != gender)) {
                    ToastUtil2.showLong(R.string.prediction_download_failed);
                    return;
                }
                if (isDownloaded(gender)) {
                    ToastUtil2.showLongRes(R.string.prediction_download_success);
                    return;
                }
                downloadImage(cachedResult.imageUrl);
                break;
            case R.id.title_bar_share:
                if (notSubscribed) {
                    SubscriptionActivity.start(this, "subscribe_entry_baby_result");
                    EventDispatcher.getInstance().logEvent("subscribe_entry_baby_result");
                    return;
                }
                EventDispatcher.getInstance().logEvent("baby_share_click");
                BabyPrediction cachedResult1 = viewModel.getCurrentPrediction();
                // Same check as saving: a missing result, or one for the other gender, cannot be
                // shared.
                if (cachedResult1 == null || (cachedResult1 != null && cachedResult1.sex != gender)) {
                    ToastUtil2.showLong(R.string.prediction_share_fail);
                    return;
                }
                shareWithPermission(cachedResult1.imageUrl);
                break;
            case R.id.tv_pay_btn:
                SubscriptionActivity.start(this, "subscribe_entry_baby_result");
                EventDispatcher.getInstance().logEvent("subscribe_entry_baby_result");
                break;
            default:
                break;
        }
    }

    /**
     * Refuses while a request is in flight; otherwise records the gender first, so the incoming
     * result and later click checks compare against it.
     */
    private void predict(int gender) {
        if (loading) {
            ToastUtil2.showLongResource(R.string.prediction_result_loading);
            return;
        }
        this.gender = gender;
        viewModel.loadBabyPrediction(manPath, womanPath, skinType, gender);
    }

    /**
     * Returns true only when the user is subscribed and the result's sex equals the current
     * gender, after loading its image; false tells refreshView to request a fresh prediction.
     */
    private boolean showCachedResult(BabyPrediction cachedResult) {
        if (notSubscribed) {
            return false;
        }
        if (cachedResult != null && cachedResult.sex == gender) {
            FrescoLoader.getInstance().loadImage(imageSdv, false, MediaUtils.toUri(cachedResult.imageUrl));
            return true;
        }
        return false;
    }

    private boolean isDownloaded(int gender) {
        //保存过就不允许重复保存
        return savedFlags.get(gender);
    }

    /**
     * With permission granted the copy starts at once; otherwise the request's answer arrives in
     * onRequestPermissionsResult under downloadRequestCode, which repeats the checks and starts
     * the copy.
     */
    private void downloadImage(String path) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            viewModel.copyScreenshotToResult(gender, path);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    downloadRequestCode);
        }
    }

    /**
     * Same pattern as downloadImage, resuming under shareRequestCode.
     */
    private void shareWithPermission(String path) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            viewModel.loadScreenshot(gender, path);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shareRequestCode);
        }
    }

    /**
     * Sets the spacer to the notch height in pixels so content starts below the cutout; skipped
     * when the spacer isn't bound.
     */
    private void applyNotchHeight(int height) {
        if (mSpace != null) {
            ViewGroup.LayoutParams layoutParams = mSpace.getLayoutParams();
            layoutParams.height = height;
            mSpace.setLayoutParams(layoutParams);
        }
    }

    /**
     * Renders the share layout at screen width on an io thread, composes it onto a background,
     * saves it under the screenshot folder on external storage, and passes the saved path to
     * ShareDialogActivity on the main thread. An empty path or any error shows the share error
     * toast; the subscription is registered through addDisposable.
     */
    public void shareImage(String path) {
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            int screenWidth = DimenUtil.getScreenWidth();
            Bitmap shareBmp = renderShareBitmap(screenWidth, path);

            if (shareBmp != null && !shareBmp.isRecycled()) {
                emitter.onNext(shareBmp);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("share bitmap is null"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(bitmap -> {
                    String result = "";
                    Bitmap with = ScreenshotUtils.addBackground(RuntimeContext.getContext(), bitmap);
                    Exception ex = null;
                    File file = null;
                    if (with != null && !with.isRecycled()) {
                        try {
                            String path1 = Environment.getExternalStorageDirectory() + "/SMScreenShot/";
                            file = ScreenshotUtils.saveBitmapToDir(RuntimeContext.getContext(), path1, with);
                        } catch (Exception e) {
                            ex = e;
                        } finally {
                            // The composed bitmap is recycled whether or not the save succeeded.
                            with.recycle();
                        }

                        if (null != ex) {
                            // A save failure is rethrown only after recycling, so it still reaches
                            // onError.
                            throw ex;
                        }

                        if (file != null) {
                            result = file.getAbsolutePath();
                        }
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            ShareDialogActivity.start(BabyResultActivity.this, result, getString(R.string.horoscope_share_title));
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

    /**
     * Inflates the share layout off screen, measures it at exactly the given width, decodes the
     * two parent photos and the result image at their measured view sizes, lays the view out and
     * draws it into a new bitmap. The source bitmaps are recycled once drawn, and the drawn bitmap
     * is returned for the caller to use.
     */
    public Bitmap renderShareBitmap(int screenWidth, String lovePath) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        View ShareLayout = LayoutInflater.from(this).inflate(R.layout.baby_result_share, null, false);
        ImageView manIv = ShareLayout.findViewById(R.id.man_iv);
        ImageView womanIv = ShareLayout.findViewById(R.id.woman_iv);
        ImageView imgSdv = ShareLayout.findViewById(R.id.img_sdv);

        // An UNSPECIFIED height lets the layout take its natural height; measuring must come
        // before decoding, since the decode sizes come from the measured image views.
        ShareLayout.measure(widthSpec,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Bitmap manBmp = BitmapUtils.loadBitmap(this, Uri.fromFile(new File(manPath)),
                manIv.getMeasuredWidth(), manIv.getMeasuredHeight());
        Bitmap womanBmp = BitmapUtils.loadBitmap(this, Uri.fromFile(new File(womanPath)),
                womanIv.getMeasuredWidth(), womanIv.getMeasuredHeight());
        Bitmap loveBmp = BitmapUtils.loadBitmap(this, Uri.fromFile(new File(lovePath)),
                imgSdv.getMeasuredWidth(), imgSdv.getMeasuredHeight());

        manIv.setImageBitmap(manBmp);
        womanIv.setImageBitmap(womanBmp);
        imgSdv.setImageBitmap(loveBmp);

        // A view that is never attached is never laid out by the system, so layout runs by hand
        // before drawing.
        ShareLayout.layout(0, 0, ShareLayout.getMeasuredWidth(), ShareLayout.getMeasuredHeight());

        Bitmap share = ScreenshotUtils.drawViewToBitmap(ShareLayout, 0,
                ShareLayout.getMeasuredWidth(), ShareLayout.getMeasuredHeight());

        if (manBmp != null && !manBmp.isRecycled()) {
            manBmp.recycle();
        }
        if (womanBmp != null && !womanBmp.isRecycled()) {
            womanBmp.recycle();
        }
        if (loveBmp != null && !loveBmp.isRecycled()) {
            loveBmp.recycle();
        }

        return share;
    }

    private void showLoading() {
        //show default image then show the loading view
        Uri uri = UriUtil.getUriForResourceId(R.drawable.baby_default);
        FrescoLoader.getInstance().loadImage(imageSdv, false, uri);
        loadView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadView.setVisibility(View.GONE);
    }

}
