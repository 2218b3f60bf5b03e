/*
 * Runs the splash screen. It sets the version label, plays the intro animations and loads the
 * subscription list through SubListViewModel, then stores the result in BillingManager. It then
 * schedules one of two weak-reference tasks on the main handler: the next screen (birthday input
 * or main) or the subscription page. The two post methods cancel each other's task, so whichever
 * is called last decides where the splash goes. A successful return from the subscription page
 * (request code 16) continues to the next screen. onDestroy cancels anything still pending.
 */
package com.telvivo.soulmaster.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.sign.LaunchRequest;
import com.dralavo.commonutil.util.SystemUtil;
import app.cache.SqlCache;
import app.display.wup.WeakHolder;
import app.thread.ThreadUtil;
import tv.athena.klog.api.KLog;

import mt.proxy.viewmodel.BillingUiViewModel;
import mt.service.billing.BillingIntent;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import push.target.PushTargetManager;

public class SplashActivity extends BaseSplashActivity {
  /**
   * Looked up once when the activity is constructed. It may be null, and then no billing check or
   * subscription page happens.
   */
  private IBillingProxyService billingProxyService = tv.athena.core.axis.Axis.Companion.getService(IBillingProxyService.class);
  private SubListViewModel splashViewModel;
  private BillingUiViewModel billingViewModel;

  /**
   * Once billing is ready, opens the subscription page unless something is already purchased;
   * meanwhile the next screen is scheduled as the default.
   */
  private void checkBillingAndProceed() {
    // Posted first as the default. The observer callback, which may come at once, replaces it,
    // because each post cancels the other task.
    postNextScreenDelayed(1000L);

    if (billingProxyService != null) {
      billingProxyService.getIsReadyLiveData().observe(this, isReady -> {
        KLog.e("SplashActivity", "isReady = " + isReady);
        // A null value counts as not ready, like false.
        if (isReady != null && isReady) {
          if (billingProxyService.isPurchased()) {
            postNextScreenDelayed(1000L);
          } else {
            postSubscriptionDelayed(1000L);
          }
        } else {
          // When billing is not ready, the subscription page is still scheduled rather than the
          // next screen.
          postSubscriptionDelayed(1000L);
        }
      });
    }
  }

  /**
   * For a versionName of "2.3" the label is "V2.3". Any failure, including a missing package,
   * falls back to the fixed label.
   */
  private String getVersionLabel() {
    try {
      final PackageManager pm = getPackageManager();
      final PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
      return "V" + info.versionName;
    } catch (Exception e) {
      return "V1.0.0";
    }
  }

  private void gotoBirthdayInput() {
    Intent targetIntent = new Intent(this, BirthdayInputActivity.class);
    // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and clears what is above
    // it. A running MainActivity therefore gets the intent through onNewIntent.
    targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    SystemUtil.copyIntent(getIntent(), targetIntent);
    targetIntent.putExtra("KEY_IS_JUMP_MAIN", true);
    startActivity(targetIntent);
    overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
  }

  private void gotoMain() {
    Intent targetIntent = new Intent(this, MainActivity.class);
    targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    SystemUtil.copyIntent(getIntent(), targetIntent);
    startActivity(targetIntent);
    overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
  }

  private void gotoSubscription() {
    if (billingProxyService != null) {
      BillingIntent intent = new BillingIntentBuilder()
          .setFrom("0")
          .setFirstSubscriptionStyle(true)
          .setRequestCode(16)
          .build();

      billingProxyService.justGotoSubActivity(this, intent);
    }
  }

  // Without a stored birthday the user is asked for it first.
  private void gotoNextScreen() {
    // Long.MIN_VALUE is the default for a missing entry, so getting it back means no birthday has
    // been saved yet.
    if (SqlCache.getInstance(getApplication()).getLongRes(R.string.db_birthday, Long.MIN_VALUE) == Long.MIN_VALUE) {
      gotoBirthdayInput();
    } else {
      gotoMain();
    }

    // Finishing after the start removes the splash from the back stack.
    finish();
  }

