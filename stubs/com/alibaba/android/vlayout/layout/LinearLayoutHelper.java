// Stand-in for vlayout 1.2.x (not served by the registry): rows one under another, each with the section's margins.
package com.alibaba.android.vlayout.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    private int marginLeft, marginTop, marginRight, marginBottom;

    public LinearLayoutHelper() {
    }

    /**
     * Every row gets all four margins here; vlayout puts the top and bottom margins only around
     * the whole section.
     */
    public void setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        marginLeft = leftMargin;
        marginTop = topMargin;
        marginRight = rightMargin;
        marginBottom = bottomMargin;
    }

    @Override
    protected void bindItem(View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else if (!(lp instanceof ViewGroup.MarginLayoutParams)) lp = new RecyclerView.LayoutParams(lp);
        ((ViewGroup.MarginLayoutParams) lp).setMargins(marginLeft, marginTop, marginRight, marginBottom);
        itemView.setLayoutParams(lp);
    }
}
