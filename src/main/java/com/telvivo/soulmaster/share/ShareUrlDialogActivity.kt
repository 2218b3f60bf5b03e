/*
 * Shows a share panel for one text string passed in through start. initView reads the text, checks
 * whether Facebook, WhatsApp and Instagram are installed, disables the icons of missing apps and
 * plays the slide-in. initListener sends every tap to one shared listener. The installed flags
 * gate the three direct targets, which hand the text to FaceBookShare or ShareAppLauncher, while
 * the others entry opens ShareChooser with those three packages left out. Closing plays the
 * slide-out animation and finishes the activity only when the fade ends.
 */
package com.telvivo.soulmaster.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.telvivo.soulmaster.R
import com.dralavo.appbase.ui.BizBaseActivity
import com.dralavo.commonutil.util.ClickUtil
import com.dralavo.commonutil.util.SystemUtil

import kotlin.jvm.JvmStatic

class ShareUrlDialogActivity : BizBaseActivity() {

    /**
     * Read once in initView and passed unchanged to every share target. It is null if the
     * launching intent had no share_text extra.
     */
    private var shareText: String? = null
    private var mfaFaceBookShare: FaceBookShare? = null

    /**
     * These default to true and are refreshed only in initView. A false value makes the matching
     * click show a toast instead of sharing.
     */
    var mFacebookInstalled = true
    var mWhatsAppInstalled = true
    var mInstagramInstalled = true

    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {

            // Drops the click when ClickUtil.isFastClick flags it, and this guards every branch
            // below, cancel included.
            if (ClickUtil.isFastClick(v)) {
                return
            }

            when (v.id) {
                R.id.shareInstagram -> { // share to Instagram
                    if (!mInstagramInstalled) {
                        Toast.makeText(
                            this@ShareUrlDialogActivity,
                            R.string.str_instagram_is_not_installed,
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                    shareToInstagram()
                }

                R.id.shareFacebook -> { // share to Facebook
                    if (!mFacebookInstalled) {
                        Toast.makeText(
                            this@ShareUrlDialogActivity,
                            R.string.str_facebook_is_not_installed,
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                    shareFaceBook()
                }

                R.id.shareWhatsapp -> { // share to WhatsApp
                    if (!mWhatsAppInstalled) {
                        Toast.makeText(
                            this@ShareUrlDialogActivity,
                            R.string.str_whatsapp_is_not_installed,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    shareToWhatsapp()
                }

                R.id.shareOthers -> { // share to others
                    shareToOtherApp()
                }

                // Cancel and the space view both close the panel through the animated back path.
                R.id.cancelTv, R.id.spaceView -> {
                    onBackPressed()
                }

            }
        }
    }

    /**
     * Each check stores the flag that the click handler reads and also disables the icon, so the
     * icon state and the toast branch agree. The !! throws if the layout lacks the view.
     */
    private fun checkFacebookInstalled() {
        mFacebookInstalled =
            SystemUtil.isPackageInstalled("com.facebook.katana", 0)

        val facebookView = findViewById<ImageView>(R.id.shareFacebookIv)!!
        facebookView.isEnabled = mFacebookInstalled
    }

    private fun checkInstagramInstalled() {
        mInstagramInstalled =
            SystemUtil.isPackageInstalled("com.instagram.android", 0)

        val instagramView = findViewById<ImageView>(R.id.shareInstagramIv)!!
        instagramView.isEnabled = mInstagramInstalled
    }

    private fun checkWhatsappInstalled() {
        mWhatsAppInstalled =
            SystemUtil.isPackageInstalled("com.whatsapp", 0)

        val whatsappView = findViewById<ImageView>(R.id.shareWhatsappIv)!!
        whatsappView.isEnabled = mWhatsAppInstalled
    }

    private fun shareFaceBook() {
        // Created on first use and kept, so onActivityResult can forward results to the same
        // instance that started the share.
        if (mfaFaceBookShare == null) {
            mfaFaceBookShare = FaceBookShare(this, lifecycle)
        }
        mfaFaceBookShare?.shareLink(shareText, object : FaceBookShare.ShareCallback {
            override fun onSuccess() {
                Toast.makeText(this@ShareUrlDialogActivity, R.string.vm_share_success, Toast.LENGTH_SHORT).show()
            }

            override fun onError(e: Exception?) {
                Toast.makeText(this@ShareUrlDialogActivity, R.string.vm_share_error, Toast.LENGTH_SHORT).show()
            }

            // A cancelled share shows no toast.
            override fun onCancel() {
            }
        })
    }

    private fun shareToInstagram() {
        ShareAppLauncher.shareToApp(this, "com.instagram.android", shareText)
    }

    private fun shareToOtherApp() {
        // Packages that have their own buttons are excluded, so the chooser lists only other apps.
        val excludePackage = arrayListOf<String>()

        excludePackage.add("com.facebook.katana")
        excludePackage.add("com.instagram.android")
        excludePackage.add("com.whatsapp")
        // A plain-text ACTION_SEND that carries shareText as EXTRA_TEXT.
        val intent = Intent().apply {
            this.action = Intent.ACTION_SEND
            this.type = "text/plain"
            this.putExtra(Intent.EXTRA_TEXT, shareText)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        ShareChooser.startChooser(this, intent, excludePackage)
    }

    private fun shareToWhatsapp() {
        ShareAppLauncher.shareToApp(this, "com.whatsapp", shareText)
    }

    private fun showInAnimation() {
        val alphaAnim = AnimationUtils.loadAnimation(this, R.anim.vm_alpha_in)
        findViewById<View>(R.id.spaceView)!!.startAnimation(alphaAnim)

        val translateAnim =
            AnimationUtils.loadAnimation(this, R.anim.vm_slide_in_from_bottom)
        findViewById<LinearLayout>(R.id.contentLayout)!!.startAnimation(translateAnim)
    }

    private fun showOutAnimation(animListener: Animation.AnimationListener?) {
        val alphaAnim = AnimationUtils.loadAnimation(this, R.anim.vm_alpha_out)
        // Only the fade carries the listener, so its end alone drives the close. The slide starts
        // at the same moment.
        alphaAnim.setAnimationListener(animListener)
        findViewById<View>(R.id.spaceView)!!.startAnimation(alphaAnim)

        val translateAnim =
            AnimationUtils.loadAnimation(this, R.anim.vm_slide_out_to_bottom)
        findViewById<LinearLayout>(R.id.contentLayout)!!.startAnimation(translateAnim)
    }

    /**
     * super.onBackPressed is not called. The listener hides the root and the space view and then
     * finishes, so the activity closes only after the fade has played.
     */
    override fun onBackPressed() {
        showOutAnimation(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                val container = findViewById<ConstraintLayout>(R.id.rootView)!!
                container.visibility = View.GONE

                val spaceView = findViewById<View>(R.id.spaceView)!!
                spaceView.visibility = View.GONE
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_url_dialog_activity
    }

    override fun initListener() {
        findViewById<TextView>(R.id.cancelTv)!!.setOnClickListener(onClickListener)
        findViewById<View>(R.id.spaceView)!!.setOnClickListener(onClickListener)
        // No branch matches contentLayout's id, so taps on the panel body are taken by this
        // listener and do not close the panel.
        findViewById<LinearLayout>(R.id.contentLayout)!!.setOnClickListener(onClickListener)

        // share to Facebook
        findViewById<LinearLayout>(R.id.shareFacebook)!!.setOnClickListener(onClickListener)
        // share to WhatsApp
        findViewById<LinearLayout>(R.id.shareWhatsapp)!!.setOnClickListener(onClickListener)
        // share to TikTok
        findViewById<LinearLayout>(R.id.shareTiktok)!!.setOnClickListener(onClickListener)
        // share to Instagram
        findViewById<LinearLayout>(R.id.shareInstagram)!!.setOnClickListener(onClickListener)

        // share to other apps
        findViewById<LinearLayout>(R.id.shareOthers)!!.setOnClickListener(onClickListener)
    }

    override fun initView(savedInstanceState: Bundle?) {
        shareText = intent.getStringExtra(EXTRA_SHARE_TEXT)
        checkFacebookInstalled()
        checkWhatsappInstalled()
        checkInstagramInstalled()
        showInAnimation()
    }

    /**
     * Does nothing beyond the super call until shareFaceBook has created the helper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook's share dialog answers here; its callback shows the result toast.
        mfaFaceBookShare?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        private const val EXTRA_SHARE_TEXT = "share_text"

        @JvmStatic
        fun start(context: Context, shareText: String) {
            val intent = Intent(context, ShareUrlDialogActivity::class.java)
            intent.putExtra(EXTRA_SHARE_TEXT, shareText)
            context.startActivity(intent)
        }
    }
}
