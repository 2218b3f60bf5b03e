/*
 * Runs a caller-supplied function in a coroutine, optionally after a delay, and hands its result
 * or exception to callbacks on chosen contexts. The setters only store settings and return the
 * same task for chaining, so they must be called before run or runDelay to take effect. Results
 * and errors are delivered by child coroutines launched inside the task's own job. Without an
 * error callback, an exception is rethrown in a child on the main context.
 */
package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs a heavy function in a coroutine and delivers its result or error on configurable contexts.
 */
class CoroutinesTask<T>(private val mHeavyFunction: (CoroutineScope) -> T) {

    /**
     * Results and errors go to Main unless responseOn or errorOn says otherwise.
     */
    companion object {
        @JvmField
        val DEFAULT_CONTEXT: CoroutineContext = Dispatchers.Main
        @JvmField
        val BACKGROUND_CONTEXT: CoroutineContext = Dispatchers.Default
    }

    /**
     * Both callbacks are optional; a missing response callback just drops the result.
     */
    private var mOnError: ((throwable: Throwable) -> Unit)? = null
    private var mOnResponse: ((T) -> Unit)? = null
    private var mErrorContext: CoroutineContext = DEFAULT_CONTEXT
    private var mResponseContext: CoroutineContext = DEFAULT_CONTEXT
    /**
     * The heavy function runs on BACKGROUND_CONTEXT unless runOn is given another context.
     */
    private var mRunContext: CoroutineContext = BACKGROUND_CONTEXT

    fun errorOn(contextType: CoroutineContext): CoroutinesTask<T> {
        mErrorContext = contextType
        return this
    }

    fun responseOn(contextType: CoroutineContext): CoroutinesTask<T> {
        mResponseContext = contextType
        return this
    }

    fun runOn(contextType: CoroutineContext): CoroutinesTask<T> {
        mRunContext = contextType
        return this
    }

    /**
     * Error handling
     */
    fun onError(onError: (throwable: Throwable) -> Unit): CoroutinesTask<T> {
        mOnError = onError
        return this
    }

    /**
     * Normal result handling
     */
    fun onResponse(onResponse: (T) -> Unit): CoroutinesTask<T> {
        mOnResponse = onResponse
        return this
    }


    /**
     * Run task instantly.
     */
    fun run(): CoroutinesJob? {
        return runDelay(0)
    }

    /**
     * Set delay time to run task.
     */
    fun runDelay(time: Long): CoroutinesJob? {
        // Stays null if launch itself throws, and the returned wrapper then holds null.
        var job: Job? = null
        try {
            job = GlobalScope.launch(mRunContext) {
                if (!isActive) {
                    return@launch
                }
                // A time of 0 returns at once, so run() starts the function without waiting.
                delay(time)
                try {
                    // The function receives the task's own coroutine scope, so coroutines it
                    // launches become children of this job.
                    mHeavyFunction.invoke(this).let { response ->
                        mOnResponse?.let { onResponse ->
                            launch(mResponseContext) {
                                onResponse.invoke(response)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Without an error handler the exception is rethrown on the default context
                    mOnError?.let { onError ->
                        launch(mErrorContext) { onError.invoke(e) }
                    } ?: launch(DEFAULT_CONTEXT) {
                        // Rethrowing in a child fails the parent GlobalScope job, so the error
                        // reaches the uncaught-exception handler.
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            // Handles a failure while starting the coroutine, before the function has run.
            mOnError?.let { onError ->
                GlobalScope.launch(mErrorContext) { onError.invoke(e) }
            } ?: GlobalScope.launch(DEFAULT_CONTEXT) {
                throw e
            }
        }
        return CoroutinesJob(job)
    }
}
