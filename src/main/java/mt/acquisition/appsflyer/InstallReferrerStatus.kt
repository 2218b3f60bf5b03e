package mt.acquisition.appsflyer

/**
 * How the Play install-referrer query ended.
 */
enum class InstallReferrerStatus {
    SUCCESS, NOT_SUPPORTED, UNAVAILABLE
}
