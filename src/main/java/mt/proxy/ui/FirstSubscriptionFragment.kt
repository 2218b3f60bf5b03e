/*
 * Shows the preview image of the first configured paywall video and queues that video at the start
 * of this fragment's own player. Taps on the close button set the activity-wide
 * BillingUiViewModel's close flag to true. With an empty video list, neither the preview nor the
 * video is set.
 */
package mt.proxy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import mt.proxy.R
import mt.proxy.data.player.core.GoExoPlayer
import mt.proxy.data.player.source.MediaInfo
import mt.proxy.viewmodel.BillingUiViewModel

/**
 * The paywall head of a first visit: the preview of the first configured video, whose video goes
 * to the paywall's player, and the close button, which goes through the screen's close flow.
 */
class FirstSubscriptionFragment : Fragment() {

    /**
     * A new player for each fragment instance; no ExoPlayer or display is attached to it here.
     */
    val player = GoExoPlayer()

    companion object {
        private const val KEY_SUB_STYLE = "sub_style"

        fun newInstance(subStyle: Int): FirstSubscriptionFragment {
            return FirstSubscriptionFragment().apply {
                // Kept in the arguments so the style survives the fragment being recreated.
                arguments = Bundle().apply { putInt(KEY_SUB_STYLE, subStyle) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_first_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity scope gives the instance shared with the activity.
        val billingUiViewModel = ViewModelProviders.of(requireActivity()).get(BillingUiViewModel::class.java)
        billingUiViewModel.subVideoList.firstOrNull()?.let {
            // The !! throws if the layout lacks sub_preview.
            Glide.with(this).load(it.preview).into(view.findViewById<ImageView>(R.id.sub_preview)!!)
            player.addMediaInfo(0, MediaInfo(it.video))
        }
        view.findViewById<ImageView>(R.id.sub_close)?.setOnClickListener {
            billingUiViewModel.clickCloseLiveData.value = true
        }
    }
}
