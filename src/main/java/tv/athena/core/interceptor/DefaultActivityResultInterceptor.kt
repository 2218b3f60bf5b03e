/*
 * Holds a mutable list of callbacks that take a request code, a result code and an optional
 * Intent.
 */
package tv.athena.core.interceptor

import android.content.Intent

/**
 * 默认的activity结果拦截器
 */
class DefaultActivityResultInterceptor : ActivityResultInterceptor {

    private var callBacks = mutableListOf<(requestCode: Int, resultCode: Int, data: Intent?) -> Unit>()
}
