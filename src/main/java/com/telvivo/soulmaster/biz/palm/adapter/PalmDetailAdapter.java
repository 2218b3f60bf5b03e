/*
 * Binds each interpretation item to a card showing its title, its text and, when its option has a
 * background image URL, a preview loaded through Fresco. A masked flag switches every card between
 * the plain text view and a mask view, and clicks on the pay button go to a listener supplied from
 * outside. Changing the flag rebinds all rows. The first card in the data gets no top margin; the
 * others get 10 dp.
 */
package com.telvivo.soulmaster.biz.palm.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.bean.PalmMeaningItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmOpt;
import com.dralavo.commonutil.util.DimenUtil;

public class PalmDetailAdapter extends BaseQuickAdapter<PalmMeaningItem, BaseViewHolder> {

    private View.OnClickListener payClickListener;

    public PalmDetailAdapter(Context context) {
        super(R.layout.palm_detail_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, PalmMeaningItem item) {
        // The first-row flag comes from the item's index in the data list, found by a linear
        // search on each bind.
        bindItem(holder, item, getData().indexOf(item) == 0);
    }

    private void bindItem(BaseViewHolder holder, PalmMeaningItem palmMeaningItem, boolean firstOrNot) {
        View parentView = holder.getView(R.id.palm_detail_root);
        parentView.setBackgroundResource(R.drawable.bg_cardview);

        // With masked true the plain text is hidden and the mask view shown; with false, the
        // reverse.
        holder.setGone(R.id.palm_detail_desc, !masked);
        holder.setGone(R.id.palm_detail_mask, masked);

        //更新边距
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)parentView.getLayoutParams();
        if(firstOrNot){
            layoutParams.topMargin = 0;
        }else{
            layoutParams.topMargin = DimenUtil.dp2px(10.0F);
        }
        parentView.setLayoutParams(layoutParams);

        PalmMeaning meaning = palmMeaningItem.getMeaning();
        if(meaning != null){
            //标题
            TextView titleView = holder.getView(R.id.palm_detail_title);
            if(!TextUtils.isEmpty(meaning.title)){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(meaning.title);
            }else{
                titleView.setVisibility(View.GONE);
            }

            //普通版中的文案
            TextView descView = holder.getView(R.id.palm_detail_desc);
            // The mask check is repeated so the plain text stays hidden while masked, even when
            // content is present.
            if(!TextUtils.isEmpty(meaning.content) && !masked){
                descView.setVisibility(View.VISIBLE);
                descView.setText(meaning.content);
            }else{
                descView.setVisibility(View.GONE);
            }

            //充电版中的文案
            TextView payDescView = holder.getView(R.id.detail_desc);
            // This second text view receives the content whether or not the card is masked.
            if(!TextUtils.isEmpty(meaning.content)){
                payDescView.setVisibility(View.VISIBLE);
                payDescView.setText(meaning.content);
            }else{
                payDescView.setVisibility(View.GONE);
            }
        }


        PalmOpt opt = palmMeaningItem.getOption();
        // Showing or hiding the container on every bind keeps a recycled row from carrying over
        // another row's preview area.
        if(opt != null && !TextUtils.isEmpty(opt.bgUrl)){
            //显示布局
            holder.setGone(R.id.palm_preview_contain,  true);

            //地址
            SimpleDraweeView draweeView = holder.getView(R.id.palm_preview_sdv);
            FrescoLoader.getInstance().loadImage(draweeView, Uri.parse(opt.bgUrl));
        }else{
            //隐藏布局
            holder.setGone(R.id.palm_preview_contain, false);
        }

        // The listener is read at click time, so one set after binding still takes effect; with
        // none set, the click does nothing.
        holder.getView(R.id.tv_pay_btn).setOnClickListener(v -> {
            if(payClickListener!= null){
                payClickListener.onClick(v);
            }
        });
    }

    private boolean masked = false;
    /**
     * Rebinds all rows only when the value actually changes.
     */
    public void setMasked(boolean masked) {
        if(this.masked != masked){
            this.masked = masked;
            notifyDataSetChanged();
        }
    }

    public void setPayClickListener(View.OnClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }
}
