/*
 * Shows each answer choice of the current question as an image and a caption, both taken from the
 * choice's option.
 */
package com.telvivo.soulmaster.biz.palm.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.bean.PalmChoice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.PalmOpt;

public class PalmQuestionAdapter extends BaseQuickAdapter<PalmChoice, BaseViewHolder> {
    public PalmQuestionAdapter(Context context) {
        super(R.layout.palm_question_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, PalmChoice item) {
        PalmOpt option = item.option;
        //地址
        if (option != null  && !TextUtils.isEmpty(option.bgUrl)) {
            SimpleDraweeView draweeView = holder.getView(R.id.palm_preview_sdv);
            FrescoLoader.getInstance().loadImage(draweeView, Uri.parse(option.bgUrl));
        }
        // A missing option or empty description sets an empty caption, clearing text left by a
        // recycled row.
        holder.setText(R.id.palm_detail_desc, option != null && !TextUtils.isEmpty(option.optDesc) ? option.optDesc : "");
    }
}
