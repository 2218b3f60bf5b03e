/*
 * Shows one share-platform tile, an icon with a label, and enables or disables it depending on
 * whether the target app is installed. Construction runs initView. It inflates the layout into
 * this frame, binds and fills the two child views, sets the view id, then calls checkInstall.
 * checkInstall asks isInstall, which maps the platform to a package name, and applies the result
 * to both the tile and its icon. getPlatName turns the same platform value into a label string.
 */
package mt.share.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import mt.util.R

/**
 * The constructor needs resource ids, so this view cannot be created from XML and must be built in
 * code.
 */
@SuppressLint("ViewConstructor")
class ShareItemView @JvmOverloads constructor(
    context: Context,
    @param:DrawableRes private val imageResId: Int,
    @param:StringRes private val titleResId: Int,
    @param:IdRes private val resId: Int,
    private val platform: PlatformDef = PlatformDef.None,
    private val layoutId: Int = R.layout.share_bottom_platform_item,
) : FrameLayout(context) {

    private var mPlatformImg: ImageView? = null
    private var mPlatformTxt: TextView? = null

    init {
        initView(context)
    }


    private fun initView(context: Context) {
        // The layout is attached to this frame, so the findViewById calls below find its children;
        // if an id is missing from the layout, the field stays null and later calls on it do
        // nothing.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        mPlatformImg = findViewById(R.id.platform_img)
        mPlatformTxt = findViewById(R.id.platform_tv)
        mPlatformImg?.setImageResource(imageResId)
        mPlatformTxt?.setText(titleResId)
        // The caller's id replaces any default, so click handling can tell the tiles apart by view
        // id.
        id = resId
        // Runs last because it needs mPlatformImg already bound to disable the icon too.
        checkInstall()
    }


    fun getPlatform(): PlatformDef {
        return platform
    }

    /**
     * Calling it again re-reads the installed state and updates both enabled flags.
     */
    fun checkInstall(): Boolean {
        val install = isInstall()
        this.isEnabled = install
        mPlatformImg?.isEnabled = install
        return install
    }

    fun detach() {
        val p = parent as? ViewGroup
        p?.removeView(this)
    }

    /**
     * Messanger, SystemShare, None and any other value fall through to "Others".
     */
    fun getPlatName(): String {
        var string: String = "Others"
        when (platform) {
            PlatformDef.Facebook -> string = "Facebook"
            PlatformDef.Instagram -> string = "Instagram"
            PlatformDef.WhatsApp -> string = "Whatsapp"
            PlatformDef.COPY_URL -> string = "CopyLink"
            PlatformDef.SystemShare -> {
            }
            else -> {
            }
        }
        return string
    }

    /**
     * Platforms with no package listed here, such as COPY_URL and SystemShare, count as installed,
     * so their tiles stay enabled.
     */
    fun isInstall(): Boolean {
        return when (platform) {
            PlatformDef.Facebook -> context.isInstall("com.facebook.katana", 0)
            PlatformDef.Instagram -> context.isInstall("com.instagram.android", 0)
            PlatformDef.WhatsApp -> context.isInstall("com.whatsapp", 0)
            PlatformDef.Messanger -> context.isInstall("com.facebook.orca", 0)
            else -> true
        }
    }

    fun setTextColor(@ColorInt textColor: Int) {
        mPlatformTxt?.setTextColor(textColor)
    }

}
