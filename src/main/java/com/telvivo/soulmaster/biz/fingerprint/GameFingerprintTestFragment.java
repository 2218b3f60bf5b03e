/*
 * Runs the game version of the fingerprint test. It fetches and shows the game info for one id,
 * starts the scan view's flash on the first resume, and asks the view model for the test result
 * when a scan ends. Three LiveData observers, bound to this fragment's lifecycle, show messages,
 * fill in the description and the activity title, and open the result page. awaitingResult is set
 * when a result is requested, cleared when a non-null result is handled, and saved in the instance
 * state. gameId is read by initData and the scan listener and is set from the arguments in
 * initView.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.fingerprint.widget.FingerprintView;
import com.dralavo.appbase.ui.BizBaseFragment;
import com.dralavo.widget.toast.ToastUtil2;

/**
 * 游戏版闪电测指纹页面
 *
 */
public class GameFingerprintTestFragment extends BizBaseFragment {

    FingerprintView mFingerprintView;
    TextView mTvDesc;

    /**
     * Kept in memory only, so after recreation the flash starts again on the next resume.
     */
    private boolean scanStarted;
    private boolean awaitingResult;
    private FingerprintViewModel viewModel;
    private int gameId;

    public static GameFingerprintTestFragment newInstance(int gameId) {
        GameFingerprintTestFragment fragment = new GameFingerprintTestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("GAME_ID", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_game_fingerprint_test;
    }

    @Override
    protected void initData() {
        viewModel = ViewModelProviders.of(this).get(FingerprintViewModel.class);
        // Any non-null message is shown as a toast and also hides the loading view, so a request
        // that ends in a message does not leave loading on screen.
        viewModel.getMessage().observe(this, message -> {
            if (message != null) {
                ToastUtil2.showLongText(message);
                hideLoadingView();
            }
        });
        viewModel.getFingerInfo().observe(this, rsq -> {
            // Ignored when the response or its info part is null; the title is passed on only when
            // the host is GameFingerprintTestActivity.
            if (rsq != null && rsq.gameFingerInfo != null) {
                mTvDesc.setText(rsq.gameFingerInfo.description);
                FragmentActivity activity = getActivity();
                if (activity instanceof GameFingerprintTestActivity) {
                    ((GameFingerprintTestActivity) activity)
                            .setTitleText(rsq.gameFingerInfo.title);
                }
            }
        });
        // Loading is hidden for any result, including null. Only a non-null result of a scan
        // requested by this page opens the result page.
        viewModel.getTestingResult().observe(this, result -> {
            hideLoadingView();
            // Cleared before the result page opens, so if LiveData delivers the same value again,
            // for example when the fragment becomes active again, the page does not open a second
            // time.
            if (result != null && awaitingResult) {
                awaitingResult = false;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    GameFingerprintTestResultActivity.start(activity, result);
                }
            }
        });

        // An invalid id shows a toast instead of loading the game info.
        if (gameId == Integer.MAX_VALUE) {
            ToastUtil2.showLong("gid Error");
        } else {
            viewModel.loadFingerInfo(gameId);
        }
    }

    @Override
    protected void initListener() {
        mFingerprintView.setOnScanListener(new FingerprintView.ScanListener() {
            @Override
            public boolean onStart() {
                // Refuses to start a scan while the game id is invalid.
                if (gameId == Integer.MAX_VALUE) {
                    ToastUtil2.showLong("gid Error");
                    return false;
                }
                return true;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onScanFinished(FingerprintView.ScanInfo scanInfo, int eventType) {
                if (!isDetached()) {
                    GameFingerprintTestFragment.this.onScanFinished(scanInfo, eventType);
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or a missing key fall back to Integer.MAX_VALUE, the value treated as
        // an invalid id.
        gameId = args != null ? args.getInt("GAME_ID", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        // Restored so that a result delivered after recreation still opens the result page.
        awaitingResult = savedInstanceState != null
                && savedInstanceState.getBoolean("AWAITING_RESULT", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("AWAITING_RESULT", awaitingResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flash starts on the first resume only; later resumes leave it alone.
        if (!scanStarted) {
            scanStarted = true;
            mFingerprintView.startFlash();
        }
    }

    private void onScanFinished(FingerprintView.ScanInfo scanInfo, int eventType) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The loading view shown here is hidden by the result observer or the message observer.
        showLoadingView();
        awaitingResult = true;
        viewModel.loadTestingResult(gameId);
    }
}
