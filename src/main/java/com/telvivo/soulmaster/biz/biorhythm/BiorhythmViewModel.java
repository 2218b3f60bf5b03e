/*
 * Stores and reads the birthday, as epoch milliseconds, in a private SharedPreferences file.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.mvvm.BaseViewModel;

public class BiorhythmViewModel extends BaseViewModel {


  public BiorhythmViewModel(Application application) {
    super(application);
  }


  public void setBirthday(long birth) {
      getApplication().getSharedPreferences("biorhythm_data", Context.MODE_PRIVATE).edit()
          .putLong("biorhythm_birthday", birth)
          .apply();
  }

  /**
   * Returns null rather than 0 when nothing is stored, so an unset birthday stays distinct from a
   * stored 0.
   */
  public Long getBirthday() {
    SharedPreferences preferences = getApplication().getSharedPreferences("biorhythm_data", Context.MODE_PRIVATE);
    if (preferences.contains("biorhythm_birthday")) {
      return preferences.getLong("biorhythm_birthday", 0);
    }
    return null;
  }
}
