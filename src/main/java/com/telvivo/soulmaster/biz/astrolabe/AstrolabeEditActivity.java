/*
 * Collects a name, gender, birth date, birth time and birth place, then asks AstrolabeViewModel to
 * calculate a chart. Date and time fields start at -1, meaning not chosen, and the date and time
 * dialogs fill them in. The place comes from PlacePickerFragment, shown in a bottom sheet, through
 * the onPlaceSelected callback. initView must create viewModel before initData runs, because
 * initData registers the toaster and result observers on it and then restores the saved input. A
 * result opens AstrolabeResultActivity and is saved through the view model.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeInputInfo;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;
import com.telvivo.soulmaster.biz.astrolabe.bean.PlaceInfo;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AstrolabeEditActivity extends BizBaseActivity implements PlacePickerFragment.OnPlaceSelectedListener {

    /**
     * AstrolabeEditActivity_ViewBinding fills these view fields in and sets them back to null on
     * unbind, so they are package-visible rather than private.
     */
    EditText mEtName;
    TextView mTvDateOfBirth;
    TextView mTvTimeOfBirth;
    TextView mTvPlace;
    RadioGroup mRgGender;
    RadioButton mGenderMale;
    RadioButton mGenderFemale;
    CoordinatorLayout mCoordinatorLayout;

    /**
     * The given flags replace any flags on the intent; AstrolabeResultActivity passes CLEAR_TOP
     * with SINGLE_TOP so the existing edit screen is reused.
     */
    public static void startWithFlags(Context context, int flags) {
        Intent intent = new Intent(context, AstrolabeEditActivity.class);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AstrolabeEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is either the newly added fragment or, after recreation, the one the fragment manager
     * restored under the same tag.
     */
    PlacePickerFragment placePicker;
    private AstrolabeViewModel viewModel;
    /**
     * Stays null until a place with coordinates is picked or restored, and submitInput refuses to
     * continue while it is null.
     */
    private PlaceInfo place;
    // 1 means male
    private int gender = 1;
    private String name;
    private long birthTime;
    /**
     * A value of -1 means not chosen; month is zero-based like Calendar.MONTH, so May is 4.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int hour = -1;
    private int minute = -1;
    BottomSheetBehavior bottomSheet;

    /**
     * Checks run in a fixed order: name, then all five date and time parts, then place. Only the
     * first missing item is reported, each with its own toast.
     */
    private void submitInput() {
        name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil2.showLongResource(R.string.astrolabe_edit_tips_please_input_your_name);
            mEtName.requestFocus();
            return;
        }
        if (year < 0 || month < 0 || day < 0 || hour < 0 || minute < 0) {
            ToastUtil2.showLongResource(R.string.astrolabe_edit_tips_please_input_your_datetime_of_birth);
            return;
        }
        Calendar c = Calendar.getInstance();
        // The chosen wall-clock values are read as GMT, so the same entry gives the same millis on
        // any device time zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        // For example, year 1990, month 4, day 12, 08:30 becomes 12 May 1990 08:30:00 GMT.
        c.set(year, month, day, hour, minute, 0);
        // The six-argument set() leaves the milliseconds of the current time in place, so they are
        // cleared to keep birthTime exact to the minute.
        c.set(Calendar.MILLISECOND, 0);
        birthTime = c.getTime().getTime();

        if (place == null) {
            ToastUtil2.showLongResource(R.string.astrolabe_edit_tips_please_input_your_place_of_birth);
            return;
        }
        // The loading view is hidden again by either the toaster observer or the result observer
        // registered in initData.
        showLoadingView();
        viewModel.calculateChartForPlace(name, gender, birthTime, place);
        saveInput();
        EventDispatcher.getInstance().logEvent("get_result_btn_click");
    }

    /**
     * The defaults passed here (1 for gender, -1 for date and time) match the field defaults, so a
     * first launch leaves everything unset.
     */
    private void restoreInput() {
        name = viewModel.getSavedName();
        gender = viewModel.getSavedSex(1);
        year = viewModel.getSavedYear(-1);
        month = viewModel.getSavedMonth(-1);
        day = viewModel.getSavedDay(-1);
        hour = viewModel.getSavedHour(-1);
        minute = viewModel.getSavedMinute(-1);
        place = viewModel.getSavedPlace();

        mEtName.setText(name);
        if (name != null) {
            // Puts the cursor at the end of the restored name; a null name is skipped.
            mEtName.setSelection(name.length(), name.length());
        }
        // Any saved gender other than 1 checks the female button.
        if (gender == 1) {
            mGenderMale.setChecked(true);
        } else {
            mGenderFemale.setChecked(true);
        }
        // If the saved date is incomplete, a birthday from SqlCache is used instead, and
        // Long.MIN_VALUE marks that none is stored. Only the date comes from it, read in the
        // default time zone; hour and minute stay as saved.
        if (year < 0 || month < 0 || day < 0) {
            long dbBirthday = app.cache.SqlCache.getInstance(getApplication()).getLongRes(R.string.db_birthday, Long.MIN_VALUE);
            if (dbBirthday != Long.MIN_VALUE) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(dbBirthday);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DATE);
                // The display form is MM/DD/YYYY with a one-based month, so month 4, day 12, year
                // 1990 shows as 05/12/1990.
                String dateText = String.format(Locale.getDefault(), "%02d/%02d/%04d", (month + 1), day, year);
                mTvDateOfBirth.setText(dateText);
            }
        } else {
            String dateText = String.format(Locale.getDefault(), "%02d/%02d/%04d", (month + 1), day, year);
            mTvDateOfBirth.setText(dateText);
        }
        if (hour >= 0 && minute >= 0) {
            String timeText = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            mTvTimeOfBirth.setText(timeText);
        }

        if (place != null) {
            mTvPlace.setText(place.getAddress());
        }
    }

    private void saveInput() {
        viewModel.saveInput(name, gender, year, month, day, hour, minute, place);
    }

    private void showDatePicker() {
        if (isFinishing()) {
            return;
        }
        // Today's date is written into the fields before the dialog opens and stays there even if
        // the dialog is cancelled, so submitInput then accepts it.
        if (year < 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
        }
        DatePickerDialog.OnDateSetListener datePickerListener = (view, selectedYear, selectedMonth, selectedDay) -> {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String text = String.format(Locale.getDefault(), "%02d/%02d/%04d", selectedMonth + 1, selectedDay, selectedYear);
            mTvDateOfBirth.setText(text);
        };
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialogStyle,datePickerListener, year, month, day);
        dialog.show();
    }

    private void showTimePicker() {
        if (isFinishing()) {
            return;
        }
        // As with the date, the current time is stored before the dialog opens and remains if it
        // is cancelled.
        if (hour < 0) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
        // The lambda parameters hide the fields, so the assignments need this.
        TimePickerDialog.OnTimeSetListener timePickerListener = (view, hour, minute) -> {
            this.hour = hour;
            this.minute = minute;
            String text = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            mTvTimeOfBirth.setText(text);
        };
        // The final true selects a 24-hour clock, which matches the HOUR_OF_DAY value and the
        // %02d:%02d display.
        TimePickerDialog dialog = new TimePickerDialog(this, R.style.DatePickerDialogStyle, timePickerListener, hour, minute, true);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_astrolabe_edit;
    }

    @Override
    protected void initListener() {
        // Back goes through onBackPressed so that an open place sheet closes before the screen
        // does.
        findViewById(R.id.title_bar_back).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.tv_ok).setOnClickListener(view -> submitInput());

        // Gender is 1 for the male button and 2 for any other checked id.
        mRgGender.setOnCheckedChangeListener((group, checkedId) ->
            gender = checkedId == R.id.rb_gender_male ? 1 : 2);

        mTvDateOfBirth.setOnClickListener(view -> showDatePicker());

        mTvTimeOfBirth.setOnClickListener(view -> showTimePicker());

        mTvPlace.setOnClickListener(view -> {
            // Opening the sheet as collapsed shows it at the peek height set in initView.
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        View titleView = findViewById(R.id.title_bar_title);
        titleView.setVisibility(View.GONE);
        // Only a first creation adds the fragment; after recreation the restored fragment is found
        // by tag instead, so no duplicate is added.
        if (savedInstanceState == null) {
            placePicker = new PlacePickerFragment();
            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, placePicker, PlacePickerFragment.class.getName())
                .commit();
        } else {
            placePicker = (PlacePickerFragment) getSupportFragmentManager().findFragmentByTag(PlacePickerFragment.class.getName());
        }

        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.container));
        // The sheet peeks at three fifths of the screen height, so a 2000 px screen gives 1200 px.
        bottomSheet.setPeekHeight(getResources().getDisplayMetrics().heightPixels * 3 / 5);
        bottomSheet.setHideable(true);
        // The sheet starts hidden and can be hidden again because it is hideable.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The view model is scoped to this activity, so it survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(AstrolabeViewModel.class);
    }

    @Override
    public void onBackPressed() {
        // While the place sheet is showing, back only hides it.
        if (bottomSheet != null && bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    private void openResult(AstrolabeResult result) {
        // inputInfo carries only the name in birthData, which the result screen puts into its
        // title.
        AstrolabeInputInfo inputInfo = new AstrolabeInputInfo();
        inputInfo.birthData = name;
        mTvPlace.getText().toString();
        // The result screen starts before the input info and result are saved.
        AstrolabeResultActivity.start(this, inputInfo, result);

        viewModel.saveInputInfo(inputInfo);

        viewModel.saveLastResult(result);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Any toaster message also ends the loading state, so a failed calculation does not leave
        // the spinner showing.
        viewModel.getToaster().observe(this, text -> {
            hideLoadingView();
            ToastUtil2.showLongText(text);
        });
        viewModel.getResultLiveData().observe(this, result -> {
            openResult(result);
            hideLoadingView();
        });

        // Saved input is restored after the observers are registered and after initView has set up
        // the view model.
        restoreInput();
    }

    /**
     * Returns null when the place or its coordinates are missing; otherwise it copies id, name,
     * address and latitude and longitude.
     */
    private PlaceInfo placeToLocation(Place place) {
        if (place == null) {
            return null;
        }
        PlaceInfo location = new PlaceInfo();
        LatLng latLng = place.getLatLng();
        if (latLng == null) {
            return null;
        }
        location.setPlaceId(place.getId());
        location.setName(place.getName());
        location.setAddress(place.getAddress());
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    @Override
    public void onPlaceSelected(Place place) {
        // A null selection leaves the current place and sheet untouched.
        if (place == null) {
            return;
        }
        this.place = placeToLocation(place);
        mTvPlace.setText(place.getAddress());
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
