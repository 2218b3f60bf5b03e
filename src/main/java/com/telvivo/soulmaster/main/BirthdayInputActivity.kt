/*
 * Lets the user pick a birth date and sends it through BirthdayInputViewModel. On a successful
 * reply it stores the date and the returned zodiac locally, posts them on EventBus and closes.
 * initView fills the picker from the cached birthday, or from January 1 of 1999 when none is
 * cached, and reads the jump flag. postData relies on viewModel, which initData assigns. The
 * loading view shown by postData is hidden by whichever LiveData answers, error or result.
 */
package com.telvivo.soulmaster.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.cache.SqlCache
import com.telvivo.soulmaster.R
import com.telvivo.soulmaster.common.timed.CountedTimestamp
import com.dralavo.appbase.ui.BizBaseActivity
import com.dralavo.appbase.wup.ZX.SetUserInfoRsq
import com.dralavo.commonutil.util.SystemUtil
import com.dralavo.commonutil.util.tracking.EventDispatcher
import com.dralavo.widget.toast.ToastUtil2
import com.tsongkha.spinnerdatepicker.DatePicker
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class BirthdayInputActivity : BizBaseActivity() {

    lateinit var viewModel: BirthdayInputViewModel

    private val datePicker by lazy { findViewById<DatePicker>(R.id.datePicker)!! }
    private val btnOk by lazy { findViewById<android.view.View>(R.id.btnOk)!! }

    /**
     * Read from the launching intent in initView; start() always puts false here.
     */
    var isJumpMain = false

    private fun jumpMainPage() {
        // Does nothing unless the launch intent asked for it, so by default the page only
        // finishes.
        if (!isJumpMain) return

        val intent = Intent(this, MainActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and drops the activities above
        // it instead of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP.or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        SystemUtil.copyIntent(this.intent, intent)
        startActivity(intent)
    }

    override fun getLayoutId(): Int = R.layout.activity_birthday_input

    private fun postData() {
        val calendar = Calendar.getInstance()
        // set(year, month, day) keeps the current time of day, so the millis sent are the present
        // clock time on the chosen date; month is 0-based, with 0 meaning January.
        calendar.set(
            datePicker.year,
            datePicker.month,
            datePicker.dayOfMonth
        )
        viewModel.postBirthday(calendar.timeInMillis)

        showLoadingView()
    }

    override fun initListener() {
        btnOk.setOnClickListener {
            postData()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val calendar = Calendar.getInstance()
        // Default shown when nothing is cached: year 1999, MONTH 0 (January), day 1.
        calendar.set(Calendar.YEAR, 1999)
        calendar.set(Calendar.MONTH, 0)
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // Long.MIN_VALUE is the fallback returned when no birthday is stored, so only a different
        // value replaces the default date.
        val value = SqlCache.getInstance(application).getLongRes(R.string.db_birthday, Long.MIN_VALUE)
        if (value != Long.MIN_VALUE) {
            calendar.timeInMillis = value
        }
        datePicker.updateDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE)
        )

        isJumpMain = intent.getBooleanExtra(KEY_IS_JUMP_MAIN, false)

        EventDispatcher.getInstance().logEvent(
            "birthday_page_show"
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(BirthdayInputViewModel::class.java)
        viewModel.errorMessage().observe(
            this, Observer<String> { errMsg ->
                hideLoadingView()

                // Every error emission hides the loading view, but only a non-empty message is
                // shown as a toast.
                if (null != errMsg && errMsg.isNotEmpty()) {
                    ToastUtil2.showLong(errMsg)
                }
            })
        viewModel.userInfoResult().observe(
            this, Observer<SetUserInfoRsq> { result ->
            result?.let {
                hideLoadingView()
                val calendar = Calendar.getInstance()
                // The date is read again from the picker rather than carried over from postData,
                // so the stored value is whatever the picker shows now.
                calendar.set(
                    datePicker.year, datePicker.month, datePicker.dayOfMonth
                )
                SqlCache.getInstance(application)
                    .putLongRes(R.string.db_birthday, calendar.timeInMillis)
                // The zodiac from the server reply becomes the current horoscope id, stored in its
                // string form.
                SqlCache.getInstance(application).putStringRes(R.string.db_current_horoscope_id, it.userInfo.zodiac.toString())

                jumpMainPage()

                EventBus.getDefault().post(
                    CountedTimestamp(
                        calendar.timeInMillis,
                        it.userInfo.zodiac
                    )
                )

                EventDispatcher.getInstance().logEvent(
                    "birthday_ok_btn_click"
                )

                // Finishes in both cases; when isJumpMain is set, the MainActivity start has
                // already been issued.
                finish()
            }
        })
    }

    companion object {

        const val KEY_IS_JUMP_MAIN = "KEY_IS_JUMP_MAIN"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BirthdayInputActivity::class.java)
            intent.putExtra(KEY_IS_JUMP_MAIN, false)
            context.startActivity(intent)
        }
    }
}
