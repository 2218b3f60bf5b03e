package mt.service.billing

import android.content.Context

/**
 * Base of the billing service implementations; subclasses call super.init first.
 */
abstract class IBaseBillingService {

    open fun init(application: Context) {
    }
}
