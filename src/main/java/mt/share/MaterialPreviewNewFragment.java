/*
 * Plays a preview video inside a fragment, with a cover image, loading spinner, bottom progress
 * bar and a play/pause control. onCreate copies the fragment arguments into fields, and
 * onCreateView and onViewCreated then use them to size the container, load the cover and start the
 * player. The player is created once and reused; its TextureView is placed in the container, and
 * its messages drive the UI: the first frame hides the cover and lays out the progress bar, time
 * updates move the bar, and size messages publish the aspect ratio to a shared ViewModel.
 * Lifecycle callbacks pause, resume, stop and finally release the player, and taps toggle playback
 * and show the control.
 */
package mt.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.download.CronetConfig;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mt.share.listener.widget.MaterialVideoPlayrStateView;
import mt.util.DensityUtils;
import mt.util.JsonParser;
import mt.util.MaterialMediaPlayerProtocol;
import mt.util.NetworkUtil;
import mt.util.StringUtil;
import mt.util.hiido.HiidoManager;
import mt.util.http.DiskCache;
import mt.util.image.IImageService;
import mt.util.log.MLog;
import mt.util.pref.CommonPref;
import mt.util.toast.NorToast;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.LocaleUtils;

public class MaterialPreviewNewFragment extends Fragment implements View.OnClickListener, MaterialMediaPlayerProtocol, TextureView.SurfaceTextureListener {

    private static final String TAG = "MaterialPreviewNewFragment";

    public static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    public static final String KEY_PREVIEW_URL = "KEY_PREVIEW_URL";
    public static final String KEY_IS_RESULT = "KEY_IS_RESULT";
    public static final String KEY_NEW_PROGRESS_STYLE = "KEY_NEW_PROGRESS_STYLE";
    public static final String KEY_SHOW_PROGRESS = "KEY_SHOW_PROGRESS";
    public final static String KEY_CLEAR_COLOR = "KEY_CLEAR_COLOR";
    public final static String KEY_DIMENSION_RATIO = "KEY_DIMENSION_RATIO";
    /**
     * Set from KEY_IS_RESULT; when true the container fills its parent and a local .mp4 with no
     * cover gets a thumbnail taken from the file itself.
     */
    private boolean isResultPreview = false;

    protected ViewGroup mTextureViewContainer;
    protected ImageView mCoverImageView;
    protected ProgressBar mProgressBar;

    protected ProgressBar mLoadingBar;
    private String mVideoUrl;
    private String mCoverUrl;
    /**
     * Becomes true only on the first-frame message and false again on release; isPlaying,
     * reCheckRatio and the auto-hide task all wait for it.
     */
    private boolean mPlayerIsReady = false;
    private boolean mShowProgressBar = true;

    /**
     * Video width divided by height, pushed in through updateVideoRatio; 0 means not known yet,
     * and reCheckRatio does nothing while it is 0 or below.
     */
    private float mRatio = 0;
    private View mRoot;

    private Boolean mIsNewProgressStyle = false;

    /**
     * Opaque black is the default; createVideoPlayer switches to a white background and clear
     * color for any other value passed in KEY_CLEAR_COLOR.
     */
    private int mClearColor = 0xFF000000;
    /**
     * Compared against "5:6" in onCreateView; only another value overrides the container's
     * ConstraintLayout ratio.
     */
    private String mDimensionRatio = "5:6";

    private ShareViewModel mShareViewModel;

    /**
     * Main-looper handler, so the auto-hide runnable always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the user pauses through the control, so the next onResume does not restart playback
     * the user stopped; onResume clears it.
     */
    private boolean clickedToPause = false;

    /**
     * Ten dp in pixels, worked out once when the fragment is constructed and used for progress bar
     * insets.
     */
    private int dip10 = DensityUtils.dip2px(10);

    /**
     * Removes any pending auto-hide runnable so that only one timer is ever queued.
     */
    private void cancelDismissControlViewTimer() {
        if (mDissmissControlViewRunable != null) {
            mHandler.removeCallbacks(mDissmissControlViewRunable);
        }
    }

