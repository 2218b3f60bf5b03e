package tv.athena.crash.api

/**
 * Stand-in for the maker's crash-report service (an Axis service, bound by ICrashService$$AxisBinder).
 */
interface ICrashService {
    fun initialize(appId: String, extra: String)
}
