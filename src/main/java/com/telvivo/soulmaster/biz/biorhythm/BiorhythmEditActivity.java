/*
 * Screen where the user picks a birthday and opens the biorhythm result for it. initData fills the
 * date field from the view model or, failing that, from the stored birthday. Tapping the field
 * opens a date picker that sets year, month and day. onViewClicked then launches the result screen
 * with that birthday and today, and saves the birthday in the view model.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import app.cache.SqlCache;

import java.util.Calendar;
import java.util.Locale;

public class BiorhythmEditActivity extends BizBaseActivity {
    EditText mEtDate;
    TextView mTvTitle;

    /**
     * -1 means no date chosen yet; month is zero-based as in Calendar, and onViewClicked does
     * nothing until all three are set.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    BiorhythmViewModel viewModel;

    public static void startWithFlags(Context context, int flags) {
        Intent intent = new Intent(context, BiorhythmEditActivity.class);
        intent.setFlags(flags);

        context.startActivity(intent);
    }

    private void showDatePicker() {
        if (isFinishing()) {
            return;
        }

        Calendar calendar;

        int year = this.year;
        int month = this.month;
        int day = this.day;

        // With no date chosen yet, the picker opens on today's date.
        if (year < 0) {
            calendar = Calendar.getInstance();

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }


        DatePickerDialog disg = new DatePickerDialog(this, R.style.DatePickerDialogStyle, (view, year1, month1, dayOfMonth) -> {

            this.year = year1;
            this.month = month1;
            this.day = dayOfMonth;

            // Shown as MM/dd/yyyy; the picker's month is zero-based, so March 5, 1990 arrives as
            // (1990, 2, 5) and is shown as 03/05/1990.
            String date = String.format(Locale.getDefault(), "%02d/%02d/%04d", month1 + 1, dayOfMonth, year1);
            mEtDate.setText(date);

        }, year, month, day);

        disg.show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BiorhythmEditActivity.class));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
        mEtDate.setOnClickListener(v -> showDatePicker());
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        mTvTitle.setText(R.string.fortune_func_biorhythm_title);
    }

    public void onViewClicked() {
        if (year < 0 || month < 0 || day < 0) {
            return;
        }

        Calendar birthday = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // set changes only year, month and day, so the birthday keeps the current time of day
        // taken from getInstance.
        birthday.set(year, month, day);
        EventDispatcher.getInstance().logEvent("enter_biorhythm_result_page");
        BiorhythmResultActivity.launch(this, birthday, today);
        // The view model outlives a configuration change, and initData reads it before the stored
        // value, so a recreated screen shows this date.
        viewModel.setBirthday(birthday.getTimeInMillis());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(BiorhythmViewModel.class);
        Long saved = viewModel.getBirthday();
        if (saved == null) {
            // Long.MIN_VALUE marks that no birthday is stored and is turned back into null.
            saved = SqlCache.getInstance(getApplication()).getLongRes(R.string.db_birthday, Long.MIN_VALUE);
            if (saved == Long.MIN_VALUE) {
                saved = null;
            }
        }

        if (saved != null) {
            Calendar savedDate = Calendar.getInstance();
            savedDate.setTimeInMillis(saved);
            year = savedDate.get(Calendar.YEAR);
            month = savedDate.get(Calendar.MONTH);
            day = savedDate.get(Calendar.DAY_OF_MONTH);
            String date = String.format(Locale.getDefault(), "%02d/%02d/%04d", month + 1, day, year);
            mEtDate.setText(date);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_biorhythm_edit;
    }
}
