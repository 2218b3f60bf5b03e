/*
 * Collects two names and drives the fingerprint scan view that leads to the compatibility result
 * page. The scan view's onStart hands back validateNames, which returns false when either name is
 * empty, after shaking and focusing the first empty field and vibrating briefly. When a scan
 * finishes, the names are checked again, an event is logged and the result activity is opened. The
 * hosting activity calls onVisibilityChanged on keyboard changes, which starts the scan view's
 * flash once, when the keyboard hides with both names present.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.finger.FingerCompatResultActivity;
import com.telvivo.soulmaster.biz.fingerprint.widget.FingerprintView;
import com.dralavo.appbase.ui.BizBaseFragment;
import com.dralavo.commonutil.util.tracking.EventDispatcher;

/** 测指纹页面
 */
public class FingerprintCompatFragment extends BizBaseFragment {

    FingerprintView mFingerprintView;

    EditText mEtHisName;
    EditText mEtYourName;

    /**
     * Set once the flash has been started from onVisibilityChanged, so later keyboard hides do not
     * start it again.
     */
    boolean scanStarted;
    /**
     * Null when there was no context at initView; validateNames then skips the vibration.
     */
    private Vibrator vibrator;
        private boolean validateNames() {
        TextView invalidView = null;
        // The other person's name is checked first, so when both fields are empty only that field
        // is shaken and focused.
        if (TextUtils.isEmpty(mEtHisName.getText().toString())) {
            invalidView = mEtHisName;
        } else if (TextUtils.isEmpty(mEtYourName.getText().toString())) {
            invalidView = mEtYourName;
        }
        if (invalidView != null) {
            // The shake moves the field by 2.5 dp in pixels: at density 3.0 that is (int) 7.5 = 7
            // px.
            float scale = getResources().getDisplayMetrics().density;
            TranslateAnimation translateAnimation = new TranslateAnimation(0,(int)(scale*2.5f),0,0);
            translateAnimation.setDuration(500);
            // CycleInterpolator(8) repeats the offset 8 times within the 500 ms, about 62 ms for
            // each back-and-forth.
            translateAnimation.setInterpolator(new CycleInterpolator(8));
            invalidView.startAnimation(translateAnimation);
            invalidView.requestFocus();
            if (vibrator != null) {
                // VibrationEffect exists only from API 26; older devices use the duration-only
                // call, and both vibrate for 100 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100,
                            VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(100);
                }
            }
            return false;
        }
        return true;
    }
    public static FingerprintCompatFragment newInstance() {
        FingerprintCompatFragment fragment = new FingerprintCompatFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_fingerprint_compat;
    }

    @Override
    protected void initListener() {
        mFingerprintView.setOnScanListener(new FingerprintView.ScanListener() {
            @Override
            public boolean onStart() {
                return validateNames();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onScanFinished(FingerprintView.ScanInfo scanInfo, int eventType) {
                // A finish that arrives after the fragment has been detached from its activity is
                // ignored.
                if (!isDetached()) {
                    FingerprintCompatFragment.this.onScanFinished(scanInfo,eventType);
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Context context = getContext();
        vibrator = context == null ? null : (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onVisibilityChanged(boolean visible) {
        // Acts only when the keyboard has just hidden and the flash has not been started yet.
        if (visible || scanStarted) {
            return;
        }
        if (mEtHisName != null && mEtHisName.getText().toString().length() > 0) {
            if (mEtYourName != null && mEtYourName.getText().toString().length() > 0) {
                scanStarted = true;
                mFingerprintView.startFlash();
            }
        }
    }

    private void onScanFinished(FingerprintView.ScanInfo scanInfo, int eventType) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Checked again because the names can be edited while the scan is running.
        if (!validateNames()) {
            return;
        }
        //event finger_edit_compatibility_click
        String hisName = mEtHisName.getText().toString();
        String yourName = mEtYourName.getText().toString();
        EventDispatcher.getInstance().logEvent("finger_edit_compatibility_click");
        // The names are passed as your name first and the other person's name second.
        FingerCompatResultActivity.start(activity,yourName,hisName);
    }
}
