/*
 * Vertical list of subscription plan rows with one row selected at a time. setData stores the
 * plans, clamps selectedIndex into range and rebuilds every row. Each row takes its title,
 * description and struck-through price from the plan's desc strings. A row click updates the old
 * and new rows in place instead of rebuilding, moves selectedIndex and logs the chosen plan.
 * getSelSubscription returns the plan at selectedIndex for the purchase flow.
 */
package com.telvivo.soulmaster.biz.sub;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.dralavo.appbase.wup.ZX.Subscription;
import com.dralavo.commonutil.util.tracking.EventDispatcher;

import java.util.HashMap;
import java.util.List;

public class SubscriptionLayoutView extends LinearLayout {

    /**
     * Public and read by index; getSelSubscription relies on selectedIndex being within its
     * bounds, which setData ensures.
     */
    public List<Subscription> subscriptions;
    /**
     * Index of the selected plan; it is 0 for an empty or null list.
     */
    public int selectedIndex;

    public SubscriptionLayoutView(Context context) {
        this(context, null);
    }

    public SubscriptionLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public Subscription getSelSubscription() {
        if (subscriptions == null || subscriptions.size() == 0) {
            return null;
        }
        // The index comes from setData's clamp or from a row's tag, so it is in range for the
        // current list.
        return subscriptions.get(selectedIndex);
    }

    public void setData(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
        if(subscriptions != null && subscriptions.size() > 0) {
            // Together these two lines clamp selectedIndex to 0..size - 1. With 3 plans, 5
            // becomes 2.
            selectedIndex = Math.min(selectedIndex, subscriptions.size() - 1);
            selectedIndex = Math.max(selectedIndex, 0);
        }else {
            // Empty or null data resets the selection to 0, so the next non-empty list starts on
            // its first plan.
            selectedIndex = 0;
        }
        populateItems();
    }


    private void populateItems() {
        // Old rows are cleared first, so calling setData again does not duplicate rows.
        removeAllViews();

        if (subscriptions == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription purchase = subscriptions.get(i);
            View itemView = inflater.inflate(R.layout.subscription_item_layout, this, false);
            View item_fl = itemView.findViewById(R.id.item_fl);
            View item_lin = itemView.findViewById(R.id.item_lin);
            TextView tvTitle = itemView.findViewById(R.id.title_tv);
            TextView tvTitle1 = itemView.findViewById(R.id.title_tv1);
            TextView tvDes = itemView.findViewById(R.id.des_tv);
            TextView tvPrice = itemView.findViewById(R.id.price_tv);
            TextView tvPrice1 = itemView.findViewById(R.id.price_tv1);
            View title_container1= itemView.findViewById(R.id.title_container1);
            // setFlags replaces the whole flag set, so after these calls each price is drawn
            // struck through with anti-aliasing, not underlined.
            tvPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); //中划线
            tvPrice.getPaint().setAntiAlias(true);//抗锯齿
            tvPrice1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvPrice1.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); //中划线
            tvPrice1.getPaint().setAntiAlias(true);//抗锯齿
            // The selected row gets item_fl selected, item_lin shown and the second title area
            // hidden. Other rows get the reverse, with item_lin INVISIBLE so it still takes up its
            // space.
            if (i == selectedIndex){
                item_fl.setSelected(true);
                item_lin.setVisibility(VISIBLE);
                title_container1.setVisibility(GONE);
            }else {
                item_fl.setSelected(false);
                item_lin.setVisibility(INVISIBLE);
                title_container1.setVisibility(VISIBLE);
            }
            final boolean purchased = i == selectedIndex;
            item_fl.setSelected(purchased);
            // The tag holds the row's list index, which the click listener reads back.
            item_fl.setTag(i);
            item_fl.setOnClickListener(itemClickListener);

            // desc holds up to three strings in order: title, description, price. A plan with null
            // or empty desc gets no row at all.
            if(purchase != null && purchase.desc != null && purchase. desc.size() > 0){

                String title = purchase.desc.get(0);

                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(title);
                    tvTitle1.setText(title);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }

                // Missing entries hide their views; for example, desc of ["Year", "", "$9.99"]
                // shows the title and price and hides the description.
                String des = purchase.desc.size() > 1 ? purchase.desc.get(1) : null;
                if (!TextUtils.isEmpty(des)) {
                    tvDes.setVisibility(View.VISIBLE);
                    tvDes.setText(des);
                } else {
                    tvDes.setVisibility(View.GONE);
                }

                String price = purchase.desc.size() > 2 ? purchase.desc.get(2) : null;
                if (!TextUtils.isEmpty(price)) {
                    tvPrice.setVisibility(View.VISIBLE);
                    tvPrice1.setVisibility(View.VISIBLE);
                    tvPrice.setText(price);
                    tvPrice1.setText(price);
                } else {
                    tvPrice.setVisibility(View.GONE);
                    tvPrice1.setVisibility(View.GONE);

                }

                // Rows are added in list order, one for each plan that has desc data.
                this.addView(itemView);
            }


        }
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an Integer tag are ignored, and so are taps on the row that is already
            // selected.
            if (!(v.getTag() instanceof Integer)) {
                return;
            }
            int p = (Integer) v.getTag();
            if (selectedIndex == p) {
                return;
            }
            // Finds the previous row by child position, taking it to match the plan index, and
            // resets it to the unselected look.
            View topView = getChildAt(selectedIndex);
            if (topView != null) {
                if (topView.findViewById(R.id.item_fl) != null) {
                    topView.findViewById(R.id.item_fl).setSelected(false);
                    topView.findViewById(R.id.item_lin).setVisibility(INVISIBLE);
                    topView.findViewById(R.id.title_container1).setVisibility(VISIBLE);
                }
            }
            v.setSelected(true);
            v.findViewById(R.id.item_lin).setVisibility(VISIBLE);
            v.findViewById(R.id.title_container1).setVisibility(GONE);
            // Updated only after both rows have changed; then used to log the chosen plan's subId
            // along with the billing token.
            selectedIndex = p;
            Subscription subscription = getSelSubscription();
            if(subscription != null){
                HashMap<String,String> param = new HashMap<>();
                param.put("sSubId", subscription.subId);
                EventDispatcher.getInstance().logEvent("subscribe_sub_item_btn_click", BillingManager.getInstance().getToken(), param);
            }
        }
    };
}
