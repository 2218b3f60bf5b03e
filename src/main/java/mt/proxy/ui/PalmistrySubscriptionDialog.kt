package mt.proxy.ui

/**
 * The retention dialog of paywall style 5.
 */
class PalmistrySubscriptionDialog : FreeSubscriptionDialog()
