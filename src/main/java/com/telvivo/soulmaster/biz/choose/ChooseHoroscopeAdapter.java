/*
 * Renders each Sign into a choose_horoscope_item cell: an icon taken from the HoroscopeType
 * resolved from its one-based id, its name and its date range. An empty or null name is shown as
 * an empty string, and a null item leaves the recycled cell unchanged.
 */
package com.telvivo.soulmaster.biz.choose;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.appbase.wup.ZX.Sign;

import java.util.Locale;

public class ChooseHoroscopeAdapter extends BaseQuickAdapter<Sign, BaseViewHolder> {

    public ChooseHoroscopeAdapter(Context context) {
        super(R.layout.choose_horoscope_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Sign item) {
        if (item != null) {
            HoroscopeType type = HoroscopeType.fromOneBasedId(item.id);
            ((ImageView) helper.getView(R.id.choose_icon_iv))
                    .setImageResource(type.getChooseIcon());
            ((TextView) helper.getView(R.id.choose_name_tv)).setText(!TextUtils.isEmpty(item.name) ? item.name : "");
            ((TextView) helper.getView(R.id.choose_date_tv)).setText(String.format(
                    Locale.getDefault(),
                    "%d/%d-%d/%d",
                    item.beginMonth,
                    item.beginDay,
                    item.endMonth,
                    item.endDay
            ));
        }
    }
}
