/*
 * Hosts the star picker and returns its choice as an activity result. A fragment starts it through
 * startForResult, and the picker fragment calls back into onStarPicked or onBackClicked. A pick
 * returns the SuperStar under EXTRA_SUPER_STAR with RESULT_OK and finishes; back uses normal back
 * handling, which returns no OK result.
 */
package com.telvivo.soulmaster.main;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.horoscope.SuperStar;
import com.dralavo.appbase.ui.BizBaseActivity;

public class SuperStarActivity extends BizBaseActivity implements SuperStarFragment.OnSuperStarSelectedListener {

  public static void startForResult(Fragment fragment, int requestCode) {
    Context context = fragment.getContext();
    Intent intent = new Intent(context, SuperStarActivity.class);
    // The result goes to this fragment's onActivityResult with the given requestCode.
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override
  public void onStarPicked(SuperStar superStar) {
    Intent i = new Intent();
    // This putExtra overload requires SuperStar to be Parcelable or Serializable.
    i.putExtra("EXTRA_SUPER_STAR", superStar);
    setResult(RESULT_OK, i);
    finish();
  }

  @Override
  public void onBackClicked() {
    onBackPressed();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_super_star;
  }
}
