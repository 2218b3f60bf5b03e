/*
 * Shows the guide layout; a tap on its button lets BillingViewModel choose where to go, then
 * closes the guide.
 */
package mt.proxy.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import mt.proxy.R
import mt.proxy.viewmodel.BillingViewModel

/**
 * The first-launch subscription guide: its button goes on to the paywall, or to the main screen.
 */
class SubscriptionGuideActivity : FragmentActivity() {

    companion object {
        fun luanch(context: Context) {
            val intent = Intent(context, SubscriptionGuideActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, requires
            // the new-task flag.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_guide)
        val billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)
        findViewById<android.view.View>(R.id.guide_button)?.setOnClickListener {
            // Runs before finish, so whatever it starts is launched while the guide is still
            // alive.
            billingViewModel.clickGuideButton(this)
            finish()
        }
    }
}
