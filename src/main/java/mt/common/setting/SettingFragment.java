/*
 * The settings screen, which shows the app version and cache size and handles the taps on its
 * rows. onCreateView inflates the layout, wires the views in initView, rewrites the local policy,
 * terms and subscribe HTML copies, and starts an asynchronous cache-size lookup. The privacy and
 * terms rows open those local copies through IWebService, picked by system language. The rest of
 * the rows go to feedback, rating, sharing, cache clearing, subscription and a debug panel.
 * mCacheSize carries state from the async size lookup to clearCache: -1 means not known yet, 0
 * means empty.
 */
package mt.common.setting;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import mt.acquisition.rate.RATETYPE;
import mt.common.R;
import mt.service.billing.BillingIntent;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import mt.service.billing.IBillingService;
import mt.service.feedback.IFeedbackService;
import mt.service.web.IWebService;
import mt.share.util.OverseaShareFragment;
import mt.util.AppCacheManager;
import mt.util.CommonUtils;
import mt.util.DeviceUtils;
import mt.util.FileUtil;
import mt.util.GpUtils;
import mt.util.PermissionCheckUtil;
import mt.util.VersionUtil;
import mt.util.thread.TaskExecutor;
import mt.util.toast.NorToast;

import tv.athena.core.axis.Axis;

