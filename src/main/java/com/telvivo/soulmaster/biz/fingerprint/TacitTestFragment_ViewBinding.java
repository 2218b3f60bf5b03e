/*
 * Assigns the fingerprint view, the SVGA animation view and the tip text of TacitTestFragment from
 * a root view, and clears them in unbind.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.fingerprint.widget.FingerprintView;
import com.opensource.svgaplayer.SVGAImageView;

public class TacitTestFragment_ViewBinding implements Unbinder {
	private TacitTestFragment target;

	@UiThread
	public TacitTestFragment_ViewBinding(TacitTestFragment target, View source) {
		this.target = target;

		// Required lookups: a missing id or a mismatched type throws, so the layout must contain
		// all three views.
		target.mFingerprintView = Utils.findRequiredViewAsType(source, R.id.fingerprint_view, "field 'mFingerprintView'", FingerprintView.class);
		target.mSVGAImageView = Utils.findRequiredViewAsType(source, R.id.svga_view, "field 'mSVGAImageView'", SVGAImageView.class);
		target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		TacitTestFragment target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mFingerprintView = null;
		target.mSVGAImageView = null;
		target.mTvTips = null;
	}
}
