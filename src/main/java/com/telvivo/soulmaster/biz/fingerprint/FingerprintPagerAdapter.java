/*
 * Supplies a two-page fragment pager. Page 0 is the tacit test and page 1 the compatibility
 * fragment. Each fragment is made on first request and then reused, and page titles come from
 * string resources through the application context. getItem also records the fragment it returns,
 * so callers can fetch it later through getCurrentFragment.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvivo.soulmaster.R;

public class FingerprintPagerAdapter extends FragmentPagerAdapter {
  /**
   * Application context, so the adapter keeps no reference to the activity passed to the
   * constructor.
   */
  private Context appContext;
  private TacitTestFragment tacitFragment;
  private FingerprintCompatFragment compatFragment;
  /**
   * Last fragment handed out by getItem, which need not be the page on screen.
   */
  private Fragment currentFragment;

  FingerprintPagerAdapter(Context context, FragmentManager fm) {
    super(fm);
    appContext = context.getApplicationContext();
  }

  public Fragment getCurrentFragment() {
    return currentFragment;
  }

  @Override
  public Fragment getItem(int position) {
    switch (position) {
      case 0:
        if (tacitFragment == null) {
          tacitFragment = TacitTestFragment.newInstance();
        }
        currentFragment = tacitFragment;
        break;

      case 1:
        if (compatFragment == null) {
          compatFragment = FingerprintCompatFragment.newInstance();
        }
        currentFragment = compatFragment;
        break;
    }

    return currentFragment;
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    switch (position) {
      case 0:
        return appContext.getString(R.string.fingerprint_title_tacit_test);
      case 1:
        return appContext.getString(R.string.fingerprint_title_compat);
      default:
        return super.getPageTitle(position);
    }
  }

  @Override
  public int getCount() {
    return 2;
  }
}
