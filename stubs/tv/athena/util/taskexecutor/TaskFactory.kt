/*
 * Task forwards each call to one CoroutinesTask, and onSuccess becomes onResponse.
 */
package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext

/**
 * Stand-in for the maker's task builder, run through CoroutinesTask.
 */
object TaskFactory {
    @JvmStatic
    fun <T> create(task: () -> T): Task<T> = Task(task)

    class Task<T>(task: () -> T) {
        private val inner = CoroutinesTask { task() }

        fun onError(onError: (Throwable) -> Unit): Task<T> = apply { inner.onError(onError) }

        fun runOn(context: CoroutineContext): Task<T> = apply { inner.runOn(context) }

        fun onSuccess(onSuccess: (T) -> Unit): Task<T> = apply { inner.onResponse(onSuccess) }

        fun start(): CoroutinesJob? = inner.run()
    }
}
