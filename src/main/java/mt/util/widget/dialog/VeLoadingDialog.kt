/*
 * Shows a loading spinner with an optional title over a transparent, undimmed window. The window
 * is either shifted vertically by a pixel offset or centred on the middle of a given view. When
 * the dialog is shown, onCreateView places the window and inflates the layout, and onViewCreated
 * finds the views, applies any stored title and loads the rotation. The rotation runs from
 * onResume and is stopped by onPause or hide. title and cancelOutsize can be set before the views
 * exist: their setters update live views, and onViewCreated applies the stored values.
 */
package mt.util.widget.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import mt.util.R
import mt.util.log.MLog

class VeLoadingDialog : BaseDialogFragment() {
    private var rootView: View? = null
    private var loading: View? = null
    private var loadingView: View? = null
    /**
     * Assigned only in onViewCreated, so onResume depends on that having run first.
     */
    private lateinit var anim: Animation
    private var titleView: TextView? = null

    /**
     * Screen y, in pixels, of the centre view's vertical middle; read only when centerView is
     * non-null.
     */
    private var centerY: Int = 0
    private var centerView: View? = null
    /**
     * Pixel offset used only when no centre view is given.
     */
    private var yOffset: Int = 0
    var listener: IVeLoadingListener? = null
    var cancelListener: IVeLoadingCancelListener? = null

    //设置点击外部是否消失
    var cancelOutsize = false
        set(value) {
            // If the dialog does not exist yet, only the field is stored, and onViewCreated
            // applies it later.
            field = value
            dialog?.setCanceledOnTouchOutside(value)
        }

    var title: String = ""
        set(value) {
            // An empty title hides the text view; setting the title before the views exist just
            // stores it.
            if (value == "") {
                titleView?.visibility = View.GONE
            } else {
                titleView?.visibility = View.VISIBLE
            }
            field = value
            titleView?.text = value
        }

    companion object {

        fun newInstance(centerView: View): VeLoadingDialog {
            val dialog = VeLoadingDialog()
            val xy = IntArray(2)
            centerView.getLocationOnScreen(xy)
            // For example, a view whose top is at 400 and whose height is 100 gives centerY = 450.
            // The position is read once here, so later moves of the view are not followed.
            dialog.centerY = xy[1] + centerView.height / 2
            dialog.centerView = centerView
            return dialog
        }

        fun newInstance(yOffset: Int): VeLoadingDialog {
            val dialog = VeLoadingDialog()
            dialog.yOffset = yOffset
            return dialog
        }
    }

    private fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        val density = displayMetrics.density
        // Uses the system density and truncates, so 10 dp at density 2.625 gives 26 px.
        return (dp * density).toInt()
    }


    fun hide() {
        try {
            loadingView?.clearAnimation()

            // Both listeners run before dismiss; an exception from either skips the dismiss and is
            // only logged.
            listener?.onDismiss()
            cancelListener?.onDismiss(this)

            dismiss()
            MLog.info("BaseDialogFragment", "Loading Fragment dismiss! Hash: %d Tag:%s", this.hashCode(), this.tag)
        } catch (ex: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog hide failed!", ex)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            if (dialog?.context != null) {
                val resources = context?.resources
                if (resources != null) {
                    // Looks up the platform title divider by name and makes it transparent; any
                    // failure here is printed and ignored.
                    val intValue = resources.getIdentifier("android:id/titleDivider", null, null)
                    if (dialog?.findViewById<View>(intValue) != null) {
                        val divider = dialog?.findViewById<View>(intValue) as View
                        divider.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // For the y offset below: on a 2000 px tall screen, a centerY of 450 gives y = 450 − 1000
        // = −550.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog must already exist here. The window is shifted vertically by yOffset pixels,
        // or centred on the center view's vertical middle when one is given.
        dialog!!.window?.attributes?.y =
            if (centerView != null) centerY - Resources.getSystem().displayMetrics.heightPixels / 2 else yOffset
        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)

        return rootView
    }

    override fun onPause() {
        super.onPause()
        loadingView?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the rotation on every resume, because onPause clears it.
        loadingView?.startAnimation(anim)
    }

    override fun onStart() {
        super.onStart()

        val win = dialog?.window
        if (win != null) {
            val params = win.attributes
            params?.let {
                // A dim of zero leaves the screen behind undarkened; the attributes are assigned
                // back so the window applies the change.
                it.dimAmount = 0.0f //设置对话框灰尘的透明度
                win.attributes = it

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loading = rootView?.findViewById(R.id.loading)
        loadingView = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)

        // Applies a title that was set before the views existed; with an empty title the layout's
        // own visibility is kept.
        if (title != "") {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        }
        anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self)
        anim.interpolator = LinearInterpolator()

        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    /**
     * Has an effect only once the dialog exists; before that the window is null and nothing
     * changes.
     */
    fun setFullScreen() {
        val window = dialog?.window
        window?.run {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            //全屏模式下，设置隐藏虚拟按键
            val flag = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            decorView.systemUiVisibility = flag
        }
        //设置点击外部是否消失
        dialog?.setCanceledOnTouchOutside(cancelOutsize)

    }

    fun show(activity: FragmentActivity, tag: String) {
        // For a finishing activity, nothing is shown and onShow is not called.
        if (!activity.isFinishing) {
            try {
                // An empty tag falls back to a default tag.
                val tagTmp = if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
                show(activity.supportFragmentManager, tagTmp)
                // Called right after the show is requested, which can be before the dialog's views
                // are created.
                listener?.onShow()
            } catch (ex: Exception) {
                MLog.error("BaseDialogFragment", "loading dialog show failed:$ex")
            }
        }
    }

    /**
     * Replaces any centre set by newInstance; it affects the position only if it runs before
     * onCreateView.
     */
    fun show(activity: FragmentActivity, tag: String, centerView: View) {
        val xy = IntArray(2)
        centerView.getLocationOnScreen(xy)
        centerY = xy[1] + centerView.height / 2
        this.centerView = centerView
        show(activity, tag)
    }

    interface IVeLoadingListener {
        fun onShow()
        fun onDismiss()
    }

    interface IVeLoadingCancelListener {
        fun onDismiss(dialog: VeLoadingDialog)
    }
}
