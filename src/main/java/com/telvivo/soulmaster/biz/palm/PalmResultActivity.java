/*
 * Shows a palm reading built from the PalmResult passed in the intent. Each meaning with a
 * positive obj becomes a list item, paired with the option chosen for that id. A header previews
 * the photo with every chosen line drawn on it, and a footer holds a button that closes the
 * screen. Whether items are masked follows a purchase state from BillingManager, which is observed
 * again when EventBus delivers a non-empty purchase list. Back goes to MainActivity instead of
 * returning.
 */
package com.telvivo.soulmaster.biz.palm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.palm.adapter.PalmDetailAdapter;
import com.telvivo.soulmaster.biz.palm.bean.PalmMeaningItem;
import com.telvivo.soulmaster.biz.palm.bean.PalmResult;
import com.telvivo.soulmaster.biz.palm.widget.PalmPreviewView;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.util.MediaUtils;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PalmResultActivity extends BizBaseActivity {
    RecyclerView mContentRv;
    TextView mTitleView;

    /**
     * Filled once by buildItems from the result, before the adapter exists, and handed to it in
     * initData.
     */
    private List<PalmMeaningItem> mItems = new ArrayList<>();

    private PalmResult mPalmResult;
    private PalmDetailAdapter mAdapter;
    PalmPreviewView mPreviewView;

    public static void start(Context context, PalmResult palmResult) {
        Intent intent = new Intent(context, PalmResultActivity.class);
        intent.putExtra("key_palm_result_param", palmResult);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPalmResult = (PalmResult) getIntent().getSerializableExtra("key_palm_result_param");
        buildItems();
        super.initView(savedInstanceState);
        mTitleView.setText(R.string.palm_result_title);

        mAdapter = new PalmDetailAdapter(this);
        View headView = LayoutInflater.from(this).inflate(R.layout.palm_preview_head_layout, null);
        // The header fills the width and is a fixed 237dp tall.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(237.0F));
        headView.setLayoutParams(layoutParams);
        mPreviewView = headView.findViewById(R.id.palm_preview_ppv);
        mAdapter.addHeaderView(headView);

        mContentRv.setLayoutManager(new LinearLayoutManager(this));
        mContentRv.setAdapter(mAdapter);

        // footer view
        View footView = LayoutInflater.from(this).inflate(R.layout.include_palm_result_action, null);
        // The footer wraps its content and sits 25dp below the last item, with 15dp beneath it.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).topMargin = DimenUtil.dp2px(25.0F);
        ((LinearLayout.LayoutParams) params).bottomMargin = DimenUtil.dp2px(15.0F);
        // The test-again button finishes this screen. The question screen has already finished
        // itself, so this returns to whatever was below it.
        footView.findViewById(R.id.tv_test_again).setOnClickListener(mBackClickListener);
        footView.setLayoutParams(params);
        mAdapter.addFooterView(footView);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mAdapter.setNewData(mItems);
        if (mPalmResult != null && !TextUtils.isEmpty(mPalmResult.imagePath)) {
            // 提前加载图片
            MediaUtils.prefetchImage(MediaUtils.toUri(mPalmResult.imagePath));
        }
        // An absent or empty image path is passed as null.
        mPreviewView.setUserImgPath(mPalmResult != null && !TextUtils.isEmpty(mPalmResult.imagePath) ? mPalmResult.imagePath : null);
        // This is the map PalmChooseActivity copied from its own preview, so the same lines are
        // drawn again here.
        mPreviewView.setAllPalmOptMap(mPalmResult.optionMap);
        observeSubscription();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered here and unregistered in onDestroy, so purchase events arrive only while this
        // activity exists.
        EventBus.getDefault().register(this);
        mAdapter.setPayClickListener(view -> {
            // The same entry name is passed to the subscription screen and logged as the click
            // event.
            SubscriptionActivity.start(this, "subscribe_entry_palmistry");
            // 增加订阅入口点击统计
            EventDispatcher.getInstance().logEvent("subscribe_entry_palmistry");
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish. With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in
        // the task has the activities above it closed and receives the intent itself.
        goMainActivity();
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_palm_result;
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public void onViewClicked(View view) {
        if (ClickUtil.isFastClick(view)) {
            return;
        }

        if (view.getId() == R.id.title_bar_back) {
            onBackPressed();
        }
    }

    private void buildItems() {
        if (mPalmResult != null && mPalmResult.meanings != null) {
            for (PalmMeaning meaning : mPalmResult.meanings) {
                // obj is both the filter and the key into optionMap. For example, a meaning with
                // obj 3 is paired with optionMap.get(3), or with null if that id has no option.
                // Null meanings and obj values of 0 or below are skipped.
                if (meaning == null || meaning.obj <= 0) {
                    continue;
                }

                PalmMeaningItem item = new PalmMeaningItem(meaning.obj, meaning, mPalmResult.optionMap != null ? mPalmResult.optionMap.get(meaning.obj) : null);
                mItems.add(item);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        if (purchaseList == null) return;
        List<Purchase> items = purchaseList.items;
        if (items != null && items.size() > 0) {
            observeSubscription();
        }
    }

    private void observeSubscription() {
        BillingManager.getInstance().observePurchasedWithOwner(this, 8, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value changes nothing; true unmasks the items and false masks them.
                if (aBoolean == null) return;
                mAdapter.setMasked(!aBoolean);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen resumes, the helper is asked whether to show the rating guide.
        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
