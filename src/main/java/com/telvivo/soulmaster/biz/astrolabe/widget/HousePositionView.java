/*
 * Shows a titled table of house positions, inflated from layout resources. Each setData call
 * clears the table and rebuilds it from the given list: a header between dividers, then one row
 * per house, each followed by a divider. A row gives the house's short name, the sign's full name
 * with a tinted sign icon, and the position in degrees and minutes.
 */
package com.telvivo.soulmaster.biz.astrolabe.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.biz.astrolabe.bean.HouseType;
import com.dralavo.appbase.wup.ZX.HousePos;

import java.util.List;
import java.util.Locale;

public class HousePositionView extends LinearLayout {

    /**
     * Held by reference, not copied; populateTable reads it right away.
     */
    List<HousePos> housePositions;

    TableLayout tableLayout;

    TextView titleView;

    public HousePositionView(Context context) {
        super(context);
        initViews(context, null);
    }

    public HousePositionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public HousePositionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // Inflates the layout into this view before the table and title are looked up by id;
        // setData and setTitle depend on those lookups.
        LayoutInflater.from(context).inflate(R.layout.house_position_view, this);
        setOrientation(LinearLayout.VERTICAL);
        tableLayout = (TableLayout) findViewById(R.id.hp_table_layout);
        titleView = (TextView) findViewById(R.id.hp_tv_title);
    }

    public void setData(List<HousePos> housePositions) {
        this.housePositions = housePositions;

        populateTable();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void populateTable() {
        // Starts from an empty table, so repeated setData calls replace the rows rather than
        // stacking them.
        tableLayout.removeAllViews();

        LayoutInflater.from(getContext()).inflate(R.layout.house_position_view_divider, tableLayout);
        LayoutInflater.from(getContext()).inflate(R.layout.house_position_view_header, tableLayout);
        LayoutInflater.from(getContext()).inflate(R.layout.house_position_view_divider, tableLayout);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < housePositions.size(); i++) {
            HousePos housePosition = housePositions.get(i);

            // Inflated without attaching so it can be filled before addView; the divider inflates
            // attach straight to the table.
            View tableRow = inflater.inflate(R.layout.house_position_view_item, tableLayout, false);

            TextView tv1 = (TextView) tableRow.findViewById(R.id.item_tv1);
            TextView tv2 = (TextView) tableRow.findViewById(R.id.item_tv2);
            TextView tv3 = (TextView) tableRow.findViewById(R.id.item_tv3);

            // Both house and sign are one-based ids.
            HoroscopeType horoscopeType = HoroscopeType.fromOneBasedId(housePosition.sign);
            tv1.setText(HouseType.fromOneBasedId(housePosition.house).getShortNameRes());
            tv2.setText(horoscopeType.getFullNameRes());
            // Minutes are not zero-padded: a degree of 15 and a minute of 7 give 15°7'.
            tv3.setText(String.format(Locale.getDefault(), "%d°%d'", housePosition.degree, housePosition.minute));

            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), horoscopeType.getSmallIcon());
            if (drawableLeft != null) {
                // mutate gives this drawable its own state, so the color filter does not tint
                // other drawables loaded from the same resource.
                drawableLeft.mutate();
                drawableLeft.setColorFilter(getResources().getColor(R.color.astrolabe_result_strong_color), PorterDuff.Mode.SRC_ATOP);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first.
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                tv2.setCompoundDrawables(drawableLeft, null, null, null);
            } else {
                // Clears any icon left from an earlier configuration when the sign has no
                // drawable.
                tv2.setCompoundDrawables(null, null, null, null);
            }

            tableLayout.addView(tableRow);

            LayoutInflater.from(getContext()).inflate(R.layout.house_position_view_divider, tableLayout);
        }
    }
}
