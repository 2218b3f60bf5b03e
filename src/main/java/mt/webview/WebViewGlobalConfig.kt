package mt.webview

/**
 * Settings every in-app WebView takes: the suffix added to its user agent.
 */
object WebViewGlobalConfig {
    private var userAgentSuffix: String = ""

    fun setUserAgentSuffix(suffix: String) {
        userAgentSuffix = suffix
    }

    fun getUserAgentSuffix(): String = userAgentSuffix
}
