/*
 * Shows the user's photo next to aged versions at 50, 60 and 70, chosen with a four-step seek bar
 * or the labels under it. Picking an age asks FaceAgingViewModel for a stored result path. If
 * there is one, the image is loaded. If not, the reduced original is shown with the loading view,
 * startAging is called, and the seek bar and gender buttons stay disabled until an observer in
 * initData re-enables them. The subscribed flag comes from the view model's loading state and
 * gates all of this: without it only the reduced original shows, and the share, save and pay
 * buttons open the subscription screen. Sharing renders a card through FaceShareFragment into a
 * file. Saving first asks for storage permission.
 */
package com.telvivo.soulmaster.biz.face;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.face.widget.CircleColorView;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.common.BizPermissionBaseActivity;
import com.telvivo.soulmaster.common.widget.EmptySeekBarListener;
import com.telvivo.soulmaster.common.widget.SoulLoadingView;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.commonutil.util.FileNameUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import java.io.File;
import java.util.Locale;

public class FaceOldAgeResultActivity extends BizPermissionBaseActivity {
    /**
     * These view fields are package-private so FaceOldAgeResultActivity_ViewBinding can assign
     * them from the layout by id, and null them again in unbind.
     */
    ImageView titleBarShare;

    ImageView titleBarDownload;

    SimpleDraweeView imageView;

    SeekBar seekBar;

    CircleColorView point1;

    TextView textView1;

    CircleColorView point2;

    TextView textView2;

    CircleColorView point3;

    TextView textView3;

    CircleColorView point4;

    TextView textView4;

    SoulLoadingView soulLoadingView;

    TextView btnPay;

    FrameLayout shareContainer;

    RadioGroup radioGroup;

    /**
     * Path of the original photo, read from the launch intent. Every image load falls back to it,
     * and it is handed to the view model in initData.
     */
    String resultImagePath;
    /**
     * Set only from the view model's loading state in initData. It gates image loading,
     * share, save and the controls.
     */
    private boolean subscribed = false;
    /**
     * Makes sure incrementFaceAgingUsage runs at most once per activity instance: at the first
     * successful result after the view model reports ready.
     */
    private boolean guideShown;

    FaceAgingViewModel viewModel;
    /**
     * Kept in a field so the detected-face observer can detach it while it sets the radio buttons,
     * then attach it again.
     */
    RadioGroup.OnCheckedChangeListener genderCheckListener;