  private void startSplashAnimations() {
    final Animation alphaInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_alpha_in);
    mVersionName.startAnimation(alphaInAnimation);
    final Animation alphaZoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_alpha_zoom_in);
    mIvLogo.startAnimation(alphaZoomInAnimation);
    mAppName.startAnimation(alphaZoomInAnimation);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    mVersionName.setText(getVersionLabel());
    // The tasks are created here. Both post methods skip silently while these fields are still
    // null.
    nextScreenTask = new NextScreenTask(this);
    subscriptionTask = new SubscriptionTask(this);

    startSplashAnimations();
    LaunchRequest.fetchLaunchData();
  }

  /**
   * Left empty, so back does nothing while the splash is shown.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any other request code or a non-OK result is ignored here, and no navigation is scheduled.
    if (requestCode == 16 && resultCode == RESULT_OK) {
      gotoNextScreen();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The theme must be set before super.onCreate inflates anything.
    setTheme(R.style.AppTheme);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
  }

  // A notification tapped in the tray opens the app here: its push handler opens the main screen.
  @Override
  protected boolean readLaunchExtras() {
    return !PushTargetManager.getInstance().handleIntent(this, getIntent());
  }

  @Override
  protected void onDestroy() {
    // Cancels pending navigation so that neither task runs after the activity is destroyed.
    if (nextScreenTask != null) {
      ThreadUtil.getMainHandler().removeCallbacks(nextScreenTask);
    }

    if (subscriptionTask != null) {
      ThreadUtil.getMainHandler().removeCallbacks(subscriptionTask);
    }

    super.onDestroy();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    splashViewModel = ViewModelProviders.of(this).get(SubListViewModel.class);
    splashViewModel.getErrorMessage().observe(this, errorMessage -> {
      // A null message or a finishing activity shows no dialog. Confirming the dialog finishes the
      // splash.
      if (isFinishing() || errorMessage == null) {
        return;
      }

      new AlertDialog.Builder(this)
          .setMessage(errorMessage)
          .setCancelable(true)
          .setPositiveButton(R.string.app_ok, (dialog, which) -> finish())
          .show();
    });

    splashViewModel.loadSubList().observe(this, subListRsp -> {
      // A null response schedules nothing.
      if (subListRsp != null) {
        KLog.e("SplashActivity", "rsp = " + subListRsp.toString());
        BillingManager.getInstance().setToken(String.valueOf(subListRsp.freeBenefit));
        BillingManager.getInstance().setSubscriptions(subListRsp.subs);
        BillingManager.getInstance().setToken(subListRsp.abTestSign);

        // A popup value of 1 goes through the billing check. Any other value goes to the next
        // screen after one second.
        if (subListRsp.popup == 1) {
          checkBillingAndProceed();
        } else {
          postNextScreenDelayed(1000L);
        }
      }
    });

    billingViewModel = ViewModelProviders.of(this).get(BillingUiViewModel.class);
    billingViewModel.slienceDownload();
  }

  /**
   * Removes the pending next-screen task, then reposts the subscription task, so only one
   * navigation is ever pending. Example: a next-screen post at t=0 would fire at 1000; this call
   * at t=300 removes it, and the subscription page opens at 1300.
   */
  private void postSubscriptionDelayed(long delayMills) {
    if (nextScreenTask != null) {
      ThreadUtil.getMainHandler().removeCallbacks(nextScreenTask);
    }

    if (subscriptionTask != null) {
      ThreadUtil.getMainHandler().removeCallbacks(subscriptionTask);
      ThreadUtil.getMainHandler().postDelayed(subscriptionTask, delayMills);
    }
  }

  /**
   * Mirror of postSubscriptionDelayed. Example: a subscription post pending at t=300, followed by
   * this call at t=500, leaves only the next screen, which fires at 1500.
   */
  private void postNextScreenDelayed(long delayMills) {
    if (subscriptionTask != null) {
      ThreadUtil.getMainHandler().removeCallbacks(subscriptionTask);
    }

    if (nextScreenTask != null) {
      ThreadUtil.getMainHandler().removeCallbacks(nextScreenTask);
      ThreadUtil.getMainHandler().postDelayed(nextScreenTask, delayMills);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_splash;
  }

  /**
   * These are package-private so SplashActivity_ViewBinding can assign them. They are null until
   * that binding has run.
   */
  TextView mAppName;
  ImageView mIvLogo;
  TextView mVersionName;
  private SubscriptionTask subscriptionTask;
  private NextScreenTask nextScreenTask;

  /**
   * Holds the activity weakly, so a pending post does not keep a closed splash alive. get() can
   * return null after collection.
   */
  private static class NextScreenTask extends WeakHolder<SplashActivity> implements Runnable {
    NextScreenTask(SplashActivity activity) {
      super(activity);
    }

    @Override
    public void run() {
      SplashActivity activity = get();
      // isDestroyed exists only from API 17; older versions fall back to isFinishing.
      if (Build.VERSION.SDK_INT < 17) {
        if (activity != null && !activity.isFinishing()) {
          activity.gotoNextScreen();
        }
      } else {
        if (activity != null && !activity.isDestroyed()) {
          activity.gotoNextScreen();
        }
      }
    }
  }

  /**
   * Makes the same liveness checks as NextScreenTask, then opens the subscription page.
   */
  private static class SubscriptionTask extends WeakHolder<SplashActivity> implements Runnable {
    SubscriptionTask(SplashActivity activity) {
      super(activity);
    }

    @Override
    public void run() {
      SplashActivity activity = get();
      if (Build.VERSION.SDK_INT < 17) {
        if (activity != null && !activity.isFinishing()) {
          activity.gotoSubscription();
        }
      } else {
        if (activity != null && !activity.isDestroyed()) {
          activity.gotoSubscription();
        }
      }
    }
  }
}
