/*
 * Routes SlyMessage objects to subscriber handlers generated for each observer class and found by
 * reflection. subscribe finds the SlySubscribe methods and builds one "$$SlyBinder" handler per
 * declaring class. It stores the handler in slyCenter under the observer and indexes it in
 * messageCenter under each event class it lists. sendMessage looks up handlers by the message's
 * exact runtime class, so subclasses of a subscribed class do not match. It runs each handler on
 * the sender's thread, the main looper or a shared background HandlerThread, optionally after a
 * delay. A fair read-write lock guards messageCenter, and slyCenter lists are guarded by
 * synchronizing on the observer.
 */
package tv.athena.core.sly

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import app.meta.SlySubscribe
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

object SlyBridge : Handler.Callback {

    /**
     * 消息映射对象
     *
     * [event] 接收的消息类型
     *
     * [isMainThread] 执行处理接口的线程
     *
     * [isSameThread] 跟随消息发送者同线程处理
     *
     * [delay] 延迟处理的时间（毫秒）
     */
    class IMessage(private val event: Class<*>,
                   private val isMainThread: Boolean,
                   private val isSameThread: Boolean,
                   private val delay: Long)
    {

        fun getEvent(): Class<*> {
            return event
        }

        fun isMainThread(): Boolean {
            return isMainThread
        }

        fun isSameThread(): Boolean {
            return isSameThread
        }

        fun getDelay(): Long {
            return delay
        }
    }

    /**
     * 消息处理接口
     */
    interface IMessageHandler {

        /**
         * [IMessage] 数组
         */
        fun messages(): ArrayList<IMessage>

        /**
         * 处理消息接口
         * [message] 消息
         */
        fun handlerMessage(message: Message)
    }

    /**
     * 共用一个主线程处理
     */
    private val mainHandler = Handler(Looper.getMainLooper(), this)
    /**
     * Started in init and never quit, so every background delivery shares this single thread in
     * order.
     */
    private val ioThread = HandlerThread("SlyBridgeIOThread")

    /**
     * 用于子线程处理消息
     */
    private val ioHandler: Handler

    /**
     * 订阅集合
     */
    private val messageCenter = ConcurrentHashMap<Class<*>, HashMap<IMessageHandler, IMessage>>()

    /**
     * 订阅者集合
     */
    private val slyCenter = ConcurrentHashMap<Any, ArrayList<IMessageHandler>>()

    /**
     * 消息订阅读写锁
     */
    private val lock = ReentrantReadWriteLock(true)

    init {

        ioThread.start()
        ioHandler = Handler(ioThread.looper, this)
    }

    /**
     * Every posted message carries a Runnable, which Handler runs instead of this callback. This
     * callback only consumes messages that have no Runnable.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    /**
     * 移除消息
     */
    private fun unregister(handler: IMessageHandler) {

        lock.writeLock().lock()
        for (message in handler.messages()) {
            // Only this handler's entry is removed. The event's map stays in messageCenter even
            // when it becomes empty.
            val messages = messageCenter[message.getEvent()]
            messages?.remove(handler)
        }
        lock.writeLock().unlock()
    }

