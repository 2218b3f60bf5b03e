/*
 * Runs the tacit test page. The fingerprint view starts flashing on the first resume. Its scan
 * listener swaps the animation and tip text between idle, scanning and completed states. A
 * finished scan is turned into a press duration and a distance index, which open the result
 * screen.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.finger.FingerTacitIndexResultActivity;
import com.telvivo.soulmaster.biz.fingerprint.widget.FingerprintView;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.opensource.svgaplayer.SVGAImageView;

public class TacitTestFragment extends BaseFragment {
	FingerprintView mFingerprintView;
	SVGAImageView mSVGAImageView;
	TextView mTvTips;

	/**
	 * Guards startFlash so that it runs on the first onResume only, not again when the fragment
	 * comes back.
	 */
	boolean scanStarted = false;

	public static TacitTestFragment newInstance() {
		TacitTestFragment fragment = new TacitTestFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getRootLayoutId() {
		return R.layout.fragment_tacit_test;
	}

	@Override
	protected void initListener() {
		mFingerprintView.setOnScanListener(new FingerprintView.ScanListener() {
			@Override
			public void onScanFinished(FingerprintView.ScanInfo info, int orientation) {
				// Skips results once the fragment is detached, since the follow-up needs the host
				// activity.
				if (!isDetached()) {
					onScanCompleted(info, orientation);
				}
			}

			@Override
			public void onCancel() {
				// Cancel puts the tip back to its initial text at the smaller 20sp size used
				// before scanning.
				mSVGAImageView.stopAnimation();
				mTvTips.setText(R.string.tacit_tips_init);
				mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}

			@Override
			public boolean onStart() {
				mSVGAImageView.startAnimation();
				mTvTips.setText(R.string.fingerprint_scanning);
				mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!scanStarted) {
			scanStarted = true;
			mFingerprintView.startFlash();
		}
	}


	private void onScanCompleted(FingerprintView.ScanInfo info, int orientation) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		mSVGAImageView.stopAnimation();
		mTvTips.setText(R.string.fingerprint_scan_completed);
		mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		// Absolute difference, so the order of the two presses does not matter.
		long duration = Math.abs(info.secondDownTime - info.firstDownTime);
		float distance = (float) Math.sqrt(Math.pow(info.firstX - info.secondX, 2) + Math.pow(info.firstY - info.secondY, 2));
		// Half the distance between the two touch points, relative to the radius (circleSize is the
		// diameter)
		float index = distance / 2 / (info.circleSize / 2);
		EventDispatcher.getInstance().logEvent("finger_edit_tacit_click");
		FingerTacitIndexResultActivity.start(activity, duration, index);
	}
}
