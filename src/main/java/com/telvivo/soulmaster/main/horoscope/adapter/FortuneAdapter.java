/*
 * Binds fortune cards of three view types in a RecyclerView: 0 draws rating rows from a list of
 * FortuneIndex, 1 draws the lucky color and number from a FortuneLuck, and 2 draws a FortuneDetail
 * text card. convert picks a card background from the item's place in the data so that
 * neighbouring cards join into one stack, then sends the item to its bind method. The masked flag
 * zeroes the ratings and swaps most detail cards for a mask layout, and setMasked rebinds
 * everything when it changes. Clicks on the pay button of a detail card go to the listener given
 * to setOnItemClickListener.
 */
package com.telvivo.soulmaster.main.horoscope.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.horoscope.HoroscopeUtils;
import com.telvivo.soulmaster.main.horoscope.model.FortuneItem2;
import com.telvivo.soulmaster.widget.StaticRatingBar;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.appbase.wup.ZX.FortuneDetail;
import com.dralavo.appbase.wup.ZX.FortuneIndex;
import com.dralavo.appbase.wup.ZX.FortuneLuck;
import com.dralavo.commonutil.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FortuneAdapter extends BaseMultiItemQuickAdapter<FortuneItem2, BaseViewHolder> {

    private Context context;
    private List<FortuneItem2> items = new ArrayList<>();
    /**
     * When true, ratings show as 0 and every detail card except type 1 shows its mask.
     */
    private boolean masked = false;
    private View.OnClickListener onClickListener;

    public FortuneAdapter(Context context) {
        // Starts with no data; each item type is tied to its layout here, and convert relies on
        // these three numbers.
        super(null);
        this.context = context;
        addItemType(0, R.layout.fortune_index_layout);
        addItemType(1, R.layout.fortune_luck_things_layout);
        addItemType(2, R.layout.fortune_detail_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, FortuneItem2 item) {
        // indexOf searches with equals, so for equal items the first match wins, and an item not
        // found gives -1, which takes the middle background.
        int position = getData().indexOf(item);
        int background;
        // Example: with 3 items, position 0 gets the top shape, 1 the middle and 2 the end; a
        // single item gets the full card.
        if (getData().size() <= 1) {
            background = R.drawable.bg_cardview;
        } else if (position == 0) {
            background = R.drawable.bg_cardview_top;
        } else if (position == getData().size() - 1) {
            background = R.drawable.bg_cardview_end;
        } else {
            background = R.drawable.bg_cardview_middle;
        }
        switch (item.getItemType()) {
            case 0:
                bindIndex(helper, item, background);
                break;
            case 1:
                bindLuck(helper, item, background);
                break;
            case 2:
                // Detail cards ignore the computed background and choose their own in bindDetail.
                bindDetail(helper, item);
                break;
        }
    }

    public boolean isMasked() {
        return masked;
    }

    private void bindIndex(BaseViewHolder viewHolder, FortuneItem2 item, int background) {
        View rootView = viewHolder.getView(R.id.fortune_index_root);
        rootView.setBackgroundResource(background);
        // Unchecked cast: a type 0 item must carry a List of FortuneIndex or a ClassCastException
        // occurs later.
        List<FortuneIndex> indexList = (List<FortuneIndex>) item.getData();
        if (indexList == null) return;
        TextView overallTv = viewHolder.getView(R.id.fortune_index_overall_tv);
        StaticRatingBar overallRb = viewHolder.getView(R.id.fortune_index_table_overall_pb);
        TextView loveTv = viewHolder.getView(R.id.fortune_index_table_love_tv);
        StaticRatingBar loveRb = viewHolder.getView(R.id.fortune_index_table_love_pb);
        TextView careerTv = viewHolder.getView(R.id.fortune_index_table_career_tv);
        StaticRatingBar careerRb = viewHolder.getView(R.id.fortune_index_table_career_pb);
        TextView wealthTv = viewHolder.getView(R.id.fortune_index_table_wealth_tv);
        StaticRatingBar wealthRb = viewHolder.getView(R.id.fortune_index_table_wealth_pb);
        TextView healthTv = viewHolder.getView(R.id.fortune_index_table_health_tv);
        StaticRatingBar healthRb = viewHolder.getView(R.id.fortune_index_table_health_pb);

        // Every row is cleared first because the view may be recycled; rows whose type is missing
        // from the list stay empty with 0 stars.
        overallTv.setText("");
        overallRb.setRating(0);
        // Registers the rating bar for the base adapter's child click callback.
        viewHolder.addOnClickListener(R.id.fortune_index_table_overall_pb);

        loveTv.setText("");
        loveRb.setRating(0);
        viewHolder.addOnClickListener(R.id.fortune_index_table_love_pb);

        careerTv.setText("");
        careerRb.setRating(0);
        viewHolder.addOnClickListener(R.id.fortune_index_table_career_pb);

        wealthTv.setText("");
        wealthRb.setRating(0);
        viewHolder.addOnClickListener(R.id.fortune_index_table_wealth_pb);

        healthTv.setText("");
        healthRb.setRating(0);
        viewHolder.addOnClickListener(R.id.fortune_index_table_health_pb);

        // Types 1 to 5 fill the five rows, other types are skipped, and a repeated type overwrites
        // the earlier one.
        for (FortuneIndex index : indexList) {
            switch (index.type) {
                case 1:
                    overallTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    // Scales a 0 to 100 index to five stars: 80 gives 80 / 100 * 5 = 4.0.
                    overallRb.setRating(masked ? 0 : index.index * 1.0f / 100.f * 5f);
                    break;
                case 2:
                    loveTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    loveRb.setRating(masked ? 0 : index.index * 1.0f / 100.f * 5f);
                    break;
                case 3:
                    careerTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    careerRb.setRating(masked ? 0 : index.index * 1.0f / 100.f * 5f);
                    break;
                case 4:
                    wealthTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    wealthRb.setRating(masked ? 0 : index.index * 1.0f / 100.f * 5f);
                    break;
                case 5:
                    healthTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    healthRb.setRating(masked ? 0 : index.index * 1.0f / 100.f * 5f);
                    break;
            }
        }
    }

    private void bindLuck(BaseViewHolder viewHolder, FortuneItem2 item, int background) {
        viewHolder.getView(R.id.fortune_luck_root).setBackgroundResource(background);
        FortuneLuck luck = (FortuneLuck) item.getData();
        if (luck == null) return;
        TextView tipTitleTv = viewHolder.getView(R.id.fortune_lucky_title);
        tipTitleTv.setText(TextUtils.isEmpty(luck.title) ? "" : luck.title);

        TextView colorTitleTv = viewHolder.getView(R.id.fortune_luck_table_color_title_tv);
        colorTitleTv.setText(TextUtils.isEmpty(luck.colorTitle) ? "" : luck.colorTitle);

        TextView colorDetailTv = viewHolder.getView(R.id.fortune_luck_table_color_detail_tv);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first or the icon would not show.
        Drawable drawable = context.getResources().getDrawable(HoroscopeUtils.getLuckColorRes(luck.color));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        colorDetailTv.setCompoundDrawables(drawable, null, null, null);
        colorDetailTv.setText(TextUtils.isEmpty(luck.colorName) ? "" : luck.colorName);

        TextView numTitleTv = viewHolder.getView(R.id.fortune_luck_table_num_title_tv);
        numTitleTv.setText(TextUtils.isEmpty(luck.numberTitle) ? "" : luck.numberTitle);

        TextView numDetailTv = viewHolder.getView(R.id.fortune_luck_table_num_detail_tv);
        // Formats the lucky number with the device locale's digits.
        numDetailTv.setText(String.format(Locale.getDefault(), "%d", luck.number));
    }

    private void bindDetail(BaseViewHolder helper, FortuneItem2 fortuneItem) {
        View detailContainer = helper.getView(R.id.fortune_detail_container);
        View detailRoot = helper.getView(R.id.fortune_detail_root);
        View detailMask = helper.getView(R.id.fortune_detail_root_mask);
        FortuneDetail item = (FortuneDetail) fortuneItem.getData();
        if (item == null) return;
        // While masked, every detail card except type 1 shows the mask instead
        boolean masked = this.masked && item.type != 1;
        // setGone shows the first view when its flag is true, so exactly one of the content and
        // the mask is visible.
        helper.setGone(R.id.fortune_detail_root, !masked);
        helper.setGone(R.id.fortune_detail_root_mask, masked);
        // The cast assumes the container is the item's root inside the RecyclerView.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) detailContainer.getLayoutParams();
        // A type 1 card sits flush under the card above and closes the stack with the end shape;
        // other detail cards stand alone, 10dp lower.
        if (item.type == 1) {
            lp.topMargin = 0;
            helper.setGone(R.id.fortune_detail_space, true);
        } else {
            lp.topMargin = DimenUtil.dp2px(10);
            helper.setGone(R.id.fortune_detail_space, false);
        }
        detailContainer.setLayoutParams(lp);
        int background = R.drawable.bg_cardview;
        if (item.type == 1) {
            background = R.drawable.bg_cardview_end;
        }
        detailRoot.setBackgroundResource(background);
        // The mask gets the same background, so swapping it in keeps the card's shape.
        detailMask.setBackgroundResource(background);

        TextView titleTv = helper.getView(R.id.fortune_detail_title);
        TextView maskTitleTv = helper.getView(R.id.detail_title);
        // Title and text are copied to both layouts so the mask shows the same content behind its
        // own styling.
        if (!TextUtils.isEmpty(item.title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(item.title);
            maskTitleTv.setVisibility(View.VISIBLE);
            maskTitleTv.setText(item.title);
        } else {
            titleTv.setVisibility(View.GONE);
            maskTitleTv.setVisibility(View.GONE);
        }
        TextView detailTv = helper.getView(R.id.fortune_detail_desc);
        TextView maskDescTv = helper.getView(R.id.detail_desc);
        if (!TextUtils.isEmpty(item.detail)) {
            detailTv.setVisibility(View.VISIBLE);
            detailTv.setText(item.detail);
            maskDescTv.setVisibility(View.VISIBLE);
            maskDescTv.setText(item.detail);
        } else {
            detailTv.setVisibility(View.GONE);
            maskDescTv.setVisibility(View.GONE);
        }
        // Set again on each bind, replacing the listener of a recycled view; without a listener a
        // tap does nothing.
        helper.getView(R.id.tv_pay_btn).setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
    }

    public void setMasked(boolean masked) {
        // Rebinds only when the value changes, since notifyDataSetChanged redraws every card.
        if (this.masked != masked) {
            this.masked = masked;
            notifyDataSetChanged();
        }
    }

    /**
     * This overload takes a plain View.OnClickListener and serves only the pay button of detail
     * cards.
     */
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
