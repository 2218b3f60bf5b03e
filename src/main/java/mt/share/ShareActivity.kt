/*
 * Shows the screen after an item is shared or saved. A fragment chosen by the ShareIntent's
 * shareType fills the header, a row of share targets forwards its clicks to that fragment, and an
 * optional recommendation layout is added below. The order in onCreate matters: initView finds the
 * scroll views that initListener then wires up, and initData reads the shareIntent set just before
 * it. The outer view's scroll offset and the bottom layout's own offset, which arrives through
 * ScrollObserver.onScroll, are added together to drive the fragment's scroll callback and the
 * back-to-top button. The back arrow, the exit text and the back key each post Sly events keyed by
 * the bundle's ext_res_id.
 */
package mt.share

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity

import mt.service.abtest.IMaterialRecommendService
import mt.service.ad.AdItem
import mt.service.ad.IADService
import mt.share.event.ResultActivityBackEvent
import mt.share.event.ResultActivityFinishEvent
import mt.share.event.ShareActivityBackEvent
import mt.share.util.ShareIntent
import mt.util.AppUtils
import mt.util.DensityUtils
import mt.util.IWatchActivityScroll
import mt.util.NetworkUtil
import mt.util.ScreenUtils
import mt.util.ScrollObservable
import mt.util.ScrollObserver
import mt.util.toast.NorToast
import mt.util.widget.AppActionbar
import mt.util.widget.ExNestedScrollView

import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly

@Suppress("LocalVariableName")
class ShareActivity : FragmentActivity(), View.OnClickListener, ScrollObserver {

    /**
     * Set in initData, either to a new instance or to the one the fragment manager restored under
     * TAG. Every share click and activity result is forwarded to it.
     */
    private var containerFragment: MaterialEditResultBaseFragment? = null

    private var isShareActionClick: Boolean = false

    /**
     * Null when IADService is not registered, so the later loadAd and destroy calls do nothing.
     * onClick asks it to load an ad and onDestroy destroys it.
     */
    private var adSet: AdItem? = null
    /**
     * Back-to-top button. onScroll shows it above minScrollTopHeight and hides it below.
     */
    private var scrollTop: View? = null

    private var scrollView: ExNestedScrollView? = null
    /**
     * Offsets of the outer scroll view and of the bottom layout. onScroll adds them, so jumping to
     * top must reset both.
     */
    private var parentScrollY = 0
    private var childScrollY = 0
    /**
     * Display height in pixels. It is filled on the first onScroll while it is 0 or less, and
     * minScrollTopHeight is derived from it.
     */
    var screenHeight: Int = 0
    /**
     * Layout from IMaterialRecommendService. It stays null when that service gives none.
     */
    private var bottomView: View? = null

    /**
     * isFacebookInstalled
     */
    private var facebookInstalled = true

    /**
     * Looks up a fixed package id through AppUtils.appInstalled and disables the icon when the
     * package is missing. onClick reads the flag and shows a toast instead of sharing.
     */
    private fun checkFacebookInstalled() {
        val facebookAppId = "com.facebook.katana"
        facebookInstalled = AppUtils.appInstalled(facebookAppId, 0)
        val ivFaceBook = findViewById<ImageView>(R.id.facebook_iv)
        ivFaceBook?.isEnabled = facebookInstalled
    }

    /**
     * isWhatsAppInstalled
     */
    private var whatsAppInstalled = true

    /**
     * Same pattern for its own package and icon. onClick reads whatsAppInstalled.
     */
    private fun checkWhatsappInstalled() {
        val whatsAppPackageId = "com.whatsapp"
        whatsAppInstalled = AppUtils.appInstalled(whatsAppPackageId, 0)
        val ivFaceBook = findViewById<ImageView>(R.id.whatsapp_iv)
        ivFaceBook?.isEnabled = whatsAppInstalled
    }

    /**
     * isInstagramInstalled
     */
    private var instagramInstalled = true

