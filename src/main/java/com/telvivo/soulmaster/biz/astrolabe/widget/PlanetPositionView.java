/*
 * Shows a titled table of planet positions, one row each with the planet, its sign, its degree and
 * minute, and its house. The constructors call init, which inflates the layout and finds the table
 * and the title, so setTitle and setData work only after construction. setData stores the list and
 * rebuilds the whole table from it. Each row gets its text and icon resources from the types
 * looked up from the ids in PlanetPos.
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
import com.telvivo.soulmaster.biz.astrolabe.bean.PlanetType;
import com.dralavo.appbase.wup.ZX.PlanetPos;

import java.util.List;
import java.util.Locale;

public class PlanetPositionView extends LinearLayout {

    TableLayout tableLayout;
    TextView titleView;

    /**
     * Holds the caller's list itself, not a copy; refreshTable reads it on every rebuild.
     */
    List<PlanetPos> planetPositions;

    public PlanetPositionView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Passing this view as the parent attaches the inflated children here; attrs is taken but not
     * read.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        LinearLayout.inflate(context, R.layout.planet_position_view, this);
        setOrientation(VERTICAL);

        tableLayout = (TableLayout) findViewById(R.id.pp_table_layout);
        titleView = (TextView) findViewById(R.id.pp_tv_title);
    }

    /**
     * The list must be non-null, because refreshTable calls size() on it; an empty list leaves
     * only the header block.
     */
    public void setData(List<PlanetPos> poses) {
        planetPositions = poses;
        refreshTable();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public PlanetPositionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlanetPositionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Rebuilds from scratch: after removing all children it adds a divider, the header and another
     * divider, then one item row and one divider for each position in list order.
     */
    private void refreshTable() {
        tableLayout.removeAllViews();

        LinearLayout.inflate(getContext(), R.layout.planet_position_view_divider, tableLayout);
        LinearLayout.inflate(getContext(), R.layout.planet_position_view_header, tableLayout);
        LinearLayout.inflate(getContext(), R.layout.planet_position_view_divider, tableLayout);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view;

        TextView itemTv1, itemTv2, itemTv3, itemTv4;

        PlanetPos planetPos;
        PlanetType planetType;
        HoroscopeType horoscopeType;
        HouseType houseType;

        Drawable drawable;
        
        for (int i = 0; i < planetPositions.size(); i++) {
            planetPos = planetPositions.get(i);

            // attachToRoot is false so the row gets the table's layout params but is added only
            // after its texts and icons are filled in.
            view = inflater.inflate(R.layout.planet_position_view_item, tableLayout, false);
            itemTv1 = (TextView) view.findViewById(R.id.item_tv1);
            itemTv2 = (TextView) view.findViewById(R.id.item_tv2);
            itemTv3 = (TextView) view.findViewById(R.id.item_tv3);
            itemTv4 = (TextView) view.findViewById(R.id.item_tv4);

            // Each id from PlanetPos is turned into its type by fromOneBasedId; the rest of the
            // loop takes text and icon resources from these types.
            planetType = PlanetType.fromOneBasedId(planetPos.planet);
            horoscopeType = HoroscopeType.fromOneBasedId(planetPos.sign);
            houseType = HouseType.fromOneBasedId(planetPos.house);

            itemTv1.setText(planetType.getFullNameRes());

            // 星座图标和名称放在同一个TextView里
            itemTv2.setText(horoscopeType.getFullNameRes());

            // 度，分
            itemTv3.setText(String.format(Locale.getDefault(), "%d°%d'", planetPos.deg, planetPos.min));

            // 宫位
            itemTv4.setText(houseType.getShortNameRes());

            // Bounds are set to the intrinsic size because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, uses the drawable's own bounds; a null
            // drawable clears the left slot.
            drawable = ContextCompat.getDrawable(getContext(), planetType.getSmallIconRes());
            if (null != drawable) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                itemTv1.setCompoundDrawables(drawable, null, null, null);
            } else {
                itemTv1.setCompoundDrawables(null, null, null, null);
            }

            drawable = ContextCompat.getDrawable(getContext(), horoscopeType.getSmallIcon());
            if (null != drawable) {
                // mutate gives this drawable its own state, so the color filter set next does not
                // tint other drawables loaded from the same sign icon.
                drawable.mutate();

                drawable.setColorFilter(getResources().getColor(R.color.astrolabe_result_strong_color), PorterDuff.Mode.SRC_ATOP);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                itemTv2.setCompoundDrawables(drawable, null, null, null);
            } else {
                itemTv2.setCompoundDrawables(null, null, null, null);
            }

            tableLayout.addView(view);

            // A divider follows every item row, the last one included.
            LinearLayout.inflate(getContext(), R.layout.planet_position_view_divider, tableLayout);
        }
    }
}
