package tv.athena.util.taskexecutor

import kotlinx.coroutines.Job

/**
 * Handle of a started CoroutinesTask; the job is null when the launch failed.
 */
class CoroutinesJob(private val job: Job?) {

    fun cancel() {
        job?.cancel()
    }
}