    /**
     * Sets only the progress style, so no video URL reaches onCreate and setUpMedialPlayer returns
     * without creating a player.
     */
    public static MaterialPreviewNewFragment newInstance(boolean isNewProgressStyle) {
        MaterialPreviewNewFragment materialPreviewNewFragment = new MaterialPreviewNewFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, isNewProgressStyle);
        materialPreviewNewFragment.setArguments(args);
        return materialPreviewNewFragment;
    }

    public static MaterialPreviewNewFragment newInstance(String videoUrl, String
            previewUrl, boolean isResult, boolean isNewProgressStyle) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, previewUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, isNewProgressStyle);

        MaterialPreviewNewFragment materialPreviewNewFragment = new MaterialPreviewNewFragment();
        materialPreviewNewFragment.setArguments(args);
        return materialPreviewNewFragment;
    }

    public static MaterialPreviewNewFragment newInstance(String videoUrl, String
            previewUrl, boolean isResult, boolean isNewProgressStyle, boolean showProgress, int
            clearColor) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, previewUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, isNewProgressStyle);
        args.putBoolean(KEY_SHOW_PROGRESS, showProgress);
        args.putInt(KEY_CLEAR_COLOR, clearColor);

        MaterialPreviewNewFragment materialPreviewNewFragment = new MaterialPreviewNewFragment();
        materialPreviewNewFragment.setArguments(args);
        return materialPreviewNewFragment;
    }

    public static MaterialPreviewNewFragment newInstance(String videoUrl, String
            previewUrl, boolean isResult, boolean isNewProgressStyle, boolean showProgress, int
            clearColor, String dimensionRatio) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, previewUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, isNewProgressStyle);
        args.putBoolean(KEY_SHOW_PROGRESS, showProgress);
        args.putInt(KEY_CLEAR_COLOR, clearColor);
        args.putString(KEY_DIMENSION_RATIO, dimensionRatio);

        MaterialPreviewNewFragment materialPreviewNewFragment = new MaterialPreviewNewFragment();
        materialPreviewNewFragment.setArguments(args);
        return materialPreviewNewFragment;
    }

    /**
     * Shorthand for the four-argument form with the old progress bar style.
     */
    public static MaterialPreviewNewFragment newInstance(String videoUrl, String
            previewUrl, boolean isResult) {
        return newInstance(videoUrl, previewUrl, isResult, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads fields that onCreate has already filled from the arguments, so onCreate must run
        // first, as the fragment lifecycle guarantees.
        mRoot = inflater.inflate(R.layout.material_previwer_new_fragment, null);

        mTextureViewContainer = (RelativeLayout) mRoot.findViewById(R.id.surface_container);
        mCoverImageView = (ImageView) mRoot.findViewById(R.id.cover);
        mProgressBar = mRoot.findViewById(R.id.bottom_progressbar);
        if (mShowProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        mLoadingBar = mRoot.findViewById(R.id.loading);
        mStartButton = (MaterialVideoPlayrStateView) mRoot.findViewById(R.id.state_view);
        mStartButton.setOnClickListener(this);
        mTextureViewContainer.setOnClickListener(this);

        if (mIsNewProgressStyle && getContext() != null) {
            mProgressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.new_post_progress));
        }

        // 动态设置比例
        if (!mDimensionRatio.equals("5:6")) {
            // Width and height of 0 mean match-constraints in ConstraintLayout, which is what lets
            // dimensionRatio decide the container's size.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTextureViewContainer.getLayoutParams();
            layoutParams.dimensionRatio = mDimensionRatio;
            layoutParams.width = 0;
            layoutParams.height = 0;
            mTextureViewContainer.setLayoutParams(layoutParams);
        }

        return mRoot;
    }

    protected MaterialVideoPlayrStateView mStartButton;

    /**
     * The state view toggles playback, and a tap on the video shows the control and restarts the
     * timer that hides it again.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.state_view) {
            // The network check applies only to http(s) URLs, so a local file still plays offline;
            // an empty URL falls through to the no-URL toast below.
            if (!NetworkUtil.isAvailable(getContext()) &&
                    !TextUtils.isEmpty(mVideoUrl) && mVideoUrl.startsWith("http")) {
                NorToast.error(R.string.no_net);
                return;
            }


            if (TextUtils.isEmpty(mVideoUrl)) {
                NorToast.error(getResources().getString(R.string.no_url));
                return;
            }

            // isPlaying is false before the first frame, so a tap during loading calls
            // resumePreview rather than pause.
            if (isPlaying()) {
                clickedToPause = true;
                pausePreview();
                changeUiToPause();
            } else {
                resumePreview();
                changeUiToPlaying();
            }
        } else if (i == R.id.surface_container) {
            // Showing the control again also refreshes its icon to match the player's current
            // state.
            if (mStartButton.getVisibility() != View.VISIBLE) {
                mStartButton.setVisibility(View.VISIBLE);
                updateStartImage();
            }
            startDismissControlViewTimer();

        }
    }

    /**
     * Cancelling first means repeated taps push the hide back by another 2500 ms instead of
     * queuing several hides.
     */
    private void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.postDelayed(mDissmissControlViewRunable, 2500);
    }

    /**
     * Shows the control in its paused state and hides the cover and loading bar so the paused
     * frame stays on screen.
     */
    private void changeUiToPause() {
        KLog.info(TAG, "changeUiToPause");
        mStartButton.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.INVISIBLE);
        mCoverImageView.setVisibility(View.INVISIBLE);

        updateStartImage();
    }

    /**
     * Hides the control while playing; a tap on the container brings it back through onClick.
     */
    private void changeUiToPlaying() {
        KLog.info(TAG, "changeUiToPlayingShow");
        mStartButton.setVisibility(View.INVISIBLE);
        mStartButton.play();
        mLoadingBar.setVisibility(View.INVISIBLE);
        mCoverImageView.setVisibility(View.INVISIBLE);

        updateStartImage();
    }

    /**
     * Picks the icon from the real player state rather than from the intended action, so it is
     * right even if a play or pause call had no effect.
     */
    private void updateStartImage() {
        if (isPlaying()) {
            mStartButton.play();
        } else {
            mStartButton.pause();
        }
    }

    private void hideAllWidget() {
        mStartButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Result previews drop the ratio and fill the whole parent.
        if (isResultPreview) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTextureViewContainer.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.dimensionRatio = null;
            mTextureViewContainer.setLayoutParams(layoutParams);
        }

        // Reads mVideoUrl directly, so a result preview needs a video URL here; a local .mp4 with
        // no cover gets a frame grabbed from the file.
        if (isResultPreview && mVideoUrl.endsWith(".mp4") && TextUtils.isEmpty(mCoverUrl)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoUrl, 1);
            mCoverImageView.setImageBitmap(bitmap);
        } else {
            // With no cover URL, the video URL itself is handed to the image service as the cover
            // source.
            if (TextUtils.isEmpty(mCoverUrl)) {
                mCoverUrl = mVideoUrl;
            }
            IImageService imageService = Axis.Companion.getService(IImageService.class);
            if (imageService != null && mCoverUrl != null) {
                imageService.universalLoadUrl(mCoverUrl, mCoverImageView, 0, false, false, 3);
            }
        }
        // Starts the player only after the cover is set, so the cover shows until
        // handleFirstFrameShow hides it.
        setUpMedialPlayer(mVideoUrl);

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself, leaving that to
     * its owner.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {

    }


    /**
     * Full release happens here and not in onDestroyView, so the player outlives a destroyed view
     * and createVideoPlayer reuses it when the view is recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }

    /**
     * Skips everything when the fragment is detached or the URL is empty; otherwise it shows the
     * loading bar, which stays until the first frame arrives.
     */
    private void setUpMedialPlayer(String videoUrl) {

        KLog.info(TAG, "setUpMedialPlayer videoUrl=%s", videoUrl);
        if (!isAdded() || StringUtil.isEmpty(videoUrl)) {
            return;
        }
        mLoadingBar.setVisibility(View.VISIBLE);

        YYPlayerProtocol mediaPlayer = createVideoPlayer();
        // The cast holds because createVideoPlayer sets mIsTextureView, so the player view is a
        // TextureView.
        addTextureView((TextureView) mediaPlayer.getPlayerView());
        mediaPlayer.playUrl(videoUrl);

    }

    /**
     * Empties the container and detaches the texture view from any earlier parent, because Android
     * refuses to add a view that already has a parent; this lets a reused player's view be
     * reattached.
     */
    protected void addTextureView(TextureView textureView) {
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                        .LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        mTextureViewContainer.addView(textureView, layoutParams);

    }

    /**
     * The one player instance; created lazily by createVideoPlayer and cleared by
     * releaseMediaPlayer.
     */
    private YYPlayerProtocol mMediaPlayer = null;

    private OnPlayerStatisticsListener mOnPlayerStatisticsListener = new OnPlayerStatisticsListener() {
        @Override
        public void handleHiidoStats(String jsonTemp) {

        }

        @Override
        public void handleEagleEyesMetrics(VodMonitorMetric vodMonitorMetric) { }
    };


    /**
     * Routes each player message type to its handler by eventArgs.type and records it in
     * lastPlayVideoState before dispatching.
     */
    private OnMessageListenerWrapper mOnMessageListenerWrapper = new OnMessageListenerWrapper() {
        @Override
        public void handleMsg(MsgParamsEventArgs eventArgs) {
            if (null == eventArgs) {
                return;
            }
            lastPlayVideoState = eventArgs.type;
            KLog.debug(TAG, "handle msg: " + eventArgs.type + " arg1:" + eventArgs.param1 + " arg2:" + eventArgs.param2);
            switch (eventArgs.type) {
                case 2:
                    handlePlayStop();
                    break;
                case 4:
                    handlePlayPause();
                    break;
                case 3:
                    handlePlayTimeChange((int) eventArgs.param1, (int) eventArgs.param2);
                    break;
                case 15:
                    handleFirstFrameShow();
                    break;
                case 7:
                    handleOnError((int) eventArgs.param1);
                    break;
                case 25:
                    handlePlayEnd();
                    break;
                case 24:
                    // The size message carries width and height in param1 and param2; e.g. 720 by
                    // 1280 publishes 0.5625 to the shared ViewModel, and non-positive sizes are
                    // ignored.
                    int videoFixedWidth = (int) eventArgs.param1;
                    int videoFixedHeight = (int) eventArgs.param2;
                    if (videoFixedWidth > 0 && videoFixedHeight > 0) {
                        mShareViewModel.getVideoRatio().setValue((videoFixedWidth * 1.0f / videoFixedHeight));
                    }
                    break;
                case 5:
                    handleBuffering();
                    break;
            }

        }
    };

    /**
     * -1 until the first player message arrives; afterwards it holds the type of the latest
     * message.
     */
    private int lastPlayVideoState = -1;
    private void handleBuffering() {
    }

    private void handlePlayEnd() {

    }

    private void handlePlayStop() {
    }

    private void handleOnError(int errorcode) {
        KLog.error(TAG, "errorcode = " + errorcode);
    }

    private void handlePlayPause() {
    }

    /**
     * Updates only while the bar is visible; e.g. curTime 15000 of totalDuration 60000 gives 0.25
     * × 100, so progress 25.
     */
    private void handlePlayTimeChange(int curTime, int totalDuration) {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            int progress = (int) (curTime * 1.0f / totalDuration * 100);
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Clears the cover and spinner, marks the player ready, then lays out the progress bar in case
     * the ratio is already known.
     */
    private void handleFirstFrameShow() {
        mCoverImageView.setVisibility(View.INVISIBLE);
        mLoadingBar.setVisibility(View.INVISIBLE);
        mPlayerIsReady = true;
        reCheckRatio();
    }

    /**
     * Runs from both handleFirstFrameShow and updateVideoRatio, and acts only once the ratio and
     * the first frame are both known, so whichever arrives last does the layout; it also gives up
     * while the container has not been measured.
     */
    private void reCheckRatio() {
        if (mRatio <= 0 || !mPlayerIsReady) {
            return;
        }
        if (mPlayerIsReady) {
            int containerHeight = mTextureViewContainer.getHeight();
            if (containerHeight == 0) {
                return;
            }

            if (mProgressBar == null) {
                return;
            }

            // Narrower than tall: the bar is as wide as the video drawn at full container height;
            // e.g. height 1000 and ratio 0.5 give 500 px, less two dip10 insets in the new style.
            if (mRatio < 1) {
                if (mIsNewProgressStyle) {
                    mProgressBar.getLayoutParams().width = (int) (containerHeight * mRatio) - dip10 * 2;
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
                    lp.height = DensityUtils.dip2px(3);
                    lp.setMargins(0,0,0,dip10);
                } else {
                    mProgressBar.getLayoutParams().width = (int) (containerHeight * mRatio);
                }
            } else {
                // Wider than tall: the video spans the full width, and the bottom margin lifts the
                // bar to the video's lower edge; e.g. 1080 × 1296 with ratio 1.778 gives a video
                // about 607 px high and a margin of about 344 px.
                int containerWidth = mTextureViewContainer.getWidth();
                if (containerWidth != 0) {
                    if (mIsNewProgressStyle) {
                        mProgressBar.getLayoutParams().width = containerWidth - dip10 * 2;
                        mProgressBar.getLayoutParams().height = DensityUtils.dip2px(3);
                        ((ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams()).setMargins(0, 0, 0, (int) ((containerHeight - containerWidth / mRatio) / 2) - dip10);
                    } else {
                        ((ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams()).setMargins(0, 0, 0, (int) ((containerHeight - containerWidth / mRatio) / 2));
                    }
                }
            }
            mProgressBar.requestLayout();
        }
    }

    private DismissControlViewTimerTask mDissmissControlViewRunable = new DismissControlViewTimerTask();
    /**
     * Hides the control only when the player is ready and playing and the fragment still has an
     * Activity context, so a paused or loading video keeps its control on screen.
     */
    public class DismissControlViewTimerTask implements Runnable {
        @Override
        public void run() {
            if(mPlayerIsReady && isPlaying() && getContext() != null && getContext() instanceof Activity) {
                hideAllWidget();
            }
        }
    }

    /**
     * Builds and configures the player only on the first call; later calls return the same
     * instance, so settings made here apply once per player.
     */
    private YYPlayerProtocol createVideoPlayer() {
        if (mMediaPlayer == null) {
            YYPlayerProtocol.PlayerConfig config = new YYPlayerProtocol.PlayerConfig();
            config.mGslbAppId = "YOUR_GSLB_APP_ID";
            config.mIsTextureView = true;
            config.mDeviceId = HiidoManager.getHiidoId();
            config.mLocalize = LocaleUtils.getLocale();
            // Each player gets its own timestamped cache directory, and an empty string is passed
            // when it cannot be created.
            config.mCacheDir = initCacheDir(getActivity());
            config.mCronetConfig = new CronetConfig("{}");
            mMediaPlayer = YYPlayerProtocol.Factory.createYYPlayer(getContext(), null, config);
            if (mClearColor != 0xFF000000) {
                mRoot.setBackgroundColor(-1);
                mMediaPlayer.setClearColor(1f, 1f, 1f, 1f);
            }

            // Listeners are attached before playUrl is called in setUpMedialPlayer, so early
            // messages such as the first frame are not missed.
            mMediaPlayer.setDisplayMode(1);
            mMediaPlayer.setCacheTime(500);
            mMediaPlayer.setOnPlayerStatisticsListener(mOnPlayerStatisticsListener);
            mMediaPlayer.setOnMessageWrapperListener(mOnMessageListenerWrapper);

            // The preference is read as a JSON object whose values are strings holding JSON
            // arrays; e.g. {"a":"[\"x\",\"y\"]"} becomes a → {x, y}, and a repeated domain
            // collapses in the HashSet.
            String multiCdnDomain = CommonPref.instance().getString("MULTI_CDN_DOMAIN");
            MLog.info(TAG, "getPlayer cdn domain settings:%s", multiCdnDomain);
            if (!TextUtils.isEmpty(multiCdnDomain)) {
                try {
                    Map<String, Set<String>> cdnDomains = new HashMap<>();
                    JsonObject jsonObject =
                            new mt.util.JsonParser().parse(multiCdnDomain).getAsJsonObject();
                    if (jsonObject != null) {
                        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
                        if (entries != null) {
                            for (Map.Entry<String, JsonElement> entry : entries) {
                                String key = entry.getKey();
                                Set<String> domains = new HashSet<>();
                                String domainsJson = entry.getValue().getAsString();
                                List<String> domainsList = JsonParser.parseJsonList(domainsJson, String.class);
                                for (String domain : domainsList) {
                                    domains.add(domain);
                                }
                                cdnDomains.put(key, domains);
                            }
                        }
                        cdnDomains.size();
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "Parse multi cdn domain setting failed", e);
                }
            }
        }
        return mMediaPlayer;
    }

    /**
     * Creates a "video/<current millis>" directory under the external files dir and returns its
     * absolute path with a trailing slash, or an empty string on any failure.
     */
    private String initCacheDir(Context context) {//初始化播放器缓存目录
        try {
            File logDir = DiskCache.getExternalFilesDir(context, "video/" + System.currentTimeMillis());
            if (!logDir.exists() && !logDir.mkdirs()) {
                MLog.error(TAG, "Can't create video cache dir " + logDir);
                return "";
            }
            return logDir.getAbsolutePath() + "/";
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
        return "";
    }

    /**
     * true hides the bar (GONE) and false shows it; posting to the decor view runs the change on
     * the UI thread, so this can be called from another thread.
     */
    public void hideProgressbar(final boolean hideOrShow) {
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    if (hideOrShow) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Reports false before the first frame even if the player has started, because
        // mPlayerIsReady gates the result.
        return mMediaPlayer != null && mPlayerIsReady && mMediaPlayer.isPlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a user pause the next resume is skipped once, and the flag is then cleared so
        // later resumes play again.
        if (!clickedToPause) {
            resumePreview();
        }
        clickedToPause = false;
    }

    @Override
    public boolean isScrollVisibleRect(Rect currentVisibleRect) {
        // True only when the video container has a visible area on screen and the fragment itself
        // is visible.
        if (getVisibleRect(currentVisibleRect) && isVisible()) {
            return true;
        }
        return false;
    }

    @Override
    public void forceResumePreview() {
        resumePreview();
    }

    /**
     * Stops playback without releasing; the player is released later in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPlay();
        }
    }

    /**
     * 视频是否显示在屏幕内
     *
     * @return 是否可见
     */
    @Override
    public boolean getVisibleRect(Rect currentVisibleRect) {
        return mTextureViewContainer.getGlobalVisibleRect(currentVisibleRect);
    }

    /**
     * Clears mPlayerIsReady before stopping so isPlaying and the auto-hide task stop treating the
     * video as live, then drops the instance so createVideoPlayer would build a new one.
     */
    public void releaseMediaPlayer() {
        KLog.info(TAG, "releaseCurrentVideos");
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer != null) {
            mPlayerIsReady = false;
            mMediaPlayer.stopPlay();
            mMediaPlayer.releasePlayer();
            mMediaPlayer = null;
        }
    }

    /**
     * Does nothing when no player exists or it is not playing, so it is safe to call from both
     * onPause and the control.
     */
    @Override
    public void pausePreview() {
        KLog.info(TAG, "pausePreview");
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pausePlay();
        }
    }

    /**
     * Does nothing without a player and calls play only when it is not already playing.
     */
    public void resumePreview() {
        KLog.info(TAG, "resumePreview");
        if (mMediaPlayer == null) {
            return;
        }
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.play();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only keys that are present override the defaults, so each newInstance overload leaves
        // the fields it does not pass at their initial values.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(KEY_VIDEO_URL)) {
            mVideoUrl = bundle.getString(KEY_VIDEO_URL);
        }
        if (bundle.containsKey(KEY_PREVIEW_URL)) {
            mCoverUrl = bundle.getString(KEY_PREVIEW_URL);
        }
        if (bundle.containsKey(KEY_IS_RESULT)) {
            isResultPreview = bundle.getBoolean(KEY_IS_RESULT);
        }

        if (bundle.containsKey(KEY_NEW_PROGRESS_STYLE)) {
            mIsNewProgressStyle = bundle.getBoolean(KEY_NEW_PROGRESS_STYLE);
        }

        if (bundle.containsKey(KEY_SHOW_PROGRESS)) {
            mShowProgressBar = bundle.getBoolean(KEY_SHOW_PROGRESS);
        }

        if (bundle.containsKey(KEY_CLEAR_COLOR)) {
            mClearColor = bundle.getInt(KEY_CLEAR_COLOR);
        }

        if (bundle.containsKey(KEY_DIMENSION_RATIO)) {
            mDimensionRatio = bundle.getString(KEY_DIMENSION_RATIO);
        }
        // The ViewModel is scoped to the Activity, so the ratio published from player messages is
        // shared with other users of ShareViewModel in that Activity.
        if (getActivity() != null) {
            mShareViewModel = ViewModelProviders.of(getActivity()).get(ShareViewModel.class);
        }
    }

    /**
     * Stores the ratio and retries the progress bar layout, which only takes effect once the first
     * frame has also arrived.
     */
    public void updateVideoRatio(float ratio) {
        mRatio = ratio;
        reCheckRatio();
    }
}