public class SettingFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "SettingFragment";
    TextView mVersionTv;
    ImageView backSetting;
    TextView mTitle;
    TextView mCacheSizeTips;
    private ImageView mDebugPanel;
    /**
     * -1 until setCacheText's callback reports a size; clearCache reads it to decide whether it
     * can start.
     */
    private long mCacheSize = -1L;
    private int touchCount = 0;

    private String assetFolderPath() {
        return getContext().getFilesDir().getAbsolutePath() + "/assets/";
    }

    /**
     * Refuses to start while the size is unknown (-1) or already 0 and shows a tip instead;
     * otherwise it clears the cache asynchronously.
     */
    private void clearCache() {

        if (getActivity() == null) {
            return;
        }
        // When checkSdPermission reports false the call returns without clearing, so the user has
        // to tap the row again.
        if (!PermissionCheckUtil.checkSdPermission(getActivity(), 10087)) {
            return;
        }
        if (mCacheSize == 0) {
            NorToast.error(R.string.str_empty_cache_tips);
            return;
        } else if (mCacheSize == -1) {
            NorToast.text(getString(R.string.str_wait_for_caculating));
            return;
        }

        AppCacheManager.asynClearCache(getActivity(), new AppCacheManager.CacheHandleListener() {
            @Override
            public void onHandleCacheComplete(long size) {
                // The completion may come on another thread, so the state and text updates run on
                // the UI thread, and only while the fragment is still attached.
                TaskExecutor.runInUIThread(() -> {
                    if (isAdded()) {
                        // After a successful clear the size is set to 0 without measuring again,
                        // so a second tap shows the empty-cache tip.
                        mCacheSize = 0;
                        String tips = FileUtil.formatFileSize(mCacheSize);
                        mCacheSizeTips.setText(tips);

                        NorToast.success(getString(R.string.clear_completed));
                    }

                });
            }

            @Override
            public void onHandleCacheNoPermission() {

            }
        });
    }

    // Copies the policy, terms and subscribe pages out of the assets and fills in the app name
    private void copyAssetsIfNeeded() {
        String assetFolderPath = assetFolderPath();
        // Any existing folder is deleted first, so each call writes fresh copies and files that
        // are no longer matched do not stay behind.
        boolean alreadyExists = FileUtil.checkIfFileExists(assetFolderPath);
        if (alreadyExists) {
            FileUtil.deleteDirWithFileSync(assetFolderPath, false);
        }

        String[] files = null;
        AssetManager assetManager = getContext().getAssets();
        try {
            // Lists only the top level of the assets; the name filter below keeps the files whose
            // names start with policy, terms or subscribe.
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String file : files) {
            if (file.startsWith("policy") || file.startsWith("terms")
                    || file.startsWith("subscribe")) {
                FileUtil.copyAssets(getActivity(), file, assetFolderPath);
                String content = FileUtil.readFile(assetFolderPath + file);
                // The regex escapes the braces so the literal {app_name} placeholder is replaced
                // with the localized app name, and the file is then written back in place.
                content = content.replaceAll("\\{app_name\\}", getString(R.string.app_name));
                FileUtil.writeStringToFile(content, assetFolderPath + file);
            }
        }
    }

    /**
     * Picks the language suffix for the local pages. For example, a system language of "PT" is
     * lowercased to "pt" and gives "pt", while "en" is not in the list and gives "default", so
     * onClick loads policy-default.htm.
     */
    private String getAssetCode() {
        List<String> languages = Arrays.asList("id", "hi", "pt");
        String currentLang = DeviceUtils.getSystemLanguage().toLowerCase();
        if (languages.contains(currentLang)) {
            return currentLang;
        }

        return "default";
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    private void setCacheText() {
        AppCacheManager.asynGetCacheSize(getActivity(), new AppCacheManager.CacheHandleListener() {
            @Override
            public void onHandleCacheComplete(long size) {
                // Negative sizes and callbacks that arrive after the fragment is detached are
                // dropped, so mCacheSize stays -1 in those cases.
                if (size >= 0 && isAdded()) {
                    mCacheSize = size;
                    String tips = FileUtil.formatFileSize(mCacheSize);
                    TaskExecutor.runInUIThread(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        mCacheSizeTips.setText(tips);
                    });
                }

            }

            @Override
            public void onHandleCacheNoPermission() {

            }
        });

    }

    private void rateApp() {
        GpUtils.go2ThisApp(getContext(), RATETYPE.OTHER);
    }

    private void shareApp() {
        // Sharing shows a fragment, so it is skipped when the host activity is going away or its
        // state is already saved, where a fragment transaction would fail.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (getFragmentManager() == null || getFragmentManager().isStateSaved()) {
            return;
        }
        OverseaShareFragment.launch(getFragmentManager(),
                "https://play.google.com/store/apps/details?id=com.example.app");
    }

    /**
     * Returns an empty string when detached; otherwise it fills the display version into the
     * version string resource.
     */
    public String getVersionName() {
        if (getActivity() == null) {
            return "";
        }
        VersionUtil.Ver ver = VersionUtil.getLocalVer(getContext());
        return String.format(getResources().getString(R.string.main_setting_version_code),
                ver.aboutDisplayName(getContext()));
    }

    protected void initView(View view) {
        mVersionTv = view.findViewById(R.id.main_setting_version);
        backSetting = view.findViewById(R.id.setting_back_btn);
        mTitle = view.findViewById(R.id.setting_title);
        mVersionTv.setText(getVersionName());
        mCacheSizeTips = view.findViewById(R.id.main_setting_clear_cache_tips);
        mDebugPanel = view.findViewById(R.id.debug_panel);
        IBillingService service = Axis.Companion.getService(IBillingProxyService.class);
        // The subscribe row is hidden when no billing service is registered or the user has
        // already purchased.
        if (service == null || service.isPurchased()) {
            view.findViewById(R.id.subscribe_btn).setVisibility(View.GONE);
        }
        backSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.main_setting_privacy_policy_ll).setOnClickListener(this);
        view.findViewById(R.id.main_setting_feedback_ll).setOnClickListener(this);
        view.findViewById(R.id.main_setting_terms_of_service_ll).setOnClickListener(this);
        view.findViewById(R.id.main_setting_rating_ll).setOnClickListener(this);
        view.findViewById(R.id.main_setting_share_ll).setOnClickListener(this);
        view.findViewById(R.id.main_setting_clear_cache_ll).setOnClickListener(this);
        view.findViewById(R.id.subscribe_container).setOnClickListener(this);
        mDebugPanel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        // Repeated taps within the fast-double-click window are ignored, so a row cannot open its
        // screen twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // The web service is looked up once for both page rows; when it is missing, those taps do
        // nothing.
        IWebService webService = Axis.Companion.getService(IWebService.class);
        if (id == R.id.main_setting_privacy_policy_ll) {
            if (webService != null) {
                // Relies on copyAssetsIfNeeded having already written the file, for example
                // files/assets/policy-id.htm for an Indonesian system language.
                webService.gotoWebView(getActivity(),
                        "file://" + assetFolderPath() + "policy-" + getAssetCode() + ".htm",
                        getString(R.string.privacy_policy));
            }

        } else if (id == R.id.main_setting_terms_of_service_ll) {
            if (webService != null) {
                webService.gotoWebView(getActivity(),
                        "file://" + assetFolderPath() + "terms-" + getAssetCode() + ".htm",
                        getString(R.string.terms_of_service));
            }
        } else if (id == R.id.main_setting_feedback_ll) {
            IFeedbackService feedbackService = Axis.Companion.getService(IFeedbackService.class);
            if (feedbackService != null) {
                feedbackService.toFeedbackActivity(getActivity());
            }
        } else if (id == R.id.main_setting_rating_ll) {
            rateApp();

        } else if (id == R.id.main_setting_share_ll) {
            shareApp();
        } else if (id == R.id.main_setting_clear_cache_ll) {
            clearCache();
        } else if (id == R.id.subscribe_container) {
            IBillingService billingService = Axis.Companion.getService(IBillingProxyService.class);
            if (billingService != null) {
                BillingIntent billingIntent = new BillingIntentBuilder().setFrom("10").setAdFrom("").build();
                billingService.gotoSubActivity(getActivity(), billingIntent);
            }
        } else if (id == R.id.debug_panel) {
            DebugActivity.Companion.launch(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_setting_fragment, container, false);

        initView(view);

        // The pages are copied on every view creation, before any row can be tapped, so onClick
        // always has a local file to open.
        copyAssetsIfNeeded();
        // Starts the size lookup; until it reports back, the cache row only shows the please-wait
        // message.
        setCacheText();


        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
