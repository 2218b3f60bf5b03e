/*
 * Shows signs as icon-and-name cells in a list view. setItems passes the signs through
 * HoroscopeUtils.makeLoopList before storing them, and taps go to the ItemEventListener set with
 * setListener.
 */
package com.telvivo.soulmaster.main.horoscope.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.main.horoscope.HoroscopeUtils;
import com.dralavo.appbase.wup.ZX.Sign;

import java.util.List;

public class HoroscopeAdapter extends BaseListAdapter<Sign> {
    private ItemEventListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered, otherwise rebinds the old one.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horoscope_item_layout, parent, false);
        }
        Sign sign = getItem(position);
        if (sign != null) {
            ImageView imageView = convertView.findViewById(R.id.id_circle_menu_item_image);
            TextView textView = convertView.findViewById(R.id.id_circle_menu_item_text);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                // The icon comes from HoroscopeType.fromOneBasedId applied to sign.id as it
                // stands.
                imageView.setImageResource(HoroscopeType.fromOneBasedId(sign.id).getHoroscopeIcon());
            }
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(sign.name);
            }
            // The reported index is the position in the stored list, that is after makeLoopList,
            // not in the list the caller passed.
            convertView.setOnClickListener(v -> onItemClick(v, position));
        } else {
            convertView.setVisibility(View.GONE);
            // An empty listener replaces any earlier one so a recycled cell without data does not
            // report an old position.
            convertView.setOnClickListener(v -> {
            });
        }
        return convertView;
    }

    public void onItemClick(View view, int index) {
        if (listener != null) {
            listener.onItemClick(view, index);
        }
    }

    @Override
    public void onViewClick(View view) {
        if (listener != null) {
            listener.onViewClick(view);
        }
    }

    @Override
    public void onItemChildClick(View view, int index, int childId) {
        if (listener != null) {
            listener.onItemChildClick(view, index, childId);
        }
    }

    @Override
    public void setItems(List<Sign> signs) {
        // Every list given here is stored only in the form makeLoopList returns.
        super.setItems(HoroscopeUtils.makeLoopList(signs));
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

}
