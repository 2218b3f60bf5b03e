/*
 * Screen where the user picks a father photo, a mother photo and a skin tone, then opens the
 * result screen with them. Each photo tile opens FaceCaptureActivity for a result, and
 * onActivityResult sends the returned path to the matching ImageSelectView by request code. A
 * looping guide video plays throughout; onPause saves its position and onResume restores it. A top
 * Space takes a notch height that onResume measures once and caches in SqlCache, so later launches
 * apply it directly in initView. Photo picks and the confirm button both pass through the view
 * model's limit check first.
 */
package com.telvivo.soulmaster.biz.prediction;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Space;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.FaceCaptureActivity;
import com.telvivo.soulmaster.biz.prediction.widget.ImageSelectView;
import com.telvivo.soulmaster.common.widget.FunctionalLimitDialog;
import com.telvivo.soulmaster.util.NotchScreenUtil;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;
import app.cache.SqlCache;

public class BabyPredictionActivity extends BizBaseActivity {

    private static final String TAG = "BabyPredictionActivity";

    /**
     * Top spacer whose height is set to the notch height. It is null-checked before use in
     * setNotchSpaceHeight.
     */
    Space mSpace;

    /**
     * 引导预览动画
     */
    VideoView guideVideoView;

    ImageSelectView manImageIsv;
    ImageSelectView womanImageIsv;

    TextView skinLight;
    TextView skinMedium;
    TextView skinDark;
    TextView skinAsian;

    /**
     * Playback position in milliseconds, saved by onPause while the video plays and used by
     * onResume to seek back. It starts at 0.
     */
    int guideVideoPosition = 0;
    PredictionEntryViewModel viewModel;

    /**
     * 0 means no tone; 1 to 4 mean light, medium, dark and asian, as set by selectSkinTone. On
     * confirm, 0 is sent as 2.
     */
    int skinTone;

