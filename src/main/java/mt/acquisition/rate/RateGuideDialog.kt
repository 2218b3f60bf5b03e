/*
 * Shows a translucent rating dialog. It reports an event when its view is created and reports the
 * chosen rating code when it is destroyed. Tapping the root view or the close icon dismisses it.
 * Picking stars maps the score to a RATETYPE code, notifies the optional callback and dismisses.
 * Scores 4 and 5 also open the app through GpUtils, and 5 also sets the flag that makes
 * RateShowStrategy.canShow return false.
 */
package mt.acquisition.rate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import mt.acquisition.R
import mt.scheme.AppConstant
import mt.util.GpUtils
import mt.util.pref.SharedPrefUtils
import mt.util.widget.dialog.TranslucentDialog

/**
 * 高分引导
 */
class RateGuideDialog : TranslucentDialog(TranslucentDialogConfig()), View.OnClickListener {
    
    /**
     * Stays CLOSE unless a rating is picked, so a dismissal through the root view or close icon
     * reports 0 in onDestroy.
     */
    private var rateType = RATETYPE.CLOSE

    /**
     * Optional; when it is null, picking stars still records rateType and dismisses.
     */
    var callback: RateCallbackListener? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.guide_rootview,
            R.id.rate_close -> dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //这里是给服务器上报
// key1 标识哪个app
// key2 传rateType
        val pro = Property()
        pro.putString("key1", AppConstant.instance.appid)
        pro.putString("key2", rateType.toString())
        // Sent after super.onDestroy with key2 holding the last rateType, for example "4" after a
        // four-star pick or "0" when closed without rating.
        HiidoSDK.instance().reportKV(0, "10003", "0002", pro)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_guide_rate_gp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses a safe call, so a layout without one of these ids only leaves that
        // listener unset.
        requireView().findViewById<ConstraintLayout>(R.id.guide_rootview)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.rate_close)?.setOnClickListener(this)
        requireView().findViewById<RatingBarView>(R.id.guide_rate)?.setOnRatingListener(object : RatingBarView.OnRatingListener {
            override fun onRating(wrapper: Any?, ratingScore: Int) {
                // The when both notifies and yields the stored code, so rateType and the callback
                // argument match for scores 1 to 5.
                rateType = when (ratingScore) {
                    1 -> {
                        callback?.onRateClick(RATETYPE.ONE_RATE_SOURCE)
                        RATETYPE.ONE_RATE_SOURCE
                    }
                    2 -> {
                        callback?.onRateClick(RATETYPE.TWO_RATE_SOURCE)
                        RATETYPE.TWO_RATE_SOURCE
                    }
                    3 -> {
                        callback?.onRateClick(RATETYPE.THREE_RATE_SOURCE)
                        RATETYPE.THREE_RATE_SOURCE
                    }
                    4 -> {
                        callback?.onRateClick(RATETYPE.FOUR_RATE_SOURCE)
                        // Only scores 4 and 5 open the app; scores 1 to 3 just notify and dismiss.
                        GpUtils.go2ThisApp(context, RATETYPE.FOUR_RATE_SOURCE)
                        RATETYPE.FOUR_RATE_SOURCE
                    }
                    5 -> {
                        callback?.onRateClick(RATETYPE.FIVE_RATE_SOURCE)
                        // Only a five-star pick sets SP_HAS_RATE, so after a four-star pick the
                        // guide can still be shown again.
                        SharedPrefUtils.put(RateShowStrategy.SP_HAS_RATE, true)
                        GpUtils.go2ThisApp(context, RATETYPE.FIVE_RATE_SOURCE)
                        RATETYPE.FIVE_RATE_SOURCE
                    }
                    else -> RATETYPE.OTHER
                }

                dismiss()
            }
        })

        //这里是给服务器上报 的
        val pro = Property()
        pro.putString("key1", AppConstant.instance.appid)
        // Event 0001 marks that the dialog was shown and is sent on each view creation, separate
        // from the 0002 result event.
        HiidoSDK.instance().reportKV(0, "10003", "0001", pro)
    }

    /**
     * Receives the RATETYPE code for a picked score of 1 to 5, before the dialog dismisses itself.
     */
    interface RateCallbackListener {
        fun onRateClick(ratingScore: Int)
    }

}
