/*
 * Wires the views of GameFingerprintTestResultActivity to its fields from a given root view, and
 * releases them again in unbind.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;

public class GameFingerprintTestResultActivity_ViewBinding implements Unbinder {
	private GameFingerprintTestResultActivity target;

	@UiThread
	public GameFingerprintTestResultActivity_ViewBinding(GameFingerprintTestResultActivity target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or a wrong view type throws, with the field named
		// in the message. tvTitle comes from the shared title bar id.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'tvTitle'", TextView.class);
		target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
		target.contentLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'contentLayout'", LinearLayout.class);
		target.contentView = Utils.findRequiredView(source, R.id.share_content_view, "field 'contentView'");
		target.shareLayout = Utils.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
	}

	@Override
	@CallSuper
	public void unbind() {
		GameFingerprintTestResultActivity target = this.target;
		// unbind works only once. The target reference is cleared first, so a second call throws
		// instead of nulling the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvDesc = null;
		target.contentLayout = null;
		target.contentView = null;
		target.shareLayout = null;
	}
}
