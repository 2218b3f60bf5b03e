/*
 * Hosts the app's tabbed home screen. onCreate drops duplicate launcher starts and the first
 * launch, then passes the launch intent to the attribution, deeplink and push services before
 * building the UI. delayCreate inflates the layout, and initViews wires the billing observers and
 * calls createTab, which fills homeFragmentList from the static tabRegister in tab order.
 * MainViewModel owns the selected index, whose live data decides which fragment is shown; the
 * index survives recreation through onSaveInstanceState and handleIntent. onBackPressed and
 * onActivityResult work over the same homeFragmentList, so its order must match the registry's tab
 * list.
 */
package mt.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.FlymeOSStatusBarFontUtils
import mt.common.notification.NotificationGuideManager
import mt.service.ad.AdItem
import mt.service.appsflyer.IDeeplinkService
import mt.service.billing.IAppsFlyerService
import mt.service.billing.IBillingProxyService
import mt.service.push.IPushService
import mt.service.ui.IActivityLifecycleService
import mt.service.ui.IMainFragment
import mt.util.RomUtils
import mt.util.log.MLog
import mt.util.pref.SharedPrefUtils
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import mt.util.toast.ToastUtil

/**
 * Implements Observer<String> itself so the billing service's pending-order live data can be
 * observed, and later removed, with the activity as the observer; see onChanged.
 */
class MainActivity : FragmentActivity(), Observer<String> {

    /**
     * Runs only after delayCreate's two queued posts, so the content view already exists.
     * Registers with Sly, which onDestroy undoes, then lets NotificationGuideManager decide
     * whether to show its guide.
     */
    private fun onUIReady() {
        Sly.register(this)
        NotificationGuideManager.showGuideIfNeed(this)
    }

    /**
     * One fragment per registered tab, in the same order as tabRegister's list, so a list index
     * equals the tab index used by selectTabIndexLiveData and onBackPressed. Only createTab fills
     * it.
     */
    private var homeFragmentList = mutableListOf<Fragment>()

    /**
     * Set in handleIntent, so every method that reads it relies on onCreate having got past its
     * early finish() returns.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Gets or reuses the activity-scoped MainViewModel and hands it the static tab registry. It
     * then restores the tab index written by onSaveInstanceState, or 0 when the key is absent; a
     * fresh launch has no bundle and leaves lastTabIndex untouched.
     */
    private fun handleIntent(savedInstanceState: Bundle?) {
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        mainViewModel.tabRegister = tabRegister
        savedInstanceState?.let {
            val lastTabIndex = it.getInt(EXT_LAST_TAB_INDEX, 0)
            mainViewModel.lastTabIndex = lastTabIndex
        }

        // The attribution and deeplink services each get the launch intent. If a service is not
        // registered in Axis, its step is skipped.
        Axis.getService(IAppsFlyerService::class.java)?.let {
            it.openMainPage()
            it.handleLaunchIntent(this, intent)
        }

        Axis.getService(IDeeplinkService::class.java)?.handleLaunchIntent(this, intent)

    }