    public static void start(Context context) {
        Intent intent = new Intent(context, BabyPredictionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_prediction;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(PredictionEntryViewModel.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initGuideVideo();

        // Applies only a notch height that an earlier onResume already measured and cached. On
        // first launch the flag is false, so onResume does the measuring.
        if (SqlCache.getInstance(RuntimeContext.getContext()).getBooleanRes(R.string.key_had_get_notch_height, false)) {
            int notchHeight = SqlCache.getInstance(RuntimeContext.getContext()).getIntRes(R.string.key_notch_height, 0);
            setNotchSpaceHeight(notchHeight);
        }
        // Starts with no tone selected: all four tone views are deselected and skinTone is 0.
        selectSkinTone(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves both photo tiles unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The request code identifies which tile started the capture: 65281 comes from the father
        // tile and 65296 from the mother tile, matching the codes passed in onViewClicked.
        if (data != null && requestCode == 65281) {
            String path = data.getStringExtra("extra_result_image_path");
            manImageIsv.setImagePath(path);
        } else if (data != null && requestCode == 65296) {
            String path = data.getStringExtra("extra_result_image_path");
            womanImageIsv.setImagePath(path);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature and fullscreen flag are set before super.onCreate, so they are in
        // place before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the video's player before the base class tears the activity down.
        guideVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position is saved only while playing, so pausing an already stopped video keeps the last
        // saved value.
        if (guideVideoView.isPlaying()) {
            guideVideoPosition = guideVideoView.getCurrentPosition();
            guideVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measures the notch once, then stores both the flag and the height so initView can reuse
        // them on later launches without measuring.
        if (!SqlCache.getInstance(RuntimeContext.getContext()).getBooleanRes(R.string.key_had_get_notch_height, false)) {
            int notchHeight = NotchScreenUtil.getNotchHeight(this);
            SqlCache.getInstance(RuntimeContext.getContext()).putBooleanRes(R.string.key_had_get_notch_height, true);
            SqlCache.getInstance(RuntimeContext.getContext()).putIntRes(R.string.key_notch_height, notchHeight);

            setNotchSpaceHeight(notchHeight);
        }

        // Resumes from the saved position. On the first resume this is 0, and initGuideVideo has
        // also already called start.
        if (!guideVideoView.isPlaying()) {
            guideVideoView.seekTo(guideVideoPosition);
            guideVideoView.start();
        }
    }

    public void onViewClicked(View view) {
        // Drops rapid repeat clicks on the same view, in addition to the binding listener's own
        // debouncing.
        if (ClickUtil.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.man_image_isv:
                // A true result means the limit dialog is already showing, so no capture is
                // started.
                if (checkFunctionLimit()) return;
                EventDispatcher.getInstance().logEvent("father_select_click");
                FaceCaptureActivity.startForResult(this, 65281);
                break;
            case R.id.woman_image_isv:
                if (checkFunctionLimit()) return;
                EventDispatcher.getInstance().logEvent("mother_select_click");
                FaceCaptureActivity.startForResult(this, 65296);
                break;
            case R.id.skin_light:
                EventDispatcher.getInstance().logEvent("skin_light_click");
                selectSkinTone(1);
                break;
            case R.id.skin_medium:
                EventDispatcher.getInstance().logEvent("skin_medium_click");
                selectSkinTone(2);
                break;
            case R.id.skin_dark:
                EventDispatcher.getInstance().logEvent("skin_dark_click");
                selectSkinTone(3);
                break;
            case R.id.skin_asian:
                EventDispatcher.getInstance().logEvent("skin_asian_click");
                selectSkinTone(4);
                break;
            // Confirm needs both photos. Each missing photo shows its own toast and stops the flow
            // before anything is logged or launched.
            case R.id.tv_ok:
                if (checkFunctionLimit()) return;
                if (!manImageIsv.hasImage()) {
                    ToastUtil2.showLong(R.string.prediction_check_man_path_tips);
                    return;
                }
                if (!womanImageIsv.hasImage()) {
                    ToastUtil2.showLong(R.string.prediction_check_woman_path_tips);
                    return;
                }

                EventDispatcher.getInstance().logEvent("baby_go_click");
                String fatherImagePath = manImageIsv.getImagePath();
                String motherImagePath = womanImageIsv.getImagePath();
                // With no tone picked (skinTone 0), the result screen gets 2, the same value as
                // the medium choice. Picks 1 to 4 pass through unchanged.
                BabyResultActivity.start(this,
                        fatherImagePath, motherImagePath, skinTone > 0 ? skinTone : 2);

                break;
            default:
        }

    }

    /**
     * Returns true when viewModel reports loaded and hasEnoughQuota also returns true; in that
     * case it first shows the limit dialog and logs its display. Otherwise it returns false and
     * callers proceed.
     */
    private boolean checkFunctionLimit() {
        boolean disabled = viewModel.isLoaded() && viewModel.hasEnoughQuota();
        if (disabled) {
            FunctionalLimitDialog dialog = new FunctionalLimitDialog(this);
            dialog.setTitle(R.string.function_limit_title);
            dialog.setContentText(R.string.function_limit_face_baby);
            dialog.show();
            EventDispatcher.getInstance().logEvent("baby_function_limit_dialog_show");
        }
        return disabled;
    }

    private void initGuideVideo() {
        // Builds an android.resource URI from the package name and a numeric resource id.
        String filePath = "android.resource://" + getPackageName() + "/2131755008";
        guideVideoView.setVideoURI(Uri.parse(filePath));
        // Once prepared, the player starts and loops, so the guide repeats until it is paused or
        // stopped.
        guideVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        guideVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "Video View onError: what=" + what + ",extra=" + extra);
                // After logging, returning false leaves the error to VideoView's own default
                // handling.
                return false;
            }
        });
        guideVideoView.start();
    }

    private void setNotchSpaceHeight(int notchSpaceHeight) {
        if (mSpace != null) {
            ViewGroup.LayoutParams lp = mSpace.getLayoutParams();
            lp.height = notchSpaceHeight;
            mSpace.setLayoutParams(lp);
        }
    }

    /**
     * For 1 to 4, exactly one tone view is selected and skinTone mirrors the index. Any other
     * index, such as 0, clears all four views and sets skinTone to 0.
     */
    private void selectSkinTone(int index) {
        switch (index) {
            case 1:
                skinLight.setSelected(true);
                skinMedium.setSelected(false);
                skinDark.setSelected(false);
                skinAsian.setSelected(false);
                skinTone = 1;
                break;
            case 2:
                skinLight.setSelected(false);
                skinMedium.setSelected(true);
                skinDark.setSelected(false);
                skinAsian.setSelected(false);
                skinTone = 2;
                break;
            case 3:
                skinLight.setSelected(false);
                skinMedium.setSelected(false);
                skinDark.setSelected(true);
                skinAsian.setSelected(false);
                skinTone = 3;
                break;
            case 4:
                skinLight.setSelected(false);
                skinMedium.setSelected(false);
                skinDark.setSelected(false);
                skinAsian.setSelected(true);
                skinTone = 4;
                break;
            default:
                skinLight.setSelected(false);
                skinMedium.setSelected(false);
                skinDark.setSelected(false);
                skinAsian.setSelected(false);
                skinTone = 0;
        }
    }
}
