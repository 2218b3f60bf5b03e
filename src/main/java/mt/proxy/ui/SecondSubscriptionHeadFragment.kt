/*
 * Inflates the later-visit paywall head and forwards close taps to the activity's
 * BillingUiViewModel by setting its close flag to true.
 */
package mt.proxy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import mt.proxy.R
import mt.proxy.viewmodel.BillingUiViewModel

/**
 * The paywall head of later visits: the title and the close button.
 */
class SecondSubscriptionHeadFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_second_subscription_head, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity scope gives the instance shared with the activity and its other fragments.
        val billingUiViewModel = ViewModelProviders.of(requireActivity()).get(BillingUiViewModel::class.java)
        // Without sub_close, the head has no close action.
        view.findViewById<ImageView>(R.id.sub_close)?.setOnClickListener {
            billingUiViewModel.clickCloseLiveData.value = true
        }
    }
}