    /**
     * 判断[observer]下是否有带[SlySubscribe]注解的方法
     */
    private fun existMessageBinding(observer: Any): Boolean {

        var result = false
        // javaClass.methods returns public methods only, inherited ones included, so annotated
        // private methods are not found.
        val methods = observer.javaClass.methods
        for (method in methods) {
            if (method.getAnnotation(SlySubscribe::class.java) != null) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * 发送消息
     */
    fun sendMessage(message: SlyMessage) {
        // 读锁锁定
        lock.readLock().lock()
        // 根据消息类型从集合中获取对应的处理对象
        val messages = try { messageCenter[message.javaClass]?.let { HashMap(it) } } finally { lock.readLock().unlock() }
        if (messages != null) {
            // 遍历对象开始处理消息
            for ((key, value) in messages) {
                val isSameThread = value.isSameThread()
                val isMainThread = value.isMainThread()
                val delay = value.getDelay()
                // This Message only carries the SlyMessage in obj to handlerMessage. Posting uses
                // a separate obtained Message that wraps the call.
                val msg = Message()
                msg.obj = message
                // Same-thread delivery takes precedence over main-thread delivery. It runs
                // synchronously on the sender's thread and ignores delay.
                if (isSameThread) {
                    // 在当前线程自行处理
                    key.handlerMessage(msg)
                } else if (isMainThread) {
                    // 在主线程自行处理
                    val m = Message.obtain(mainHandler) { key.handlerMessage(msg) }
                    if (delay > 0) {
                        mainHandler.sendMessageDelayed(m, delay)
                    } else {
                        mainHandler.sendMessage(m)
                    }
                } else {
                    // 在IO线程处理
                    val m = Message.obtain(ioHandler) { key.handlerMessage(msg) }
                    if (delay > 0) {
                        ioHandler.sendMessageDelayed(m, delay)
                    } else {
                        ioHandler.sendMessage(m)
                    }
                }
            }
        }
    }

    /**
     * 取消订阅
     * [observer] 订阅者
     * @return 是否取消成功
     */
    fun unSubscribe(observer: Any): Boolean {
        // Removing first means a concurrent sendMessage may still deliver to this observer's
        // handlers until unregister has run for each one.
        return if (slyCenter[observer] != null) {
            val handlers: ArrayList<IMessageHandler>? = slyCenter.remove(observer)
            handlers?.let {
                synchronized(observer) {
                    for (handler in it) {
                        // 移除订阅对象
                        unregister(handler)
                    }
                    // 清空订阅集合
                    it.clear()
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * 注册消息
     * [handler] 消息处理接口
     */
    private fun register(handler: IMessageHandler) {

        // 写锁锁定
        lock.writeLock().lock()
        for (message in handler.messages()) {
            val event = message.getEvent()
            val messages = messageCenter[event] ?: HashMap()
            // Each handler keeps one IMessage per event. If a handler lists the same event twice,
            // the later entry replaces the earlier one.
            messages[handler] = message
            // 服务信息集合缓存消息监听
            messageCenter[event] = messages
        }
        // 写锁解锁
        lock.writeLock().unlock()
    }

    /**
     * 开始订阅
     * [observer] 对象应该存在[SlySubscribe]声明的消息绑定方法
     * @return 是否订阅成功，失败原因为订阅者中不存在对应的注解方法，或生成的辅助类出现问题
     */
    fun subscribe(observer: Any): Boolean {

        // Returns false when the observer is already subscribed or has no SlySubscribe method.
        if (slyCenter[observer] != null || !existMessageBinding(observer)) {
            return false
        }
        val methods = observer.javaClass.methods
        val list = ArrayList<Method>()
        for (method in methods) {
            if (method.getAnnotation(SlySubscribe::class.java) != null) {
                list.add(method)
            }
        }
        val classNames = ArrayList<String>(list.size)
        for (method in list) {
            val clazz = method.declaringClass
            classNames.add(clazz.name)
        }
        // Annotated methods can come from superclasses, and each declaring class has its own
        // binder. For example, a subclass and a base class that both declare annotated methods
        // give two binders for one observer.
        for (className in classNames.distinct()) {
            try {
                val clazz = Class.forName("$className" + "\$\$SlyBinder")
                val clazz2 = Class.forName(className)
                // The binder's constructor must take exactly the declaring class and SlyBridge.
                // Setting isAccessible permits a non-public constructor.
                val construction = clazz.getDeclaredConstructor(clazz2, SlyBridge::class.java)
                //避免生成的对象是private修饰
                construction.isAccessible = true
                val obj = construction.newInstance(observer, this)
                if (obj is IMessageHandler) {
                    synchronized(observer) {
                        val list = slyCenter[observer] ?: ArrayList()
                        list.add(obj)
                        slyCenter[observer] = list
                    }
                    // 注册映射对象
                    register(obj)
                } else {
                    // Handlers created earlier in this loop stay in slyCenter and messageCenter,
                    // so unSubscribe can still remove them.
                    return false
                }
            } catch (ex: Exception) {
                Log.e("SlyBridge", "$observer subscribe sly fail, the reason is ${ex.message}")
                return false
            }
        }
        return true
    }
}
