/*
 * Wraps DialogFragment so repeated show and dismiss calls are tolerated and tracked. Two flags
 * drive it: isCreatingView is set after super.show and cleared in onViewCreated, so a show
 * arriving before the view exists is ignored, while isShowing follows show and every dismissal
 * path. show refuses a manager whose state is saved or destroyed, re-shows an attached dialog, or
 * removes a stale one first. Sly registration spans onViewCreated to onDestroyView.
 */
package mt.util.widget.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import mt.util.log.MLog
import tv.athena.core.sly.Sly

open class BaseDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "BaseDialogFragment"
    }

    /**
     * Reports the private flag below, which turns true only after super.show returns without
     * throwing.
     */
    fun isShowing() = isShowing

    private var isShowing = false

    private var isCreatingView = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MLog.debug(TAG, "onAttach! ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closes the window opened in show, so later show calls are accepted again.
        isCreatingView = false
        Sly.register(this)
        MLog.info(TAG, "onViewCreated created!!")
    }

    override fun dismiss() {
        try {
            isShowing = false
            // Both dismiss paths use the state-loss variant, so dismissing after the host saved
            // state does not throw; isShowing is cleared before the call either way.
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            MLog.info(TAG, "Dismiss Error! Dismiss %s", t.localizedMessage)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            MLog.info(TAG, "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun onDestroyView() {
        // Unregisters before the superclass tears down the view, pairing with registration in
        // onViewCreated.
        Sly.unregister(this)
        super.onDestroyView()
        isCreatingView = false
        isShowing = false
        MLog.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        isCreatingView = false
        isShowing = false
        MLog.debug(TAG, "onDetach! ")
    }

    fun show(fragment: Fragment, tag: String) {
        try {
            show(fragment.childFragmentManager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "Dialog show failed:$e")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Rejects a second show while the first is still building its view.
        if (isCreatingView || manager == null) {
            MLog.warn(TAG, "Maybe Something Error! Fragment is Creating!!!! Trace: %s", Log.getStackTraceString(Exception()))
            return
        }
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }

        // 已经被Add了
        if (isAdded || manager.fragments.contains(this)) {
            // 没销毁，直接显示
            if (dialog != null) {
                manager.beginTransaction().show(this).commit()
                MLog.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            }
            // 销毁了的，先走移除流程
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }

        try {
            MLog.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            super.show(manager, tag)
            // Set only on success; if super.show throws, both flags keep their previous values.
            isCreatingView = true
            isShowing = true
        } catch (t: Throwable) {
            // 这里没有销毁成功的原因，无法判断
            MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }
    }
}
