/*
 * Binds each Sign to a grid cell showing its icon, name and date range, and keeps one selected
 * sign highlighted. The selection is held both as a position and as a sign. The position is used
 * to toggle the visible cells directly. The sign is used when a cell is rebound, so a recycled
 * cell shows the right state.
 */
package com.telvivo.soulmaster.biz.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.appbase.wup.ZX.Sign;

import java.util.Locale;

public class ChooseMatchAdapter extends BaseQuickAdapter<Sign, BaseViewHolder> {

    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    private Sign selectedSign;

    public ChooseMatchAdapter(Context context) {
        super(R.layout.match_choose_horoscope_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Sign item) {
        if (item == null) {
            return;
        }
        // The icon comes from the HoroscopeType that item.id maps to.
        HoroscopeType horoscopeType = HoroscopeType.fromOneBasedId(item.id);

        ImageView mIcon = helper.getView(R.id.choose_icon_iv);
        mIcon.setImageResource(horoscopeType.getChooseIcon());

        // name
        TextView mName = helper.getView(R.id.choose_name_tv);
        mName.setText(TextUtils.isEmpty(item.name) ? "" : item.name);

        // date
        TextView mDate = helper.getView(R.id.choose_date_tv);
        // For a sign with beginMonth 3, beginDay 21, endMonth 4 and endDay 19, this shows
        // 3/21-4/19.
        mDate.setText(String.format(Locale.getDefault(), "%d/%d-%d/%d", item.beginMonth, item.beginDay, item.endMonth, item.endDay));

        // Selection is matched by id rather than position, so rebinding after scrolling or after
        // new data still highlights the right cell.
        boolean selected = selectedSign != null && selectedSign.id == item.id;
        View container = helper.getView(R.id.choose_icon_container);
        if (container != null) {
            container.setSelected(selected);
        }
        mName.setSelected(selected);
    }

    public void updateSelection(int position, Sign newSign) {
        // A call with the same position changes nothing, not even selectedSign; otherwise the old
        // cell is cleared, the new one is set, and both fields are updated.
        if (position != selectedPosition) {
            setItemSelected(selectedPosition, false);
            setItemSelected(position, true);
            selectedPosition = position;
            selectedSign = newSign;
        }
    }

    private void setItemSelected(int position, boolean selected) {
        // Only cells currently laid out return a view; the null checks skip other positions,
        // including -1, which pick up their state from convert when bound.
        View iv = getViewByPosition(position, R.id.choose_icon_container);
        if (iv != null) {
            iv.setSelected(selected);
        }

        View tv = getViewByPosition(position, R.id.choose_name_tv);
        if (tv != null) {
            tv.setSelected(selected);
        }
    }
}