    /**
     * Builds homeFragmentList from the registry, then lets the view model build the tab bar and
     * starts observing tab selection and pending billing orders.
     */
    private fun createTab() {
        tabRegister?.getTabList()?.forEachIndexed { index, tabRegisterTab ->
            val fragment =
                supportFragmentManager?.findFragmentByTag(
                    tabRegisterTab.clazz.simpleName)
            // After recreation the fragment manager has already restored tab fragments under their
            // class simple names, so those are reused rather than duplicated. Otherwise a new
            // instance comes from the class's no-argument constructor.
            if (fragment == null) {
                homeFragmentList.add(tabRegisterTab.clazz.newInstance() as Fragment)
            } else {
                homeFragmentList.add(fragment)
            }

            // Non-lazy tabs are attached at once, and the replace uses the same simple-name tag
            // that the lookup above searches for.
            homeFragmentList.getOrNull(index)?.let {
                //如果页面开启了lazyInflate，则等到该Fragment可见时进行inflate，然后做replace操作
                if (!tabRegisterTab.lazyInflate && !it.isAdded) {
                    supportFragmentManager?.beginTransaction()
                        ?.replace(
                            R.id.content_fl, it,
                            it.javaClass.simpleName)
                        ?.commit()
                }
            }
        }


        // createTabIfNeed receives the stub view for the tab bar; building the bar is left to
        // MainViewModel.
        mainViewModel.createTabIfNeed(this,
            findViewById(R.id.tabViewStub))

        // Each new selected index hides every other added fragment, then shows the target, or
        // attaches it with replace if it was never added (the lazy case).
        mainViewModel.selectTabIndexLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(selectTabIndex: Int?) {
                selectTabIndex?.let { index ->
                    homeFragmentList.forEachIndexed { idx, fragment ->
                        if (idx != index && fragment.isAdded) {
                            //除了当前要展现的页面，其他Fragment都要设置为隐藏，从而避免冲突
                            if (homeFragmentList.getOrNull(index) != null) {
                                // Hiding is skipped when the index has no fragment: with three
                                // tabs, index 5 hides nothing, so an out-of-range selection leaves
                                // the current tab visible.
                                supportFragmentManager
                                    ?.beginTransaction()
                                    ?.hide(fragment)
                                    ?.commit()
                            }
                            KLog.e(TAG,
                                "hide fragment, index = $idx, name = ${fragment.javaClass.simpleName}")
                        }
                    }

                    homeFragmentList.getOrNull(index)?.let { fragment ->
                        if (fragment.isAdded) {
                            //已经完成注册的Fragment直接进行显示即可
                            supportFragmentManager
                                ?.beginTransaction()
                                ?.show(fragment)
                                ?.commit()
                        } else {
                            //初次要完成显示的Fragment需要走执行replace操作去执行inflate
                            supportFragmentManager?.beginTransaction()
                                ?.replace(
                                    R.id.content_fl, fragment,
                                    fragment.javaClass.simpleName)
                                ?.commit()

                        }

                        KLog.e(TAG,
                            "hide fragment, index = $fragment, name = ${fragment.javaClass.simpleName}"
                        )
                    }
                }
            }
        })

        // The activity itself is the observer, and onChanged removes it after the first non-null
        // prompt.
        Axis.getService(IBillingProxyService::class.java)?.pendingOrderLiveData()?.observe(this,
            this)
    }

    /**
     * Must run after setContentView, because createTab needs R.id.content_fl and the tab stub to
     * exist.
     */
    private fun initViews() {
        Axis.getService(IBillingProxyService::class.java)
                ?.isReadyLiveData?.observe(
                        this,
                        object : Observer<Boolean> {
                            // Null counts as not ready. Only a true value asks the view model
                            // whether to open the subscription screen, and this repeats on every
                            // change to true.
                            override fun onChanged(isReady: Boolean?) {
                                KLog.e(TAG, "is data ready = ${isReady ?: false}")
                                if (isReady ?: false) {
                                    //检查是否需要弹出订阅页面
                                    mainViewModel.showSubActivityIfNeed(this@MainActivity)

                                }
                            }
                        })
        // Also set in onResume and cleared in onPause.
        isForeground = true


        // clear the window background once the first frame is about to be drawn
        window?.decorView?.viewTreeObserver?.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    // Returning false cancels this one frame. The listener removes itself, so the
                    // window background is cleared to ColorDrawable(0) only once and later frames
                    // draw normally.
                    override fun onPreDraw(): Boolean {
                        window?.setBackgroundDrawable(ColorDrawable(0))
                        window?.decorView?.viewTreeObserver?.removeOnPreDrawListener(this)
                        return false
                    }
                })

        createTab()

    }


    private var interstitialAdSet: AdItem? = null
    private var isForeground = false
    /**
     * Main-thread handler used by delayCreate to queue onUIReady.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var shownInterstitialAd = false
    /**
     * Keeps onBackPressed inert until the layout and tab list exist.
     */
    private var hasSetContentView = false
    /**
     * Time of the last back press that showed the exit toast. The -1 start means the first press
     * is never read as a double press.
     */
    var exitTimestamp = -1L
    /**
     * Read from preferences in onCreate; it is true only on the very first start, after which the
     * stored flag is false.
     */
    private var firstOpen = true


    override fun onCreate(savedInstanceState: Bundle?) {
        MLog.info(TAG,
            "onCreate $this, savedInstanceState = $savedInstanceState, isTaskRoot = ${isTaskRoot}")
        super.onCreate(savedInstanceState)
        // When this instance is not the root of its task and was started by a launcher MAIN
        // intent, it finishes at once, leaving the activities already below it in the task in
        // place.
        if (!isTaskRoot) {
            if (intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true &&
                Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        // The flag is written false before anything else, so the first-launch path runs once even
        // if this activity finishes right here.
        firstOpen = SharedPrefUtils.getBoolean(R.string.pref_key_first_enter_app, true)
        if (firstOpen) {
            SharedPrefUtils.put(R.string.pref_key_first_enter_app, false)

            // With the billing service present, the first launch shows its guide and this activity
            // finishes before handleIntent. Without the service, startup continues normally.
            Axis.getService(IBillingProxyService::class.java)?.let {
                it.firstShowGuide(this)
                finish()
                return
            }
        }

        val deeplinkService = Axis.getService(IDeeplinkService::class.java)
        deeplinkService?.setIsMainActivityCreated(true)

        // Order matters: handleIntent creates mainViewModel, which createTab (via delayCreate) and
        // onSaveInstanceState depend on.
        handleIntent(savedInstanceState)

        val push = Axis.getService(IPushService::class.java)
        push?.handleLaunchIntent(this, intent)
        // Only the immersive branch of setImmersiveSticky is used from here.
        setImmersiveSticky(immersive = true)
        delayCreate(savedInstanceState)
        delayResource(savedInstanceState)

    }

    private fun delayCreate(savedInstanceState: Bundle?) {
        MLog.info(
            TAG,
            "delayCreate " + this + ", " + savedInstanceState + ", " + intent
        )
        setContentView(R.layout.main_activity)
        hasSetContentView = true
        initViews()
        // The decor view post and then the handler post push onUIReady behind the view's already
        // queued work and one more main-loop turn.
        window.decorView.post {
            mHandler.post { // run onUIReady on the main handler after the decor view has run its queued work
                onUIReady()
            }
        }

        MainHiddoReport.reportAppLaunch(intent)

    }

    /**
     * Only logs; the bundle is not read.
     */
    private fun delayResource(savedInstanceState: Bundle?) {
        MLog.info(
            TAG,
            "delayResource"
        )
    }

    /**
     * Draws content under the status bar on API 21 and up. API 21–22 get a half-transparent bar
     * colour, because the light status bar flag exists only from API 23; API 23 and up get a
     * transparent bar with dark icons. The non-immersive branch uses the Flyme helper on Meizu
     * ROMs and otherwise applies the API 23 flags, logging them in hex before and after. Below API
     * 21 nothing changes.
     */
    private fun setImmersiveSticky(immersive: Boolean = false) {
        if (immersive) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                val decorView = window.decorView
                val option = (decorView.systemUiVisibility
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                decorView.systemUiVisibility = option
                window.statusBarColor = ContextCompat.getColor(this, R.color.color_status_bar_half_transparent)

            } else if (Build.VERSION.SDK_INT >= 23) {
                val decorView = window.decorView
                val option = (decorView.systemUiVisibility
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                decorView.systemUiVisibility = option
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            if (RomUtils.isMeizuRom()) {
                FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(this, true)
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    val decorView = window.decorView
                    MLog.debug(
                        TAG,
                        "setImmersiveSticky():Pre:" + Integer.toHexString(decorView.systemUiVisibility)
                    )
                    val option = (decorView.systemUiVisibility
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    decorView.systemUiVisibility = option
                    window.statusBarColor = Color.TRANSPARENT
                    MLog.debug(
                        TAG,
                        "setImmersiveSticky():Post:" + Integer.toHexString(decorView.systemUiVisibility)
                    )
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        isForeground = true
    }


    override fun onStop() {
        super.onStop()
    }

    var firstTips = false


    /**
     * Shrinks the view to 75% about its centre in 80 ms. One REVERSE repeat grows it back, for 160
     * ms in total.
     */
    private fun showScaleAnimation(view: View) {
        val scaleAnimation =
            ScaleAnimation(1f, 0.75f, 1f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 80
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.fillBefore = true
        scaleAnimation.repeatCount = 1
        view.startAnimation(scaleAnimation)
        view.invalidate()
    }

    /**
     * Moves a visible view down by 7% of its own height and back. repeatCount 5 with REVERSE gives
     * six 350 ms passes, 2100 ms in all, ending where it began. Null or non-visible views are left
     * alone.
     */
    private fun startAnimation(view: View?) {
        if (view != null && view.visibility == View.VISIBLE) {
            val tran = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF,
                0.07f
            )
            tran.repeatCount = 5
            tran.repeatMode = Animation.REVERSE
            tran.duration = 350
            view.startAnimation(tran)
        }
    }

    /**
     * Returns false when IActivityLifecycleService is not registered.
     */
    private fun existOtherMainActivityInTask(activity: Activity): Boolean {
        val exist = Axis.getService(IActivityLifecycleService::class.java)
                ?.existOtherMainActivityInTask(activity) ?: false
        KLog.i(TAG, "existOtherMainActivityInTask $exist")
        return exist
    }

    /**
     * Only the push service sees later intents. getIntent() still returns the launch intent,
     * because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent?) {
        MLog.info(TAG, "onNewIntent $this, $intent")
        super.onNewIntent(intent)
        Axis.getService(IPushService::class.java)?.handleLaunchIntent(this, intent)
    }

    /**
     * Undoes the Sly registration from onUIReady and the pending-order observer added in
     * createTab.
     */
    override fun onDestroy() {
        MLog.info(TAG, "onDestroy $this")

        Sly.unregister(this)
        Axis.getService(IBillingProxyService::class.java)?.pendingOrderLiveData()?.removeObserver(
            this)

        super.onDestroy()
    }

    /**
     * Forwards every result to all tab fragments, including ones not yet added to the fragment
     * manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MLog.info(TAG,
            "onActivityResult requestCode = $requestCode, resultCode = $resultCode, intent = $data")
        super.onActivityResult(requestCode, resultCode, data)
        homeFragmentList.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Ignores null prompts. For a real prompt it stops observing first, so the pending-order
     * dialog appears at most once per activity instance.
     */
    override fun onChanged(prompt: String?) {
        prompt?.let {
            Axis.getService(IBillingProxyService::class.java)?.pendingOrderLiveData()
                    ?.removeObserver(this)
            KLog.e(TAG, "show pending dialog")
            Axis.getService(IBillingProxyService::class.java)?.showPendingDialog(this, prompt)
        }
    }

    override fun onBackPressed() {
        MLog.info(TAG, "onBackPressed " + this)
        // Back does nothing until delayCreate has set the layout.
        if (!hasSetContentView) {
            return
        }
        //需要处理所有的TabFragment的返回事件
        homeFragmentList.forEachIndexed { index, fragment ->
            if (index == 0) {
                // The first tab must implement IMainFragment, or the cast below throws.
                if (!fragment.isHidden) {
                    //第一个Fragment是首页，因此规则会有些不同
                    //需要判断这个tab是否需要去处理返回事件
                    //如果不处理就在这里处理吧
                    val mainFragment = fragment as IMainFragment
                    // If the home tab accepts this back press, it handles it and no tab switching
                    // or exit check happens.
                    val isValidate = mainFragment.validBackPressed()
                    if (isValidate) {
                        mainFragment.onBackPressed()
                        return
                    }
                    // Two presses within 1500 ms exit. A press at elapsedRealtime 10000 sets
                    // exitTimestamp to 10000; a second at 11200 gives 1200 < 1500, so the task
                    // moves back and the process exits with status 1. A second press at 12000
                    // gives 2000 and only shows the toast again.
                    if (SystemClock.elapsedRealtime() - exitTimestamp < 1500) {
                        moveTaskToBack(true)
                        System.exit(1)
                    } else {
                        ToastUtil.showToast(R.string.str_press_back_again_to_exit)
                        exitTimestamp = SystemClock.elapsedRealtime()
                    }

                }
                //显示第一个Tab
                supportFragmentManager
                    ?.beginTransaction()
                    ?.show(fragment)
                    ?.commit()


            } else {
                //隐藏掉其他的所有Tab
                supportFragmentManager
                    ?.beginTransaction()
                    ?.hide(fragment)
                    ?.commit()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Stores the current tab so handleIntent can put it back into lastTabIndex after recreation.
     * Nothing is stored before a tab is selected.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mainViewModel.selectTabIndexLiveData.value?.let {
            outState.putInt(EXT_LAST_TAB_INDEX, it)
        }
    }

    companion object {
        const val TAB_MATERIAL = "tab_material"
        const val EXT_LAST_TAB_INDEX = "extLastTabIndex"

        /**
         * Process-wide registry that must be set through registerMainFragment before MainActivity
         * is created. It outlives activity recreation, and while it is null, createTab adds no
         * fragments.
         */
        var tabRegister: TabRegister? = null
        fun registerMainFragment(tabRegister: TabRegister) {
            Companion.tabRegister = tabRegister
        }

        const val TAG = "MainActivity"
    }
}
