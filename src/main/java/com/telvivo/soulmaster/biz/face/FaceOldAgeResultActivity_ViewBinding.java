/*
 * Binds the activity's layout views into its package-private fields and clears them again. The
 * constructor looks each view up by id with Utils.findRequiredViewAsType, which throws when a view
 * is missing or has another type, so the layout must contain all sixteen ids. unbind is meant to
 * be called only once. It drops the target and nulls every field it set, so the activity keeps no
 * view references after unbinding.
 */
package com.telvivo.soulmaster.biz.face;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.widget.CircleColorView;
import com.telvivo.soulmaster.common.widget.SoulLoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FaceOldAgeResultActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity. A null value marks the bindings as cleared.
     */
    private FaceOldAgeResultActivity target;

    @UiThread
    public FaceOldAgeResultActivity_ViewBinding(FaceOldAgeResultActivity target, View source) {
        this.target = target;

        // The quoted field description is used only in the exception message when a lookup fails.
        target.titleBarShare = Utils.findRequiredViewAsType(source, R.id.title_bar_share, "field 'titleBarShare'", ImageView.class);
        target.titleBarDownload = Utils.findRequiredViewAsType(source, R.id.title_bar_download, "field 'titleBarDownload'", ImageView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", SimpleDraweeView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        target.point1 = Utils.findRequiredViewAsType(source, R.id.point_1, "field 'point1'", CircleColorView.class);
        target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view_1, "field 'textView1'", TextView.class);
        target.point2 = Utils.findRequiredViewAsType(source, R.id.point_2, "field 'point2'", CircleColorView.class);
        target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_view_2, "field 'textView2'", TextView.class);
        target.point3 = Utils.findRequiredViewAsType(source, R.id.point_3, "field 'point3'", CircleColorView.class);
        target.textView3 = Utils.findRequiredViewAsType(source, R.id.text_view_3, "field 'textView3'", TextView.class);
        target.point4 = Utils.findRequiredViewAsType(source, R.id.point_4, "field 'point4'", CircleColorView.class);
        target.textView4 = Utils.findRequiredViewAsType(source, R.id.text_view_4, "field 'textView4'", TextView.class);
        target.soulLoadingView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'soulLoadingView'", SoulLoadingView.class);
        // The pay button is bound to tv_pay_btn, the same id that initListener looks up directly
        // to attach its click handler.
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.tv_pay_btn, "field 'btnPay'", TextView.class);
        target.shareContainer = Utils.findRequiredViewAsType(source, R.id.share_container, "field 'shareContainer'", FrameLayout.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.gender_radio_group, "field 'radioGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceOldAgeResultActivity target = this.target;
        // A second call to unbind fails here instead of quietly nulling fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so a repeat call is caught by the check
        // above.
        this.target = null;

        target.titleBarShare = null;
        target.titleBarDownload = null;
        target.imageView = null;
        target.seekBar = null;
        target.point1 = null;
        target.textView1 = null;
        target.point2 = null;
        target.textView2 = null;
        target.point3 = null;
        target.textView3 = null;
        target.point4 = null;
        target.textView4 = null;
        target.soulLoadingView = null;
        target.btnPay = null;
        target.shareContainer = null;
        target.radioGroup = null;
    }
}
