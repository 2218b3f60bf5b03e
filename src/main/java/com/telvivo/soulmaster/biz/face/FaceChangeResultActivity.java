/*
 * Shows the face-change result screen for one source image. A ViewModel does the loading, and the
 * screen reacts to its LiveData streams: progress and loading flags, subscription state,
 * dress-list status, detected gender, the template list, the selected result and save outcomes.
 * Subscription state gates everything. Subscribers get the real template list, with template 0
 * selected automatically, and full-quality results. Others see a low-definition original, a pay
 * button, disabled gender buttons and placeholder templates. Share and download act only on the
 * selected result whose position still equals the ViewModel's current dress type, and both wait
 * while a result is loading.
 */
package com.telvivo.soulmaster.biz.face;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.SqlCache;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.face.adapter.FaceChangeAdapter;
import com.telvivo.soulmaster.biz.face.bean.IndexedLabel;
import com.telvivo.soulmaster.biz.face.bean.ProfessionalItemBean;
import com.telvivo.soulmaster.biz.face.widget.PointLoadingView;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.common.widget.SoulLoadingView;
import com.telvivo.soulmaster.main.BaseRxBizBaseActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.MediaUtils;
import com.telvivo.soulmaster.util.NotchScreenUtil;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.ProfessionalDressList;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.FileNameUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import java.io.File;
import java.util.List;

