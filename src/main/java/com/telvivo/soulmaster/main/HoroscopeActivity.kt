/*
 * Hosts a single HoroscopeFragment in full screen and passes the horoscope id from each launching
 * intent to it. The fragment is created once, and after recreation it is found again by its
 * class-name tag. selectHoroscope is then called whenever an id is present, both at first view and
 * in onNewIntent. Back presses go to the fragment first.
 */
package com.telvivo.soulmaster.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.telvivo.soulmaster.R
import com.dralavo.appbase.ui.BizBaseActivity

/**
 * 星座运势的 activity
 */
class HoroscopeActivity : BizBaseActivity() {

    lateinit var horoscopeFragment: HoroscopeFragment

    /**
     * Null when the intent carries no id; then no selection is made.
     */
    var horoscopeId: String? = null

    private fun setCurHoroscopeId() {
        horoscopeId?.let {
            horoscopeFragment.selectHoroscope(it, true)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        horoscopeId = intent.getStringExtra(EXTRA_KEY_HOROSCOPE_ID)
        if (null != savedInstanceState) {
            // When restoring from saved state, reuse the fragment re-added under the tag set below
            // rather than adding a second one.
            horoscopeFragment = supportFragmentManager.findFragmentByTag(HoroscopeFragment::class.java.name) as HoroscopeFragment
        } else {
            horoscopeFragment = HoroscopeFragment.newInstance()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.horoscope_fl, horoscopeFragment, HoroscopeFragment::class.java.name)
            transaction.commit()
        }

        setCurHoroscopeId()
    }

    override fun getLayoutId() = R.layout.activity_horoscope

    override fun onBackPressed() {
        // The fragment returns true when it handled the back press itself.
        if (!horoscopeFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate because a window feature must be requested before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        horoscopeId = intent?.getStringExtra(EXTRA_KEY_HOROSCOPE_ID)
        setCurHoroscopeId()
    }

    companion object {

        const val EXTRA_KEY_HOROSCOPE_ID = "extra_key_horoscope_id"

        @JvmStatic
        fun start(context: Context, id: String?) {
            val intent = Intent(context, HoroscopeActivity::class.java)
            intent.putExtra(EXTRA_KEY_HOROSCOPE_ID, id)
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP drops activities
            // above an existing instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