    /**
     * Same pattern. onClick reads instagramInstalled.
     */
    private fun checkInstagramInstalled() {
        val instagramAppId = "com.instagram.android"
        instagramInstalled = AppUtils.appInstalled(instagramAppId, 0)
        val ivFaceBook = findViewById<ImageView>(R.id.instagram_iv)
        ivFaceBook?.isEnabled = instagramInstalled
    }

    private var messengerInstalled = true

    /**
     * Here only the icon is disabled; onClick does not read messengerInstalled.
     */
    private fun checkMessengerInstalled() {
        val messengerPacketId = "com.facebook.orca"
        messengerInstalled = AppUtils.appInstalled(messengerPacketId, 0)
        val ivMessengerView = findViewById<ImageView>(R.id.messenger_iv)
        ivMessengerView?.isEnabled = messengerInstalled
    }

    private var tiktokInstalled = true

    /**
     * Only the icon is disabled; onClick does not read tiktokInstalled.
     */
    private fun checkTikTokInstalled() {
        val tiktok = "com.ss.android.ugc.trill"
        tiktokInstalled = AppUtils.appInstalled(tiktok, 0)
        val ivTiktokView = findViewById<ImageView>(R.id.tiktok_iv)
        ivTiktokView?.isEnabled = tiktokInstalled
    }

    /**
     * shareIntent
     */
    lateinit var shareIntent: ShareIntent

    companion object {

        /**
         * Also the fragment tag that initData uses to find a restored fragment.
         */
        const val TAG = "ShareActivity"

        /**
         * Intent extra key under which callers must pass the ShareIntent parcelable.
         */
        const val SHARE_INTENT = "share_intent"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ShareIntent comes from the launch intent under SHARE_INTENT, and initData and the back
        // handlers rely on this lateinit field being set here.
        val intent: ShareIntent = getIntent().getParcelableExtra<ShareIntent>(SHARE_INTENT)!!
        shareIntent = intent
        // Registered before any handler can send events. It is unregistered in onDestroy.
        Sly.register(this)
        // activity_share is the app's own share sheet (ShareDialogActivity); this screen has its own layout.
        setContentView(R.layout.activity_share_result)
        // initView must run before initListener, because the scroll listeners go on views that
        // initView looks up.
        initActionBar()
        initView(savedInstanceState = savedInstanceState)
        initListener()
        initData()
        initBottomOtherView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad set created in initView, if there is one.
        adSet?.destroy()
        Sly.unregister(this)
    }