public class FaceChangeResultActivity extends BaseRxBizBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code passed to requestPermissions in saveImage and matched in
     * onRequestPermissionsResult to resume the save.
     */
    public static int requestCodeStorage = 507;


    /**
     * Spacer at the top whose height is set to the measured notch height, so content sits below
     * the cutout.
     */
    Space mSpace;
    TextView mTitleView;
    ImageView backView;
    ImageView shareView;
    ImageView downloadView;
    SoulLoadingView soulLoadingView;
    TextView btnPay;
    RadioGroup radioGroup;

    SimpleDraweeView imageDv;
    RecyclerView templateRecycler;

    /**
     * Overlay container for the template area, switched between its loading child and its retry
     * child.
     */
    View loadViewCon;
    PointLoadingView loadViewLoad;
    View loadViewRetry;

    /**
     * Source image path from the launch intent; it is reused for every list and result request and
     * for the low-definition preview.
     */
    String imagePath;

    FaceChangeViewModel viewModel;
    FaceChangeAdapter templateAdapter;

    /**
     * Set in initListener, but attached to radioGroup only once the face-detect state first emits
     * a non-null value.
     */
    RadioGroup.OnCheckedChangeListener genderCheckListener;

    /**
     * 是否是订阅用户
     */
    boolean isSubscribed = false;
    /**
     * 结果是否正在加载
     */
    boolean isDownloading = false;

    /**
     * The intent carries no extras. Callers must add "extra_result_image_path", or
     * readLaunchExtras returns false.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, FaceChangeResultActivity.class);
    }

    @Override
    protected boolean readLaunchExtras() {
        // A missing extra gives null, so the method reports failure.
        imagePath = getIntent().getStringExtra("extra_result_image_path");
        return imagePath != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_change_result;
    }

    @Override
    protected void initListener() {
        // The viewModel and templateAdapter are used below, so initView must already have created
        // them.
        super.initListener();

        viewModel.getToaster().observe(this, ToastUtil2::showLong);
        viewModel.getProgressState().observe(this, progress -> {
            if (progress == null) {
                return;
            }
            // Progress values other than 0 and 1 are ignored.
            switch (progress) {
                case 1:
                    hideLoadingView();
                    break;
                case 0:
                    showLoadingView();
                    break;
            }
        });

        viewModel.getLoadingState().observe(this, loading -> {
            if (loading == null) {
                return;
            }
            // State 0 marks a result as loading: share and download refuse to run while
            // isDownloading is set, and gender switching is locked so a new list request cannot
            // start mid-load.
            switch (loading) {
                case 0:
                    isDownloading = true;
                    loadImage(true);

                    showSoulLoading();
                    setGenderEnabled(false);
                    break;
                case 1:
                    isDownloading = false;
                    hideSoulLoading();
                    setGenderEnabled(true);
                    break;
            }
        });

        // 订阅观察者
        viewModel.observeFaceCheck().observe(this, isSub -> {
            if (null != isSub) {
                isSubscribed = isSub;
                refreshResult();
            }
        });


        // Maps the boy button to gender 1 and any other button to 0, then re-requests the dress
        // list for the new gender.
        genderCheckListener = (group, checkedId) -> {
            if (checkedId == R.id.gender_boy) {
                viewModel.setFaceGender(1);
                EventDispatcher.getInstance().logEvent("face_change_boy_click");
            } else {
                viewModel.setFaceGender(0);
                EventDispatcher.getInstance().logEvent("face_change_girl_click");
            }
            viewModel.loadDressList(imagePath);
        };
        viewModel.getDressLoadStatus().observe(
                this,
                status -> {
                    if (status == null) {
                        return;
                    }

                    // Status 0 shows the loading overlay. Status 2 is an invalid face, and its
                    // dialog closes the screen. Status 1 is a failed list, and its retry goes back
                    // through refreshResult. Status 4 is a failed result: there is no overlay
                    // change, and its retry reloads the result only for subscribers. Other values
                    // do nothing.
                    switch (status) {
                        case 0:
                            showLoadingState();
                            break;
                        case 2:
                            EventDispatcher.getInstance().logEvent("face_change_result", "fail_face_invalid");
                            showRetryState();
                            // Not cancelable, so the only way out is the button that finishes the
                            // activity.
                            new AlertDialog.Builder(FaceChangeResultActivity.this)
                                    .setMessage(R.string.prediction_face_invalid_tips)
                                    .setPositiveButton(R.string.prediction_retry_yes, (di, which) -> {
                                        di.dismiss();
                                        finish();
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                        case 1:
                            EventDispatcher.getInstance().logEvent("face_change_result", "fail_get_list");
                            showRetryState();
                            new AlertDialog.Builder(FaceChangeResultActivity.this)
                                    .setMessage(R.string.face_change_list_retry_tips)
                                    .setNegativeButton(R.string.prediction_retry_no, (di, which) -> di.dismiss())
                                    .setPositiveButton(R.string.prediction_retry_yes, (di, which) -> {
                                        di.dismiss();
                                        refreshResult();
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                        case 4:
                            EventDispatcher.getInstance().logEvent("face_change_result", "fail_get_result");
                            new AlertDialog.Builder(FaceChangeResultActivity.this)
                                    .setMessage(R.string.face_change_result_retry_tips)
                                    .setNegativeButton(R.string.prediction_retry_no, (di, which) -> di.dismiss())
                                    .setPositiveButton(R.string.prediction_retry_yes, (di, which) -> {
                                        di.dismiss();
                                        if (isSubscribed) {
                                            viewModel.loadDressResult(imagePath);
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                    }
                }
        );
        viewModel.getFaceDetectState().observe(
                this,
                genderId -> {
                    if (genderId == null) {
                        return;
                    }
                    // The listener is detached while the detected gender is checked, so this
                    // programmatic check does not fire genderCheckListener and trigger another
                    // list load.
                    radioGroup.setOnCheckedChangeListener(null);
                    if (genderId == 1) {
                        ((RadioButton) findViewById(R.id.gender_boy)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.gender_girl)).setChecked(true);
                    }
                    radioGroup.setOnCheckedChangeListener(genderCheckListener);
                }
        );


        viewModel.getDressListLive().observe(
                this,
                list -> {
                    hideLoadingViews();
                    showTemplates(list);
                }
        );

        viewModel.getSelectedResultLive().observe(
                this,
                this::showResult
        );

        viewModel.getSaveResultLive().observe(
                this,
                imgPair -> {
                    // A null save result means the save failed; any non-null pair counts as
                    // success.
                    if (imgPair == null) {
                        ToastUtil2.showLong(R.string.prediction_download_failed);
                    } else {
                        ToastUtil2.showLongRes(R.string.prediction_download_success);
                    }
                }
        );

        // An empty listener still consumes taps, so touches on the overlay do not reach the
        // templates beneath it.
        loadViewCon.setOnClickListener(v -> {
            // 仅拦截点击事件
        });
        loadViewRetry.setOnClickListener(v -> refreshResult());
        templateAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        shareView.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.VISIBLE);
        // Created here before initListener subscribes to it.
        viewModel = ViewModelProviders.of(this).get(FaceChangeViewModel.class);
        // The notch height is measured only once, in onResume, and then persisted. Later launches
        // apply the stored height here without measuring again.
        if (SqlCache
                .getInstance(RuntimeContext.getContext())
                .getBooleanRes(R.string.key_had_get_notch_height, false)) {
            applyNotchHeight(SqlCache
                    .getInstance(RuntimeContext.getContext())
                    .getIntRes(R.string.key_notch_height, 0));
        }
        templateAdapter = new FaceChangeAdapter(this);
        templateAdapter.setOriginalImage(imagePath);
        // The divider drawable is placed between the items of the horizontal template row.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        mDividerItemDecoration.setDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.face_change_item_divider_shape));
        templateRecycler.addItemDecoration(mDividerItemDecoration);
        templateRecycler.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        );
        templateRecycler.setAdapter(templateAdapter);
        // Item animations are turned off, so rebinding a row for a selection change does not play
        // a change animation.
        templateRecycler.setItemAnimator(null);
        templateAdapter.bindToRecyclerView(templateRecycler);
        // A focus point of (0, 0) anchors the cropped image at its top-left corner.
        PointF focus = new PointF(0f, 0f);
        imageDv.getHierarchy().setActualImageFocusPoint(focus);
        backView.setImageResource(R.drawable.ic_face_title_back);
        shareView.setImageResource(R.drawable.ic_face_share);
        downloadView.setImageResource(R.drawable.ic_face_download);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and fullscreen flags are requested before super.onCreate, so they
        // are set before any content is added to the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the directory where getShareFile writes share snapshots, so cached snapshots last
        // only as long as this screen.
        ScreenshotUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Non-subscribers are sent to the subscription page and the tap selects nothing.
        if (interceptForSubscription()) return;
        ProfessionalItemBean itemBean = (ProfessionalItemBean) templateAdapter.getItem(position);
        ProfessionalDressList dressTemplate = itemBean;
        selectTemplate(dressTemplate.dressId);
        // selectTemplate already ignores negative ids, and this check keeps those ids out of the
        // click log as well.
        if (dressTemplate.dressId >= 0) {
            EventDispatcher.getInstance().logEvent("FACE_CHANGE_ITEM_CLICK", dressTemplate.name);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == requestCodeStorage) {
            // The permission is checked again directly rather than read from grantResults.
            if (androidx.core.content.ContextCompat.checkSelfPermission(FaceChangeResultActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                IndexedLabel result = viewModel.getSelectedResult();
                // The selected result must belong to the currently chosen dress type. If the user
                // switched templates before granting, the save is refused.
                if (result == null || (result != null && result.position != viewModel.getDressType())) {
                    ToastUtil2.showLong(R.string.face_change_download_failed);
                    return;
                }
                // Results already in the local picture cache are reported as saved without being
                // saved again.
                if (!isDownloaded(result.label)) {
                    viewModel.saveResult(viewModel.getDressType(), result.label);
                } else {
                    ToastUtil2.showLongRes(R.string.face_change_download_success);
                }
            } else {
                ToastUtil2.showLongResource(R.string.app_permission_external_storage);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notch is measured here, after the window exists. The flag and height are stored so
        // later launches can apply them in initView.
        if (!SqlCache
                .getInstance(RuntimeContext.getContext())
                .getBooleanRes(R.string.key_had_get_notch_height, false)) {
            int height = NotchScreenUtil.getNotchHeight(this);
            SqlCache
                    .getInstance(RuntimeContext.getContext())
                    .putBooleanRes(R.string.key_had_get_notch_height, true);
            SqlCache
                    .getInstance(RuntimeContext.getContext())
                    .putIntRes(R.string.key_notch_height, height);
            applyNotchHeight(height);
        }
        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    public void onViewClicked(View view) {
        // A repeated fast tap on the same view is dropped.
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.title_bar_share:
                // Share, download and the pay button all go through the subscription gate, so a
                // non-subscriber's tap opens the subscription page instead.
                if (interceptForSubscription()) return;
                EventDispatcher.getInstance().logEvent("face_change_share_click");
                if (isDownloading){
                    ToastUtil2.showLongResource(R.string.face_change_result_loading);
                    return;
                }
                IndexedLabel labelShare = viewModel.getSelectedResult();
                // Shares only when the selected result belongs to the current dress type. For
                // example, with a result at position 3 and dress type 3 it shares; if template 5
                // has since been chosen, the dress type is 5 and the share fails.
                if (labelShare != null && (labelShare == null || labelShare.position == viewModel.getDressType())) {
                    shareImage(MediaUtils.toUri(labelShare.label).toString());
                } else {
                    ToastUtil2.showLong(R.string.face_change_share_failed);
                }
                break;
            case R.id.title_bar_download:
                if (interceptForSubscription()) return;
                EventDispatcher.getInstance().logEvent("face_change_download_click");
                if (isDownloading){
                    ToastUtil2.showLongResource(R.string.face_change_result_loading);
                    return;
                }
                IndexedLabel labelDownload = viewModel.getSelectedResult();
                if (labelDownload == null || (labelDownload != null && labelDownload.position != viewModel.getDressType())) {
                    ToastUtil2.showLong(R.string.face_change_download_failed);
                    return;
                }
                // Skips saving when the label is already in the local picture cache.
                if (isDownloaded(labelDownload.label)) {
                    ToastUtil2.showLongRes(R.string.face_change_download_success);
                    break;
                }
                saveImage(labelDownload.label);
                break;
            case R.id.tv_pay_btn:
                // For subscribers this does nothing; for others it opens the subscription page.
                interceptForSubscription();
                break;

            default:
                break;
        }
    }

    private boolean isDownloaded(String label) {
        // Whether a result counts as downloaded depends only on whether its label is a key in the
        // ViewModel's local picture cache.
        return viewModel.getLocalPicCache().containsKey(label);
    }

    private void saveImage(String label) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(FaceChangeResultActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            viewModel.saveResult(viewModel.getDressType(), label);
        } else {
            // Without the permission, the save continues in onRequestPermissionsResult under
            // requestCodeStorage.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCodeStorage);
        }
    }

    private void setGenderEnabled(boolean enabled) {
        // Disabling a RadioGroup does not disable its children, so each button is disabled as
        // well.
        radioGroup.setEnabled(enabled);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    private void hideSoulLoading() {
        soulLoadingView.setVisibility(View.GONE);
    }

    private void showSoulLoading() {
        soulLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingViews() {
        loadViewCon.setVisibility(View.GONE);
        loadViewLoad.setVisibility(View.GONE);
        loadViewRetry.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        loadViewCon.setVisibility(View.VISIBLE);
        loadViewLoad.setVisibility(View.VISIBLE);
        loadViewRetry.setVisibility(View.GONE);
        // Clears the highlighted template with -100 and empties the list while the dress list is
        // reloading.
        templateAdapter.setSelectedType(-100);
        templateAdapter.setDressData(null);
    }

    private void showRetryState() {
        loadViewCon.setVisibility(View.VISIBLE);
        loadViewLoad.setVisibility(View.GONE);
        loadViewRetry.setVisibility(View.VISIBLE);
        // Same reset as the loading state, but the overlay shows the retry view, whose tap calls
        // refreshResult.
        templateAdapter.setSelectedType(-100);
        templateAdapter.setDressData(null);
    }

    private void applyNotchHeight(int height) {
        // Does nothing if the spacer view is not bound.
        if (mSpace != null) {
            ViewGroup.LayoutParams params = mSpace.getLayoutParams();
            params.height = height;
            mSpace.setLayoutParams(params);
        }
    }

    public File getShareFile(String path) {
        // The snapshot name comes from the source path, so sharing the same result again reuses
        // the existing file. onDestroy clears this directory.
        return new File(Environment.getExternalStorageDirectory()
                + "/SMScreenShot/"
                + FileNameUtil.toFileName(path) + ".jpg");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventDispatcher.getInstance().logEvent("face_change_page_show");
    }

    private void selectTemplate(int type) {
        // Negative ids are ignored. Otherwise the adapter highlight and the ViewModel's dress type
        // are updated before the result is requested, so the result's position can later be
        // checked against this type. The result arrives through getSelectedResultLive and
        // showResult.
        if (type < 0) {
            return;
        }
        templateAdapter.setSelectedType(type);
        viewModel.setDressType(type);
        viewModel.loadDressResult(imagePath);
    }

    private void loadImage(boolean isLowDef) {
        // The isLowDef flag is passed on to FrescoLoader; the loading and non-subscriber paths use
        // true, and the subscriber list path uses false.
        FrescoLoader.getInstance().load(
                imageDv,
                isLowDef,
                MediaUtils.toUri(imagePath)
        );
    }

    private void shareImage(String path) {
        File imgFile;
        // A file URL is read directly from disk; any other URI is looked up in Fresco's cache. A
        // null file means the image has not been fetched yet.
        if (URLUtil.isFileUrl(path)) {
            imgFile = new File(Uri.parse(path).getPath());
        } else {
            imgFile = FrescoLoader.getInstance().getCachedFile(path);
        }
        if (imgFile == null) {
            ToastUtil2.showLongResId(R.string.image_is_not_generated_yet);
            return;
        }
        File shareFile = getShareFile(path);
        // A snapshot made earlier for this path is shared straight away, without rendering it
        // again.
        if (shareFile.exists()) {
            ShareDialogActivity.start(this, shareFile.getAbsolutePath(), "");
            return;
        }
        String text = getString(R.string.face_change_share_title);
        FaceShareFragment shareFragment =
                (FaceShareFragment) getSupportFragmentManager().findFragmentById(R.id.face_share_fragment);
        // If the share fragment is missing from the layout, or saving the snapshot fails, nothing
        // is shared and no message is shown.
        if (shareFragment == null) {
            return;
        }
        shareFragment.setShareText(text);
        shareFragment.setImageFromPath(imgFile.getAbsolutePath());
        // The fragment renders the share text and the image into shareFile. A false return leaves
        // nothing to share.
        if (!shareFragment.saveSnapshot(shareFile)) {
            return;
        }
        ShareDialogActivity.start(this, shareFile.getAbsolutePath(), "");
    }



    private void showResult(IndexedLabel label) {
        // Subscribers see the result image at full definition. Others get the paywall state
        // instead, with a low-definition original and placeholder templates.
        if (isSubscribed) {
            btnPay.setVisibility(View.GONE);
            setGenderEnabled(true);
            FrescoLoader.getInstance().load(imageDv, false, MediaUtils.toUri(label.label));
        } else {
            btnPay.setVisibility(View.VISIBLE);
            setGenderEnabled(false);
            loadImage(true);

            hideSoulLoading();
            hideLoadingViews();
            templateAdapter.setSelectedType(-100);
            templateAdapter.setDressData(viewModel.buildDressTemplates());
        }

        // hasShownPrompt limits the usage counter to one increment per activity instance, and only
        // after the ViewModel reports it is initialized.
        if (!hasShownPrompt && viewModel.isInitialized()) {
            hasShownPrompt = true;
            AppUsageHelper.incrementFaceSwappingUsage(this);
        }
    }

    /**
     * 保证 AppUsageHelper.incrementFaceSwappingUsage 只调用一次
     */
    boolean hasShownPrompt;

    private void showTemplates(List<ProfessionalDressList> list) {
        // For subscribers, template 0 is selected at once, which also requests its result, before
        // the list data is set.
        if (isSubscribed) {
            btnPay.setVisibility(View.GONE);
            setGenderEnabled(true);
            loadImage(false);
            selectTemplate(0);
            templateAdapter.setDressData(list);
            hideSoulLoading();
        } else {
            btnPay.setVisibility(View.VISIBLE);
            setGenderEnabled(false);
            loadImage(true);
            hideSoulLoading();
            hideLoadingViews();
            templateAdapter.setSelectedType(-100);
            templateAdapter.setDressData(viewModel.buildDressTemplates());
        }
    }

    /**
     * 订阅页拦截逻辑
     */
    private boolean interceptForSubscription() {

        // Returns true after opening the subscription page when the user is not subscribed.
        // Callers then stop what they were doing.
        if (!isSubscribed) {
            SubscriptionActivity.start(this, "subscribe_entry_face_result");
            EventDispatcher.getInstance().logEvent("subscribe_entry_face_result");
            return true;
        }
        return false;
    }

    /**
     * 刷新结果
     */
    private void refreshResult() {
        // Subscribers reload the dress list, which leads to showTemplates once the list arrives.
        // Others get the paywall state directly, with no network request.
        if (isSubscribed) {
            btnPay.setVisibility(View.GONE);
            setGenderEnabled(true);
            viewModel.loadDressList(imagePath);
        } else {
            loadImage(true);
            btnPay.setVisibility(View.VISIBLE);
            setGenderEnabled(false);
            hideSoulLoading();
            hideLoadingViews();
            templateAdapter.setDressData(viewModel.buildDressTemplates());
        }
    }
}
