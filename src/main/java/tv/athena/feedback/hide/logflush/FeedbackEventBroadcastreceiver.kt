/*
 * Coordinates log flushing among processes of one app through broadcasts. A process that gets a
 * start-flush request first broadcasts a response, then flushes its log service on a coroutine,
 * then broadcasts an end-flush whether the flush succeeded or failed. Response and end broadcasts
 * are handed to LogFlushManager's current task, but only when their task id matches it. Each reply
 * sets the request's sender as its origin and echoes the request's task id.
 */
package tv.athena.feedback.hide.logflush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.feedback.LogFlushManager
import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.ProcessUtils
import tv.athena.util.taskexecutor.CoroutinesTask

class FeedbackEventBroadcastreceiver : BroadcastReceiver() {
    val TAG = "FeedbackEventBroadcastreceiver"

    override fun onReceive(context: Context, intent: Intent) {
        KLog.info(TAG, "onReceive action ${intent.action}")
        KLog.info(TAG, "getMyProcessName ${ProcessUtils.currentProcessName()} EXTRA_SEND_PROCESS ${intent.getStringExtra(extraSendProcess)}")
        //过滤当前进程
        //只处理同一应用其他进程的消息
        if (ProcessUtils.currentProcessName() == intent.getStringExtra(extraOriginProcess)
            || (intent.getStringExtra(extraOriginProcess)!!.split(':')[0] != ProcessUtils.currentProcessName()!!.split(':')[0])) {
            // The origin extra must be present because it is force-unwrapped. The broadcast is
            // dropped when the origin is this process, or when the part before ':' differs. For
            // example, origin "app:push" reaches current "app", but origin "other:push" does not.
            return
        }

        val action = intent.action
        // Any action other than these three is ignored after the filter above.
        if(action == startFlushAction) {
            //onReceive start req
            onReceiveStartFlush(context, intent)

        } else if(action == responseStartFlushAction) {

            //onReceive start response
            onReceiveResponseStartFlush(context, intent)

        } else if (action == endFlushAction) {
            //onReceive end
            onReceiveEndFlush(context, intent)

        }
    }


    //start flush
    private fun onReceiveStartFlush(context: Context, intent: Intent) {
        // The response goes out before the flush starts, so the requester hears of this process
        // before its end-flush arrives.
        sendResponseStartFlush(context, intent)
        // If no ILogService is registered, the safe call skips the flush and the task still
        // completes normally.
        CoroutinesTask<Unit?> {
            Axis.getService(ILogService::class.java)?.flush(1000)
        }.responseOn(CoroutinesTask.DEFAULT_CONTEXT)
        .errorOn(CoroutinesTask.DEFAULT_CONTEXT)
        .onError {
            // End-flush is sent on error as well, so every start request gets an end reply
            // whatever the outcome.
            sendEndFlush(context, intent)
        }
        .onResponse {
            sendEndFlush(context, intent)
        }.run()
    }

    private fun sendResponseStartFlush(context: Context, intent: Intent) {
        KLog.info(TAG, "sendResponseStartFlush")
        // The reply's sender is this process, and its origin is the process that sent the request.
        val responseIntent = Intent(responseStartFlushAction)
        responseIntent.putExtra(extraSendProcess, ProcessUtils.currentProcessName())
        responseIntent.putExtra(extraOriginProcess, intent.getStringExtra(extraSendProcess))
        // If the request carried no task id, 0 is echoed.
        responseIntent.putExtra(extraFlushTaskId, intent.getIntExtra(extraFlushTaskId, 0))
        context.sendBroadcast(responseIntent)
    }

    private fun sendEndFlush(context: Context, intent: Intent) {
        KLog.info(TAG, "sendEndFlush")
        val responseIntent = Intent(endFlushAction)
        responseIntent.putExtra(extraSendProcess, ProcessUtils.currentProcessName())
        responseIntent.putExtra(extraOriginProcess, intent.getStringExtra(extraSendProcess))
        responseIntent.putExtra(extraFlushTaskId, intent.getIntExtra(extraFlushTaskId, 0))
        context.sendBroadcast(responseIntent)
    }

    /**
     * Both task handlers are called with the replying process's name.
     */
    private fun onReceiveEndFlush(context: Context, intent: Intent) {
        KLog.info(TAG, "onReceiveEndFlush")
        val task = LogFlushManager.getLogFlushTask()
        // A reply for a different task id, such as a late reply for an earlier task, is ignored.
        if(task != null && task.getTaskId() == intent.getIntExtra(extraFlushTaskId, 0)) {
            //notify task send
            task.onEndFlush(intent.getStringExtra(extraSendProcess))
        }
    }

    private fun onReceiveResponseStartFlush(context: Context, intent: Intent) {
        KLog.info(TAG, "onReceiveResponseStartFlush")
        val task = LogFlushManager.getLogFlushTask()
        // This uses the same task-id match as the end-flush handler, so a response is ignored when
        // no task is active.
        if(task != null && task.getTaskId() == intent.getIntExtra(extraFlushTaskId, 0)) {
            //notify task send
            task.onResponseStartFlush(intent.getStringExtra(extraSendProcess))
        }
    }

    /**
     * These action names and extra keys must match between the code that sends the broadcasts and
     * the code that receives them.
     */
    companion object {
        //start flush
        val startFlushAction = "FEEDBACK_START_FLUSH_LOG_ACTION"

        //response
        val responseStartFlushAction = "FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION"

        //finish flush
        val endFlushAction = "FEEDBACK_END_FLUSH_LOG_ACTION"

        val extraFlushTaskId = "EXTRA_FLUSH_TASK_ID"

        val extraSendProcess = "EXTRA_SEND_PROCESS"

        val extraOriginProcess = "EXTRA_ORIGIN_PROCESS"

    }

}
