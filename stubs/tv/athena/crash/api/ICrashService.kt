package tv.athena.crash.api

/**
 * Stand-in for the maker's crash-report service (an Axis service; nothing binds it here).
 */
interface ICrashService {
    fun initialize(appId: String, extra: String)
}
