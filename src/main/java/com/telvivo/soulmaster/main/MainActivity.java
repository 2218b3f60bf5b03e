/*
 * Runs the home screen. It hosts the fortune fragment and carries out a pending launch request:
 * readLaunchExtras takes a tab id from the intent, or from the stored home-tab setting, and
 * openPendingHoroscope opens the horoscope page when that tab is "horoscope". openPendingHoroscope
 * relies on tabId and horoscopeId having been read first. onNewIntent repeats the request for an
 * instance that is reused. It also enforces a double back press to exit, tells the deep-link and
 * AppsFlyer services that the main screen exists, and offers the rate dialog on resume.
 */
package com.telvivo.soulmaster.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.sign.LaunchRequest;
import com.dralavo.commonutil.system.BarSizeUtil;
import com.dralavo.widget.toast.ToastUtil2;
import app.cache.SqlCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import mt.acquisition.rate.RateGuideDialog;
import mt.acquisition.rate.RateShowStrategy;
import mt.service.appsflyer.IDeeplinkService;
import mt.service.billing.IAppsFlyerService;
import tv.athena.core.axis.Axis;

public class MainActivity extends DeepLinkActivity {

  @Retention(RetentionPolicy.SOURCE)
  public @interface LaunchSource {
  }

  private FortuneNewFragment fortuneFragment;
  private String tabId;
  private String horoscopeId;

  /**
   * A value of 0 makes the first press always show the toast, since the current time is far more
   * than 2000 ms past it.
   */
  private long lastBackPressTime = 0;

  // Requires a second back press within 2 seconds to exit.
  private void handleBackPress() {
    // With a first press at t=10,000 the toast shows and 10,000 is stored. A press at 11,500 is
    // 1,500 ms later and exits. A press at 12,500 instead would be 2,500 ms later, so it shows the
    // toast again and restarts the window.
    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      lastBackPressTime = System.currentTimeMillis();
      ToastUtil2.showLongMessage(getResources().getString(R.string.str_press_back_again_to_exit));
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Opens the horoscope page when the pending tab is "horoscope"; without an id it shows the user's
   * own sign. The id is cleared so the same request cannot open twice.
   */
  private void openPendingHoroscope() {
    if (TextUtils.isEmpty(tabId)) {
      return;
    }

    // Only this tab value acts here. tabId itself is kept, so a later call with a new horoscopeId
    // opens the page again.
    if (tabId.equals("horoscope")) {
      HoroscopeActivity.start(this, horoscopeId);
      horoscopeId = null;
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    LaunchRequest.fetchLaunchData();
  }

  @Override
  protected boolean readLaunchExtras() {
    tabId = getIntent().getStringExtra("extra_key_tab");
    horoscopeId = getIntent().getStringExtra("extra_key_horoscope_id");

    // The intent extra wins. The stored tab id, with null when unset, is used only when no extra
    // was passed.
    if (tabId == null) {
      final SqlCache sqlCache;
      sqlCache = SqlCache.getInstance(getApplication());
      tabId = sqlCache.getStringRes(R.string.key_home_page_tab_id, null);
    }

    return super.readLaunchExtras();
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    BarSizeUtil.initBarSizes(this);

    // On first creation the fragment is added under the tag "fortune". On recreation the fragment
    // manager has already restored it, so it is looked up by that tag instead of being added
    // twice.
    if (savedInstanceState == null) {
      fortuneFragment = FortuneNewFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, fortuneFragment, "fortune")
          .commit();
    } else {
      fortuneFragment = (FortuneNewFragment) getSupportFragmentManager()
          .findFragmentByTag("fortune");
      // The launch request was already handled before recreation.
      tabId = null;
    }

    // Runs after the fragment is set up. tabId is null after recreation, so the early return skips
    // it then.
    openPendingHoroscope();
  }

  @Override
  public void onBackPressed() {
    handleBackPress();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // requestWindowFeature must run before any content view is set, so the window setup comes
    // ahead of super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    super.onCreate(savedInstanceState);
    RateShowStrategy.Companion.postLaunchFinish();
    // as the framework's main screen does: deferred links may open now, AppsFlyer counts the visit
    IDeeplinkService deeplink = Axis.Companion.getService(IDeeplinkService.class);
    // Each service may be absent from Axis, so each one is null-checked on its own and one missing
    // service does not block the other.
    if (deeplink != null) {
      deeplink.setIsMainActivityCreated(true);
    }
    IAppsFlyerService appsFlyer = Axis.Companion.getService(IAppsFlyerService.class);
    if (appsFlyer != null) {
      appsFlyer.openMainPage();
      appsFlyer.handleLaunchIntent(this, getIntent());
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    String newTabId = intent.getStringExtra("extra_key_tab");
    // Only an intent that carries a tab replaces the pending request. Its horoscope id is read
    // along with it and may be null, which opens the user's own sign.
    if (newTabId != null) {
      tabId = newTabId;
      horoscopeId = intent.getStringExtra("extra_key_horoscope_id");
      openPendingHoroscope();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Checked on every resume. postShownWhenLaunchFinish reports the show to the strategy right
    // after the dialog opens.
    if (RateShowStrategy.Companion.canShowWhenLaunchFinish()) {
      new RateGuideDialog().show(getSupportFragmentManager(), "rate dialog");
      RateShowStrategy.Companion.postShownWhenLaunchFinish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }
}
