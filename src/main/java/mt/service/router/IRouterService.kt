package mt.service.router

import android.content.Context
import java.net.URI

/**
 * Opens the app's deep links (Axis service).
 */
interface IRouterService {
    fun init(context: Context)

    fun isRouterScheme(context: Context, url: String): Boolean

    fun jump(url: String?)

    fun jump(uri: URI)

    fun navigation(context: Context, url: String)
}
