/*
 * Client side of a Messenger link to the FileTransferProcess service. bindService starts the
 * connection, and once onServiceConnected supplies the binder, send delivers Bundles tagged with a
 * what code, each carrying clientMessenger as replyTo. Replies arrive on the main looper, and
 * dispatchClientMessage routes them by url to the IFileTransferCallback registered through
 * addIFileTransferCallback, dropping the entry once a final outcome arrives. An unexpected
 * disconnect fails every pending callback, clears the map and binds again.
 */
package tv.athena.filetransfer.impl.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.filetransfer.config.TimeoutConfig
import tv.athena.filetransfer.api.FileTransferErrorCode
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * 客户端消息管理
 */
internal object ClientMessageManager {
    private val TAG = "ClientMessageManager"
    /**
     * True once bindService has asked for a binding; unbindService only calls unbind while it is
     * set, and then clears it.
     */
    private var bound: Boolean = false
    /**
     * Decremented for each heart reply from the service and reset to 0 by rebind.
     */
    private var heartCount = 0
    private var serviceMessenger: Messenger? = null  //向service发消息使用的Messenger对象
    @SuppressLint("HandlerLeak")
    private val clientMessenger = Messenger(object : Handler(Looper.getMainLooper()) {  //用来接收服务端发来的消息
        override fun handleMessage(msg: Message) {
            dispatchClientMessage(msg)
        }
    })
    /**
     * One callback per transfer url; the url is the key the service echoes back in
     * bundle_respond1.
     */
    private val callbacks = ConcurrentHashMap<String, IFileTransferCallback>()

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private val clientServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.info(TAG, name.className)
            serviceMessenger = Messenger(service)  //用从服务端返回的IBinder创建一个Messenger
        }

        override fun onServiceDisconnected(name: ComponentName) {
            //意外断开的情况
            serviceMessenger = null
            // After a lost connection, rebind reports every registered callback as failed and
            // requests a fresh binding; until onServiceConnected runs again, send keeps waiting.
            rebind()
        }
    }

    /**
     * Order matters: unbinding first clears bound, then the callbacks are failed with a timeout
     * code and cleared so late replies find no listener, then a new binding is requested and
     * heartCount restarts at 0.
     */
    fun rebind() {
        unbindService()
        for (key in callbacks.keys) {

            callbacks[key]?.onFailed(FileTransferErrorCode.timeout(), "filetransfer timeout exception!!!")
        }
        callbacks.clear()
        bindService()
        heartCount = 0
    }

    /**
     * 解绑服务
     */
    fun unbindService() {
        if (bound) {
            ContextHolder.getContext()?.unbindService(clientServiceConnection)
            bound = false
        }
    }

    /**
     * 绑定服务
     */
    fun bindService() {
        val intent = Intent(ContextHolder.getContext(), FileTransferProcess::class.java)
        intent.action = FileTransferProcess::class.java.name
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        ContextHolder.getContext()?.bindService(intent, clientServiceConnection, Context.BIND_AUTO_CREATE)
        // Set right after the request so the next unbindService call releases this connection.
        bound = true
    }

    /**
     * 把数据Bundle传递给Service端
     */
    private fun sendMessageToService(bundle: Bundle, what: Int) {
        KLog.debug(TAG, "send msg to service")
        val msg = Message.obtain()
        msg.data = bundle
        msg.what = what
        // The service keeps the replyTo of each incoming message and sends its later responses
        // through it.
        msg.replyTo = clientMessenger  //指定回信人
        try {
            // If serviceMessenger is null the message is not sent; send avoids that by waiting for
            // the connection first.
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            KLog.error(TAG, "send error", e)
        }

    }

    /**
     * 添加一个文件的所有监听
     * @param url    下载或上传的Url
     * @param callBack  文件传输监听接口
     * @return 是否添加成功 true， 添加成功， FALSE 添加失败。
     */
    fun addIFileTransferCallback(url: String, callBack: IFileTransferCallback): Boolean {
        var result = false
        // A url already present keeps its first callback and the call returns false, so one url
        // cannot have two listeners.
        if (callbacks[url] == null) {
            callbacks[url] = callBack
            result = true
        }
        return result
    }

    /**
     * 发送数据给服务端，服务端收到后会根据What值进行区分处理
     */
    fun send(bundle: Bundle, what: Int) {
        if (serviceMessenger != null) { //为null时则说明还未与服务端完成连接
            sendMessageToService(bundle, what)
        } else {
            //如果服务连接还未完成，则用Handler每隔50ms检测一下连接状态
            Handler(Looper.getMainLooper()).postDelayed({
                send(bundle, what)
            }, 50)
        }
    }

    /**
     * 分发来自服务端的消息
     */
    private fun dispatchClientMessage(msg: Message) {
        val bundle = msg.data
        bundle ?: return
        // A reply without a url looks up the empty string, which matches only a callback
        // registered under an empty url.
        val url = bundle.getString("bundle_respond1") ?: ""
        val respondCode = bundle.getInt("bundle_respond3")
        val callBack = callbacks[url]
        // Codes 1004 (when true), 1001 (when false), 1007 and 1006 are final and remove the url's
        // callback; 1003 and 1005 leave it registered. The bundle_respond_msg payload is a
        // Boolean, Int or String depending on the code, matching
        // ServiceMessageManager.sendMessage.
        when (respondCode) {
            1003 -> if (bundle.getBoolean("bundle_respond_msg") && callBack != null) {
                callBack.onStart()
            }

            1004 -> {
                val start = bundle.getBoolean("bundle_respond_msg")
                if (start) {
                    callBack?.onCanceled()
                    callbacks.remove(url)
                }
            }
            // 1001 only produces a callback when creation failed; a true result triggers nothing
            // here.
            1001 -> if (!bundle.getBoolean("bundle_respond_msg")) {
                callBack?.onFailed(FileTransferErrorCode.taskCreateFailed(), "传输任务创建失败！")
                callbacks.remove(url)
            }
            1007 -> {
                callBack?.onFailed(FileTransferErrorCode.transferFailed(), bundle.getString("bundle_respond_msg")
                        ?: "文件传输失败！")
                callbacks.remove(url)
            }
            1006 -> {
                callBack?.onSuccess(bundle.getString("bundle_respond_msg") ?: "")
                callbacks.remove(url)
            }
            1005 -> {
                callBack?.onProgressChange(bundle.getInt("bundle_respond_msg"))
            }
            // Heart replies carry no url, so they only adjust heartCount.
            TimeoutConfig.heart -> heartCount--
        }

    }
}
