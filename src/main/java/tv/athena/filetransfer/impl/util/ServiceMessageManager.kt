/*
 * Service-side counterpart of ClientMessageManager. handleServiceMessage decodes each incoming
 * Message by its what code into calls on a FileTransferCenter (create an upload or download task,
 * pause, continue, cancel), or answers a heart message directly. The center reports status back
 * through sendMessage, which this class implements for SendMessageClient, packing the url, respond
 * code and payload into a Bundle. Every reply goes to replyMessenger, the replyTo of the most
 * recent incoming message.
 */
package tv.athena.filetransfer.impl.util

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import app.filetransfer.config.TimeoutConfig
import app.filetransfer.model.FileTransferTask
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.download.FileTransferCenter
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.iface.SendMessageClient
import tv.athena.klog.api.KLog

/**
 *
 * 服务端消息处理类
 */
class ServiceMessageManager(callback: IFileTransferProcessCallback) : SendMessageClient {

    /**
     * Receives this instance as its SendMessageClient, so the center's status reports come back
     * through sendMessage.
     */
    private var downloadManager: FileTransferCenter? = FileTransferCenter(callback, this)

    //返回的Messenger
    var replyMessenger: Messenger? = null
        private set

    fun handleServiceMessage(msg: Message?) {
        if (msg != null) {
            // Taken from every non-null message before dispatch, so the heart reply and later
            // sendMessage calls answer the latest sender.
            replyMessenger = msg.replyTo
        } else {
            return
        }
        KLog.verbose(TAG, "---------" + msg.what)
        val data = msg.data

        when (msg.what) {
            2002//上传
            -> {
                // Lets the Bundle resolve the UploadInfo class when unparcelling upload_info.
                data.classLoader = UploadInfo::class.java.classLoader //这句很重要的，必须要有
                val uploadInfo = data.getParcelable<Parcelable>("upload_info") as UploadInfo
                KLog.verbose(TAG, "upload url-----:" + uploadInfo.url)
                // New tasks start with status 1001 and carry type 2002, the same code as this
                // message.
                downloadManager?.createTask(FileTransferTask(url = uploadInfo.url, status = 1001, type = 2002, downloadInfo = null, uploadInfo = uploadInfo))
            }

            2001//下载
            -> {
                data.classLoader = DownloadInfo::class.java.classLoader //这句很重要的，必须要有
                val downloadInfo = data.getParcelable<Parcelable>("download_info") as DownloadInfo
                KLog.verbose(TAG, downloadInfo.url)
                downloadManager?.createTask(FileTransferTask(url = downloadInfo.url, status = 1001, type = 2001, downloadInfo = downloadInfo))
            }

            1003//暂停
            -> {
                // A missing url becomes the empty string rather than skipping the call.
                downloadManager?.pauseTask(url = data.getString("url") ?: "")
            }

            1008//继续
            -> {
                downloadManager?.continuing(url = data.getString("url") ?: "")

            }

            1004//取消
            -> {
                downloadManager?.cancelTask(url = data.getString("url") ?: "")
            }

            TimeoutConfig.heart//心跳
            -> {
                // The reply carries only bundle_respond3 and no url, so the client can match it by
                // code alone.
                val heartRespond = Bundle()
                heartRespond.putInt("bundle_respond3", TimeoutConfig.heart)
                val replyMsg = Message.obtain()
                replyMsg.data = heartRespond
                try {
                    // Throwable is caught, so a failed send is only logged rather than crashing
                    // the service.
                    replyMessenger?.send(replyMsg)
                } catch (t: Throwable) {
                    KLog.error(TAG, "send error", t)
                }
            }
        }
    }

    override fun sendMessage(url: String, respondCode: Int, response: Any) {
        //发送消息的
        val bundle = Bundle()
        bundle.putString("bundle_respond1", url)
        bundle.putInt("bundle_respond3", respondCode)
        // The payload type follows the code: 1001, 1003 and 1004 expect a Boolean, 1005 an Int,
        // and 1006 and 1007 a String. A mismatched type makes the cast throw before anything is
        // sent. Other codes send no payload.
        when (respondCode) {

            1001,
            1003,
            1004 -> {
                bundle.putBoolean("bundle_respond_msg", response as Boolean)
            }

            1005 -> {
                bundle.putInt("bundle_respond_msg", response as Int)
            }

            1006,
            1007 -> {
                bundle.putString("bundle_respond_msg", response as String)
            }
        }
        val msg = Message.obtain()
        msg.data = bundle
        try {
            replyMessenger?.send(msg)
        } catch (t: Throwable) {
            KLog.error(TAG, "send error", t)
        }
    }

    companion object {

        private const val TAG = "ServiceMessageManager"
    }
}
