/*
 * Full-screen paywall that lists subscription plans over a looping background video and starts a
 * Play purchase for the chosen one. Plan data, loading state and completion come from
 * SubscriptionViewModel through LiveData observers registered in initListener, which need the view
 * model created in initView. The continue button and the retention dialog's OK both call
 * viewModel.purchase with the selected plan. A finish signal from the model closes the screen with
 * RESULT_OK. The first back press shows the retention dialog instead of leaving.
 */
package com.telvivo.soulmaster.biz.sub;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.appbase.wup.ZX.Subscription;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import mt.service.billing.IBillingService;
import tv.athena.core.axis.Axis;

public class SubscriptionActivity extends BizBaseActivity implements SubscriptionDialog.OnSubscribeDialogListener {

    /**
     * Set when the retention dialog is first shown; after that, back and the dialog's cancel both
     * leave the screen instead of reopening it.
     */
    private boolean dialogShown = false;
    private String fromSource;
    private SubscriptionViewModel viewModel;

    public static void start(Activity aty, String fromSource) {
        // When the billing proxy service is registered, it opens its own subscription screen with
        // this source and the first-subscription style; only otherwise is this activity launched
        // directly and the entry event logged.
        IBillingService billingImpl = Axis.Companion.getService(IBillingProxyService.class);
        if (billingImpl != null) {

            billingImpl.gotoSubActivity(
                    aty,
                    new BillingIntentBuilder()
                            .setFrom(fromSource)
                            .setFirstSubscriptionStyle(true)
                            .build());

        } else if (aty != null) {
            Intent intent = new Intent(aty, SubscriptionActivity.class);
            // initView reads this same extra key back into fromSource.
            intent.putExtra("key_from_param", fromSource);
            aty.startActivity(intent);

            HashMap<String,String> param = new HashMap<>();
            param.put("subscribe_source", fromSource);
            param.put("ab_test_sign", BillingManager.getInstance().getToken());

            EventDispatcher.getInstance().logEvent("entry_subscription_event", fromSource, param);
        }
    }


    /**
     * Assigned by SubscriptionActivity_ViewBinding, as is guideVideoView below.
     */
    SubscriptionLayoutView mSubLayoutView;

    VideoView guideVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so both window calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        this.fromSource = intent.getStringExtra("key_from_param");

        // The model is scoped to this activity and survives configuration changes. initListener
        // and initData both use it, so they depend on this line running first.
        viewModel = ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        viewModel.setFromSource(fromSource);

        initVideo();

        EventDispatcher.getInstance().logEvent("subscribe_page_show", fromSource);
    }

    private void initVideo() {
        // 播放本地文件资源
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.bg_subscription_video;
        guideVideoView.setVideoURI(Uri.parse(uriPath));
        // 设置循环播放
        guideVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 开启播放
                mediaPlayer.start();
                // 循环播放
                mediaPlayer.setLooping(true);
            }
        });
        // 设置错误回调
        guideVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.e("SubscriptionActivity", "Video View onError: what=" + i + ",extra=" + i1);
                // After logging the codes, returning false leaves the error to VideoView's default
                // handling.
                return false;
            }
        });
        guideVideoView.start();
    }

    @Override
    public void onCancel(View view, DialogFragment dialog) {
        // The dialog's cancel goes through onBackPressed; dialogShown is already true by then, so
        // this finishes the activity with RESULT_OK.
        onBackPressed();
    }

    @Override
    protected void initListener() {
        // Each string posted to this event is shown as a long toast.
        viewModel.getBillingManager().observe(this, ToastUtil2::showLong);
        viewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                // Status 0 shows the loading view and 1 hides it; any other value is ignored.
                switch (integer) {
                    case 0:
                        showLoadingView();
                        break;
                    case 1:
                        hideLoadingView();
                        break;
                }
            }
        });

        //订阅信息发生变化
        viewModel.getSubscriptionsLiveData()
                .observe(this, new Observer<List<Subscription>>() {
                    @Override
                    public void onChanged(@Nullable List<Subscription> subscriptions) {
                        List<Subscription> temp = new ArrayList<>(subscriptions);
                        temp.addAll(subscriptions);
                        // The plan view rebuilds all its rows from this list and clamps its
                        // selection to the new size.
                        mSubLayoutView.setData(subscriptions);
                    }
                });

        viewModel.getFinishLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Any non-null value closes the screen; the model posts 1 once a purchase matching
                // the tracked plan arrives.
                if (integer == null) {
                    return;
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Copies the current plan list from BillingManager into the model's LiveData, which
        // triggers the list observer above.
        viewModel.loadSubscriptions();
    }

    @Override
    public void onBackPressed() {
        // Example: the first back shows the dialog and sets the flag; a second back sets RESULT_OK
        // and finishes.
        if (dialogShown){
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }else {
            SubscriptionDialog subscriptionDialog = SubscriptionDialog.newInstance();
            subscriptionDialog.setListener(this);
            subscriptionDialog.show(getSupportFragmentManager(), SubscriptionDialog.class.getSimpleName());

            dialogShown = true;
        }
    }

    public void onViewClicked(View view) {
        // Taps that ClickUtil judges too fast are dropped before either branch runs.
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.tv_continue_btn:
                Subscription sub = mSubLayoutView.getSelSubscription();
                // With no plans loaded the selection is null and no purchase starts, but the click
                // events below are still logged.
                if(sub != null){
                    viewModel.purchase(this, sub.subId);
                }

                HashMap<String,String> param = new HashMap<>();
                param.put("subscribe_source", fromSource);
                param.put("ab_test_sign", BillingManager.getInstance().getToken());
                param.put("button", "continue");

                EventDispatcher.getInstance().logEvent("continue_btn_new_click", fromSource, param);
                EventDispatcher.getInstance().logEvent("subscribe_continue_btn_click");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoPosition is in milliseconds, as returned by getCurrentPosition. It starts at 0, so
        // the first resume plays from the beginning.
        if (!guideVideoView.isPlaying()) {
            guideVideoView.seekTo(videoPosition);
            guideVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while the video is playing, so a video that has already
        // stopped keeps the last saved position.
        if (guideVideoView.isPlaying()) {
            videoPosition = guideVideoView.getCurrentPosition();
            guideVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        guideVideoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Last playback position, saved in onPause and restored in onResume.
     */
    int videoPosition = 0;

    @Override
    public void onOk(View view, DialogFragment dialog) {
        // The dialog is dismissed first. dialogShown stays true, so a later back press still
        // exits.
        dialog.dismiss();

        Subscription sub = mSubLayoutView.getSelSubscription();
        if(sub != null){
            viewModel.purchase(this, sub.subId);
        }

        HashMap<String,String> param = new HashMap<>();
        param.put("subscribe_source", fromSource);
        param.put("ab_test_sign", BillingManager.getInstance().getToken());
        // Same purchase and logging path as the continue button; only the "button" value differs.
        param.put("button", "ok");

        EventDispatcher.getInstance().logEvent("continue_btn_new_click", fromSource, param);
        EventDispatcher.getInstance().logEvent("subscribe_continue_btn_click");
    }

}