    private fun initBottomOtherView() {
        // Runs only when the service is registered and returns a layout. Otherwise there is no
        // bottom view and childScrollY stays 0.
        Axis.getService(IMaterialRecommendService::class.java)?.createLayout(this@ShareActivity)?.also {
            bottomView = it
            val headerLayoutView = findViewById<View>(R.id.header_layout_container)
            val windowManager = windowManager
            val display = windowManager.defaultDisplay
            // Header height is the display height minus 300dp converted to pixels. For example, a
            // 1920px display and a dp2px result of 900 gives 1020.
            val headerViewHeight = display.height - DensityUtils.dp2px(300f)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerViewHeight)
            headerLayoutView!!.layoutParams = params
            // Appending the layout and subscribing to it lets the layout report its own scroll
            // through onScroll(scrollY).
            findViewById<LinearLayout>(R.id.root_layout)!!.also { rootLayout ->
                rootLayout.visibility = View.VISIBLE
                rootLayout.addView(it)
            }
            (it as? ScrollObservable)?.subscribe(this)
        }
    }

    private fun initActionBar() {
        // The action bar is looked up again for each call, not cached.
        findViewById<AppActionbar>(R.id.act_base_action_bar)!!.setBackgroundColor(ContextCompat.getColor(this@ShareActivity, R.color.colorPrimary))
        findViewById<AppActionbar>(R.id.act_base_action_bar)!!
                .setLeftIcon(R.drawable.actionbar_arrow_selector, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@ShareActivity.finish()
                        // The result screen's back event is sent only when the bundle holds a
                        // nonzero ext_res_id. The default of 0 covers a missing key.
                        Sly.send(ShareActivityBackEvent())
                        shareIntent.bundle?.also { bundle -> val resId = bundle.getLong("ext_res_id", 0)
                            if (resId != 0L) {
                                Sly.send(ResultActivityBackEvent(resId))
                            }

                        }


                    }
                })
        findViewById<AppActionbar>(R.id.act_base_action_bar)?.showBottomLine(false)
        findViewById<AppActionbar>(R.id.act_base_action_bar)?.setRight1Text(getString(R.string.exit), object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ShareActivity.finish()
                // Unlike the back arrow, exit sends ResultActivityFinishEvent rather than
                // ShareActivityBackEvent, then the same ext_res_id event.
                Sly.send(ResultActivityFinishEvent())
                shareIntent.bundle?.also { bundle ->
                    val resId = bundle.getLong("ext_res_id", 0)
                    if (resId != 0L) {
                        Sly.send(ResultActivityBackEvent(resId))
                    }
                }


            }
        })
        // Makes the exit label bold at 18sp. The child count check keeps getChildAt(0) from
        // running on an empty layout, and a child that is not a TextView is left as it is.
        val right1LayoutChildCount = findViewById<AppActionbar>(R.id.act_base_action_bar)?.right1Layout?.childCount
                ?: 0
        if (right1LayoutChildCount > 0) {
            val rightChild = findViewById<AppActionbar>(R.id.act_base_action_bar)?.right1Layout?.getChildAt(0)
            if (rightChild is TextView) {
                rightChild.typeface = Typeface.DEFAULT_BOLD
                rightChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
        }
    }

    private fun initView(savedInstanceState: Bundle?) {
        checkFacebookInstalled()
        checkWhatsappInstalled()
        checkInstagramInstalled()
        checkMessengerInstalled()
        checkTikTokInstalled()
        // The arguments go to createAdSet as they are.
        adSet = Axis.getService(IADService::class.java)?.createAdSet(5, this, null)
        scrollTop = findViewById(R.id.up_to_top)
        scrollView = findViewById(R.id.scroll_layout)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the fragment, which runs the share flows.
        containerFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.share_facebook)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_whatsapp)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_instagram)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_others)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_link)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_download)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_tiktok)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_messenger)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_wallpaper)?.setOnClickListener(this)
        // Records only the outer view's vertical offset, then recomputes the combined scroll.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            parentScrollY = scrollY
            onScroll()
        })
        scrollTop?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both the outer view and the bottom layout scroll back, and both offsets are
                // zeroed. onScroll then reports 0 to the fragment and hides the button.
                scrollView?.scrollTo(0, 0)
                (bottomView as? ScrollObservable)?.scrollTop()
                parentScrollY = 0
                childScrollY = 0
                onScroll()
            }
        })
    }


    override fun onClick(view: View) {
        // An ad load is requested on every click, before any install or network check can return
        // early.
        adSet?.loadAd()
        when (view.id) {
            R.id.share_facebook -> {
                isShareActionClick = true
                // This target needs both the install and the network check. WhatsApp and Instagram
                // need only the install check, download needs only the network check, and the rest
                // go straight to the fragment.
                if (!facebookInstalled) {
                    NorToast.error(getString(R.string.str_facebook_is_not_installed))
                    return
                }
                // A network type of -1 stops the share and shows the net_null toast.
                if (NetworkUtil.getNetWorkType() == -1) {
                    NorToast.error(R.string.net_null)
                    return
                }
                containerFragment?.btnShareClick(view)
            }
            R.id.share_whatsapp -> {
                isShareActionClick = true
                if (!whatsAppInstalled) {
                    NorToast.error(getString(R.string.str_whatsapp_is_not_installed))
                    return
                }
                containerFragment?.btnShareClick(view)
            }
            R.id.share_instagram -> {
                isShareActionClick = true
                if (!instagramInstalled) {
                    NorToast.error(getString(R.string.str_instagram_is_not_installed))
                    return
                }
                containerFragment?.btnShareClick(view)
            }
            R.id.share_wallpaper -> {
                isShareActionClick = true
                containerFragment?.btnShareClick(view)
            }
            R.id.share_others -> {
                containerFragment?.btnShareClick(view)
            }
            R.id.share_link -> {
                containerFragment?.btnShareClick(view)
            }
            R.id.share_messenger -> {
                containerFragment?.btnShareClick(view)
            }
            R.id.share_tiktok -> {
                containerFragment?.btnShareClick(view)
            }
            R.id.share_download -> {
                // Same network check as the first target, with no install check.
                if (NetworkUtil.getNetWorkType() == -1) {
                    NorToast.error(R.string.net_null)
                    return
                }
                containerFragment?.btnShareClick(view)
            }
            else -> {
            }
        }
    }

    private fun initData() {
        // A shareType of 2 uses the normal result fragment and hides the TikTok row. Any other
        // value uses the post result fragment.
        if (shareIntent.shareType == 2) {
            containerFragment = MaterialEditNormalResultFragment.newInstance(shareIntent)
            val shareToTikTok = findViewById<LinearLayout>(R.id.share_tiktok)
            shareToTikTok?.visibility = View.GONE
        } else {
            containerFragment = SharePostResultFragment.newInstance(shareIntent)
        }
        // After recreation the fragment manager already holds a fragment under TAG. Reusing it
        // avoids adding a second copy, and the fresh instance built above is not used.
        val restoredFragment = supportFragmentManager.findFragmentByTag(TAG) as? MaterialEditResultBaseFragment
        if (restoredFragment != null) {
            containerFragment = restoredFragment
        } else {
            supportFragmentManager.beginTransaction().add(R.id.header_layout, containerFragment!!, TAG).commit()
        }
        // A network URL hides save_gallery and keeps share_download. Any other URL hides
        // share_download instead.
        if (URLUtil.isNetworkUrl(shareIntent.url)) {
            val saveLayoutView = findViewById<LinearLayout>(R.id.save_gallery)
            saveLayoutView?.visibility = View.GONE
        } else {
            val downloadLayoutView = findViewById<LinearLayout>(R.id.share_download)
            downloadLayoutView?.visibility = View.GONE
        }
    }

    /**
     * Called by the bottom layout with its own scroll offset. The outer offset is kept, so the sum
     * stays current.
     */
    override fun onScroll(scrollY: Int) {
        childScrollY = scrollY
        onScroll()
    }

    private fun onScroll() {
        val totalScroll = parentScrollY + childScrollY
        (containerFragment as? IWatchActivityScroll)?.onScroll(totalScroll)
        // The height is read once, before the first threshold comparison, so the comparison below
        // never uses 0.
        if (screenHeight <= 0) {
            val display = ScreenUtils.getDisplay(this)
            screenHeight = display.height
        }
        // With screenHeight 1920 the threshold is 2880. A parent offset of 2000 plus a child
        // offset of 1000 gives 3000 and shows the button. A total of exactly 2880 leaves its state
        // unchanged.
        if (totalScroll > minScrollTopHeight() && scrollTop?.visibility != View.VISIBLE) {
            scrollTop?.visibility = View.VISIBLE
        } else if (totalScroll < minScrollTopHeight() && scrollTop?.visibility == View.VISIBLE) {
            scrollTop?.visibility = View.INVISIBLE
        }
    }

    private fun minScrollTopHeight(): Int {
        // Converting to Int rounds toward zero: 1.5 × 1081 = 1621.5 becomes 1621.
        return (screenHeight * 1.5).toInt()
    }

    override fun onBackPressed() {
        // The fragment's onBackPressed is called only while it reports a moment being posted. The
        // events and super.onBackPressed run in every case.
        if (containerFragment?.isPostingMoment() == true) {
            containerFragment?.onBackPressed()
        }
        Sly.send(ShareActivityBackEvent())
        shareIntent.bundle?.also { bundle -> val resId = bundle.getLong("ext_res_id", 0)
            if (resId != 0L) {
                Sly.send(ResultActivityBackEvent(resId))
            }

        }
        super.onBackPressed()
    }

}
