/*
 * Shows any Fragment full screen, with an optional title bar, sliding up from the bottom on open
 * and down on back. A Fragment can't travel in an Intent, so launch stores it in a companion field
 * and passes the title as an extra. onCreate then adds the stored Fragment to the container on a
 * fresh start and clears the field. Because there is one field, a second launch before onCreate
 * runs replaces the first Fragment, and the first one is never shown.
 */
package mt.util.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.StatusBarUtil
import mt.util.R
import mt.util.RomUtils

class SimpleFragmentActivity : FragmentActivity() {

    private var titleBar: View? = null
    private var titleView: TextView? = null

    /**
     * With true, the content is laid out under the status bar. API 21–22 gets the half-transparent
     * color because dark status bar icons need API 23. API 23 and later get a transparent bar with
     * dark icons. With false, Meizu ROMs use StatusBarUtil light mode, API 23 and later match the
     * above, and older versions are left unchanged.
     */
    private fun setImmersiveSticky(statusBarHalfTransparent: Boolean = false) {
        if (statusBarHalfTransparent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val window = window
                val decorView = window.decorView
                var flags = decorView.systemUiVisibility
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.systemUiVisibility = flags
                window.statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.color_status_bar_half_transparent
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = window
                val decorView = window.decorView
                var flags = decorView.systemUiVisibility
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.systemUiVisibility = flags
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            if (RomUtils.isMeizuRom()) {
                StatusBarUtil.setLightMode(this, true)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = window
                val decorView = window.decorView
                var flags = decorView.systemUiVisibility
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.systemUiVisibility = flags
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The first animation applies to the activity coming back to the front; the second slides
        // this one out to the bottom.
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_to_bottom_fast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set right after super.onCreate so the opening transition slides this activity up from
        // the bottom.
        overridePendingTransition(R.anim.slide_enter_from_bottom_fast, R.anim.activity_anim_null)
        setImmersiveSticky(true)
        setContentView(R.layout.activity_simple_fragment)
        titleBar = findViewById<View>(R.id.title_bar)
        titleView = findViewById<TextView>(R.id.title)
        // The back icon goes through the same back handling, exit animation included, as the
        // system back key.
        findViewById<View>(R.id.back_iv)!!.setOnClickListener {
            this@SimpleFragmentActivity.onBackPressed()
            finish()
        }
        // On recreation the fragment manager restores its own fragments, so adding again only on a
        // fresh start avoids a duplicate.
        if (savedInstanceState == null && fragment != null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment!!).commit()
        // Cleared in every case so the static field no longer holds the Fragment and a later
        // recreation cannot add it again.
        fragment = null
        val title = intent.getStringExtra(PARAM_TITLE)
        // A missing extra is null, which TextUtils.isEmpty also treats as empty, so the title bar
        // is hidden.
        if (TextUtils.isEmpty(title)) {
            if (titleBar != null) titleBar!!.visibility = View.GONE
        } else {
            if (titleBar != null) titleBar!!.visibility = View.VISIBLE
            if (titleView != null) titleView!!.text = title
        }
    }

    companion object {
        private val PARAM_TITLE = "PARAM_TITLE"
        /**
         * A Fragment can't be put into an Intent, so launch() keeps it here. It holds the most
         * recently launched one until onCreate takes it.
         */
        private var fragment: Fragment? = null
        fun launch(context: Context, fragment: Fragment, title: String) {
            val intent = Intent(context, SimpleFragmentActivity::class.java)
            intent.putExtra(PARAM_TITLE, title)
            // Needed because launch may be called with a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Stored before startActivity so the Fragment is in place when the new activity's
            // onCreate reads it.
            Companion.fragment = fragment
            context.startActivity(intent)
        }
    }
}