    /**
     * The intent carries no extras, so "extra_result_image_path", which readLaunchExtras needs, is
     * not set here.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FaceOldAgeResultActivity.class);
    }

    @Override
    protected boolean readLaunchExtras() {
        resultImagePath = getIntent().getStringExtra("extra_result_image_path");
        // Returns false when the extra is absent, and only then.
        return resultImagePath != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_old_age_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBarShare.setVisibility(View.VISIBLE);
        titleBarDownload.setVisibility(View.VISIBLE);

        // Html.fromHtml puts the unit on a second, smaller line under the number or word.
        textView1.setText(Html.fromHtml("Primal<br/><small>age</small>"));
        textView2.setText(Html.fromHtml("50<br/><small>" + getString(R.string.old_age_n_years_old) + "</small>"));
        textView3.setText(Html.fromHtml("60<br/><small>" + getString(R.string.old_age_n_years_old) + "</small>"));
        textView4.setText(Html.fromHtml("70<br/><small>" + getString(R.string.old_age_n_years_old) + "</small>"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.tv_pay_btn).setOnClickListener(v -> {
            openSubscription();
            EventDispatcher.getInstance().logEvent("face_aging_get_result_click");
        });

        titleBarShare.setOnClickListener(v -> {
            shareResult();
            EventDispatcher.getInstance().logEvent("face_aging_share_click");
        });

        titleBarDownload.setOnClickListener(v -> {
            saveImage();
            EventDispatcher.getInstance().logEvent("face_aging_download_click");
        });

        // Each label only moves the bar while it is enabled, which means subscribed with no aging
        // request pending. setProgress reaches updateAgeSelection through onProgressChanged, but
        // only when the progress actually changes, so tapping the label already selected does
        // nothing.
        textView1.setOnClickListener(v -> {
            if (seekBar.isEnabled()) {
                seekBar.setProgress(0);
            }
        });

        textView2.setOnClickListener(v -> {
            if (seekBar.isEnabled()) {
                seekBar.setProgress(1);
            }
        });

        textView3.setOnClickListener(v -> {
            if (seekBar.isEnabled()) {
                seekBar.setProgress(2);
            }
        });

        textView4.setOnClickListener(v -> {
            if (seekBar.isEnabled()) {
                seekBar.setProgress(3);
            }
        });

        // Boy maps to face type 1 and any other checked id to 0. The current position is then run
        // through updateAgeSelection again, so the shown image is reloaded or requested again
        // after the type changes.
        genderCheckListener = (group, checkedId) -> {
            if (checkedId == R.id.gender_boy) {
                viewModel.setFaceType(1);
                EventDispatcher.getInstance().logEvent("face_aging_boy_click");
            } else {
                viewModel.setFaceType(0);
                EventDispatcher.getInstance().logEvent("face_aging_girl_click");
            }
            updateAgeSelection(seekBar.getProgress());
        };
        radioGroup.setOnCheckedChangeListener(genderCheckListener);

        // Only onProgressChanged is overridden, and it fires for user drags and for programmatic
        // setProgress alike.
        seekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateAgeSelection(progress);
            }
        });
    }

    // Seek bar positions 0..3 stand for the original photo and the ages 50, 60 and 70.
    private void updateAgeSelection(int position) {
        // Every point is first made visible and every label dimmed. The case then hides the point
        // at the chosen position, gives it and all earlier points the first color and later points
        // the second, and brightens its label. Example: position 2 hides point3, colors points 1
        // to 3 with the first color and point 4 with the second, sets textView3 to alpha 1 and
        // calls loadAgeImage(60). A position outside 0..3 matches no case: all labels stay dimmed
        // and no image is loaded.
        point1.setVisibility(View.VISIBLE);
        point2.setVisibility(View.VISIBLE);
        point3.setVisibility(View.VISIBLE);
        point4.setVisibility(View.VISIBLE);

        textView1.setAlpha(0.4f);
        textView2.setAlpha(0.4f);
        textView3.setAlpha(0.4f);
        textView4.setAlpha(0.4f);

        switch (position) {
            case 0: {
                point1.setVisibility(View.INVISIBLE);
                point1.setColor(0xFF934600);
                point2.setColor(0x88FFECBE);
                point3.setColor(0x88FFECBE);
                point4.setColor(0x88FFECBE);
                textView1.setAlpha(1f);

                // Age 0 has no case in loadAgeImage, so it takes the default branch and shows the
                // full original.
                loadAgeImage(0);
                break;
            }

            case 1: {
                point2.setVisibility(View.INVISIBLE);
                point1.setColor(0xFF934600);
                point2.setColor(0xFF934600);
                point3.setColor(0x88FFECBE);
                point4.setColor(0x88FFECBE);
                textView2.setAlpha(1f);

                loadAgeImage(50);
                break;
            }

            case 2: {
                point3.setVisibility(View.INVISIBLE);
                point1.setColor(0xFF934600);
                point2.setColor(0xFF934600);
                point3.setColor(0xFF934600);
                point4.setColor(0x88FFECBE);
                textView3.setAlpha(1f);

                loadAgeImage(60);
                break;
            }

            case 3: {
                point4.setVisibility(View.INVISIBLE);
                point1.setColor(0xFF934600);
                point2.setColor(0xFF934600);
                point3.setColor(0xFF934600);
                point4.setColor(0xFF934600);
                textView4.setAlpha(1f);

                loadAgeImage(70);
                break;
            }
        }
    }

    /**
     * The argument is an age, not a seek bar position. Only 50, 60 and 70 look up results; any
     * other value shows the original photo.
     */
    private void loadAgeImage(int age) {
        // Without a subscription nothing is requested. Whatever the age, only the reduced original
        // is shown and the loading view is hidden.
        if (!subscribed) {
            showOriginalImage();
            soulLoadingView.setVisibility(View.GONE);
            return;
        }

        switch (age) {
            case 50: {
                String path = viewModel.selectResultPath(50);
                // A null or empty path both mean no result exists yet for this age.
                if (path != null && path.length() > 0) {
                    FrescoLoader.getInstance().loadImage(imageView, Uri.parse(path));
                    soulLoadingView.setVisibility(View.GONE);
                } else {
                    showOriginalImage();
                    soulLoadingView.setVisibility(View.VISIBLE);
                    // The request goes out with the reduced original still visible. The disabled
                    // controls below keep the user from starting a second request until the
                    // result, error or saved-message observer in initData turns them back on.
                    viewModel.startAging(50);

                    seekBar.setEnabled(false);
                    setGenderEnabled(false);
                }
                break;
            }

            case 60: {
                String path = viewModel.selectResultPath(60);
                if (path != null && path.length() > 0) {
                    FrescoLoader.getInstance().loadImage(imageView, Uri.parse(path));
                    soulLoadingView.setVisibility(View.GONE);
                } else {
                    showOriginalImage();
                    soulLoadingView.setVisibility(View.VISIBLE);
                    viewModel.startAging(60);

                    seekBar.setEnabled(false);
                    setGenderEnabled(false);
                }
                break;
            }

            case 70: {
                String path = viewModel.selectResultPath(70);
                if (path != null && path.length() > 0) {
                    FrescoLoader.getInstance().loadImage(imageView, Uri.parse(path));
                    soulLoadingView.setVisibility(View.GONE);
                } else {
                    showOriginalImage();
                    soulLoadingView.setVisibility(View.VISIBLE);
                    viewModel.startAging(70);

                    seekBar.setEnabled(false);
                    setGenderEnabled(false);
                }
                break;
            }

            default: {
                // Reached for age 0 when subscribed, and shows the full-size original rather than
                // the resized one.
                FrescoLoader.getInstance().loadImage(imageView, Uri.fromFile(new File(resultImagePath)));
                soulLoadingView.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void showOriginalImage() {
        // The original is decoded at 300 by 300 through ResizeOptions. The last argument is passed
        // to the loader as is.
        FrescoLoader.getInstance().loadResized(imageView, Uri.fromFile(new File(resultImagePath)), new ResizeOptions(300, 300), 25);
    }

    /**
     * Returns a boxed Integer so that position 0, the original photo, and any unknown position can
     * be reported as null. shareResult treats that as "no age chosen".
     */
    private Integer getSelectedAge() {
        switch (seekBar.getProgress()) {
            case 1: {
                return 50;
            }

            case 2: {
                return 60;
            }

            case 3: {
                return 70;
            }
        }

        return null;
    }

    /**
     * Maps positions the same way as getSelectedAge. The result can still be null or empty when
     * the image for that age has not been generated yet.
     */
    private String getAgeImageUrl() {
        switch (seekBar.getProgress()) {
            case 1: {
                return viewModel.selectResultPath(50);
            }

            case 2: {
                return viewModel.selectResultPath(60);
            }

            case 3: {
                return viewModel.selectResultPath(70);
            }
        }

        return null;
    }

    public File getShareFile(String path) {
        // The file name comes from FileNameUtil.fromUrl(path), so the same result URL always maps
        // to the same file. That lets shareResult reuse a card it has already rendered.
        return new File(Environment.getExternalStorageDirectory() + "/SMResultImage/SoulMaster_Share" + FileNameUtil.fromUrl(path) + ".jpg");
    }

    private void shareResult() {
        if (!subscribed) {
            openSubscription();
            return;
        }

        String imageUrl = getAgeImageUrl();
        Integer selectedAge = getSelectedAge();
        // Sharing needs an aged result. Position 0 or an age without a path gives the same toast.
        if (imageUrl == null || imageUrl.length() <= 0 || selectedAge == null) {
            ToastUtil2.showLongResId(R.string.please_select_age_first);
            return;
        }

        // The result must already be in the image loader's cache. The card is drawn from that
        // local file, not from the URL.
        File file = FrescoLoader.getInstance().getCachedFile(imageUrl);
        if (file == null) {
            ToastUtil2.showLongResId(R.string.image_is_not_generated_yet);
            return;
        }

        // The card is only rendered when no file exists yet for this URL. An existing file is
        // shared as it is.
        File shareFile = getShareFile(imageUrl);
        if (!shareFile.exists()) {
            // The chosen age is the only format argument, formatted with the default locale.
            String text = String.format(Locale.getDefault(), getString(R.string.aging_share_text_with_format), selectedAge);
            // The share fragment is looked up by id in this activity's layout. If it is missing,
            // sharing stops without a message.
            FaceShareFragment fragment = (FaceShareFragment) getSupportFragmentManager().findFragmentById(R.id.face_share_fragment);
            if (fragment == null) {
                return;
            }

            fragment.setShareText(text);
            fragment.setImageFromPath(file.getAbsolutePath());

            // saveSnapshot shows its own toast on failure, so this only returns.
            if (!fragment.saveSnapshot(shareFile)) {
                return;
            }
        }

        ShareDialogActivity.start(this, shareFile.getAbsolutePath(), "");
    }

    private void saveImage() {
        if (!subscribed) {
            openSubscription();
            return;
        }

        // The first callback runs when write permission is granted and the second when it is
        // refused. The selected URL is read inside the callback, so it reflects the bar at grant
        // time.
        requestPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                992,
                () -> {
                    String imageUrl = getAgeImageUrl();
                    if (imageUrl == null || imageUrl.length() <= 0) {
                        ToastUtil2.showLongResId(R.string.please_select_age_first);
                        return;
                    }

                    File file = FrescoLoader.getInstance().getCachedFile(imageUrl);
                    // A URL missing from the loader cache is downloaded by the view model. A
                    // cached file is saved directly, with its URL passed along.
                    if (file == null) {
                        viewModel.downloadImage(imageUrl);
                    } else {
                        viewModel.saveImage(file, imageUrl);
                    }
                },
                () -> ToastUtil2.showLong(R.string.app_permission_external_storage)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    /**
     * A message dialog whose OK button only dismisses it. initData uses it for the view model's
     * saved message.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setNegativeButton(R.string.app_ok, null);
        builder.show();
    }

    /**
     * Cannot be dismissed by back or outside taps. OK starts face capture again with a fresh
     * result intent and finishes this activity, so the user has to take a new photo.
     */
    private void showRetakeDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.app_ok, (dialog, which) -> {
            FaceCaptureActivity.launch(this, FaceOldAgeResultActivity.createIntent(this));
            finish();
        });
        builder.show();
    }

    /**
     * Cancel only hides the loading view. Retry runs updateAgeSelection for the current position
     * again, which calls startAging again if the path is still missing.
     */
    private void showRetryDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setNegativeButton(R.string.app_cancel, (dialog, which) -> {
            soulLoadingView.setVisibility(View.GONE);
        });
        builder.setPositiveButton(R.string.app_retry, (dialog, which) -> {
            updateAgeSelection(seekBar.getProgress());
        });
        builder.show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventDispatcher.getInstance().logEvent("face_aging_page_show");

        // ViewModelProviders.of(this) scopes the view model to this activity, so it and its
        // LiveData survive configuration changes. The original path must be set before any aging
        // request.
        viewModel = ViewModelProviders.of(this).get(FaceAgingViewModel.class);
        viewModel.setOriginalImagePath(resultImagePath);
        viewModel.getResultLiveData().observe(this, message -> {
            if (message == null) {
                return;
            }

            // On failure the retry dialog is shown, and the method returns before the seek bar and
            // gender buttons are re-enabled.
            if (!message.success) {
                showRetryDialog(message.message);
                return;
            }

            // The image is refreshed only if the finished age matches the current position.
            // Example: a result of type 60 while the bar is at 2 reruns position 2 and loads the
            // new path; the same result while the bar is at 1 leaves the image alone.
            if (message.type == 50 && seekBar.getProgress() == 1) {
                updateAgeSelection(1);
            } else if (message.type == 60 && seekBar.getProgress() == 2) {
                updateAgeSelection(2);
            } else if (message.type == 70 && seekBar.getProgress() == 3) {
                updateAgeSelection(3);
            }

            seekBar.setEnabled(true);
            setGenderEnabled(true);

            if (!guideShown && viewModel.isReady()) {
                guideShown = true;
                AppUsageHelper.incrementFaceAgingUsage(this);
            }
        });

        viewModel.getLoadingState().observe(this, loading -> {
            if (loading != null) {
                // The loading-state value becomes the subscription flag. updateControls then
                // updates the controls and reloads the image for that state.
                subscribed = loading;
                updateControls();
            }
        });

        // An error message is shown as a toast, and the controls that loadAgeImage disabled are
        // turned back on.
        viewModel.getErrorMessage().observe(this, errorMessage -> {
            if (errorMessage != null) {
                ToastUtil2.showLongString(errorMessage);
                seekBar.setEnabled(true);
                setGenderEnabled(true);
            }
        });

        // A saved message is shown in a dialog and also re-enables the controls.
        viewModel.getSavedMessage().observe(this, savedMessage -> {
            if (savedMessage != null) {
                showErrorDialog(savedMessage);
                seekBar.setEnabled(true);
                setGenderEnabled(true);
            }
        });

        // A face-detection message always ends in the retake dialog, which replaces this screen.
        viewModel.getFaceDetectMessage().observe(this, faceDetectMessage -> {
            if (faceDetectMessage != null) {
                showRetakeDialog(faceDetectMessage);
            }
        });

        viewModel.getDetectedFace().observe(this, faceGender -> {
            if (faceGender == null) {
                return;
            }

            // Update the radio buttons without triggering the gender listener.
            radioGroup.setOnCheckedChangeListener(null);

            // A detected value of 1 checks the boy button; any other value checks the girl button.
            if (faceGender == 1) {
                ((RadioButton) findViewById(R.id.gender_boy)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.gender_girl)).setChecked(true);
            }

            // Attached again so that later taps by the user reach the view model.
            radioGroup.setOnCheckedChangeListener(genderCheckListener);
        });
    }

    /**
     * Subscribed hides the pay button and enables the seek bar and gender buttons. Otherwise the
     * pay button shows and the controls are disabled. Both paths then rerun the current position,
     * so the image matches the new state.
     */
    private void updateControls() {
        if (subscribed) {
            btnPay.setVisibility(View.GONE);

            seekBar.setEnabled(true);
            setGenderEnabled(true);
        } else {
            btnPay.setVisibility(View.VISIBLE);

            seekBar.setEnabled(false);
            radioGroup.setEnabled(false);
        }

        updateAgeSelection(seekBar.getProgress());
    }

    /**
     * RadioGroup.setEnabled does not reach the child buttons, so each child is enabled or disabled
     * one by one.
     */
    private void setGenderEnabled(boolean enabled) {
        radioGroup.setEnabled(enabled);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    private void openSubscription() {
        // The same entry string is passed to the subscription screen and logged as the event name.
        SubscriptionActivity.start(this, "subscribe_entry_aging_old");
        EventDispatcher.getInstance().logEvent("subscribe_entry_aging_old");
    }
}
