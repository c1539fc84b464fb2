/*
 * Routes posted messages to generated handler objects built for each subscriber. subscribe loads a
 * $$SlyBinder class for each class that declares a MessageBinding method. It records the resulting
 * handlers per observer in mSlyCenter and indexes each handler by the message classes it declares
 * in mMessageCenter. sendMessage finds handlers by the message's exact runtime class and,
 * according to each handler's settings, calls them inline or posts them, optionally delayed, to
 * the main looper or a background thread. A fair read-write lock lets sends share the index while
 * registration changes take it exclusively.
 */
package tv.athena.core.sly

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import tv.athena.annotation.MessageBinding

object SlyBridge :Handler.Callback{

    private const val TAG: String = "SlyBridge"
    /**
     * Started once when the object initialises; it runs every asynchronous delivery that is not on
     * the main thread.
     */
    private val mIoThread = HandlerThread("SlyBridgeIOThread")
    private lateinit var mIoHandler: Handler
    init {
        mIoThread.start()
        mIoHandler = Handler(mIoThread.looper, this)
    }
    private val mMainHandler = Handler(Looper.getMainLooper(), this)
    /**
     * Maps each message class to its handlers and their delivery settings.
     */
    private val mMessageCenter = ConcurrentHashMap<Class<*>, HashMap<IMessageHandler, IMessage>>()
    /**
     * Maps each observer to its handlers, one per distinct class declaring its annotated methods.
     */
    private val mSlyCenter = ConcurrentHashMap<Any, ArrayList<IMessageHandler>>()

    private fun existMessageBinding(observer: Any): Boolean {
        // Only public methods, inherited ones included, are checked, so annotations on non-public
        // methods are not seen.
        return observer::class.java.methods.any {
            val annotation = it.getAnnotation(MessageBinding::class.java)
            annotation != null
        }
    }
    private fun register(msgHandler: IMessageHandler){
        mLock.writeLock().lock()
        for (message in msgHandler.messages()){
            // The per-event map is created on first use and stored back. If one handler lists the
            // same event twice, the later entry overwrites the earlier one.
            var handlerMap = mMessageCenter[message.event]
            if(handlerMap == null){
                handlerMap = hashMapOf()
            }
            handlerMap[msgHandler] = message
            mMessageCenter[message.event] = handlerMap
        }
        mLock.writeLock().unlock()
    }
    private fun unregister(msgHandler: IMessageHandler){
        mLock.writeLock().lock()
        for (message in msgHandler.messages()){
            val handlerMap = mMessageCenter[message.event]
            // Empty per-event maps stay in place; sends for that event then simply find no
            // handlers.
            handlerMap?.remove(msgHandler)
        }
        mLock.writeLock().unlock()
    }
    private val mLock = ReentrantReadWriteLock(true)
    public fun sendMessage(message: SlyMessage){
        mLock.readLock().lock()
        try {
        // Matching is by exact runtime class, so a subclass of a registered event class finds no
        // handlers. The read lock covers only scheduling; queued deliveries run later without it.
        mMessageCenter[message.javaClass]?.apply {
            entries.forEach {entry ->

                val sync = entry.value.sync
                val mainThread = entry.value.mainThread
                val delay = entry.value.delay
                // This Message carries the payload to the handler in every mode; the obtained
                // messages below only wrap a Runnable that passes it on.
                val msg = Message()
                msg.obj = message
                // With sync, the handler runs on the sending thread while the read lock is held,
                // and mainThread and delay are ignored.
                if(sync) {
                   entry.key.handlerMessage(msg)
                }else{
                    if(mainThread){
                        val msgRun = Message.obtain(mMainHandler){entry.key.handlerMessage(msg)}
                        // delay is in milliseconds; zero or a negative value posts immediately.
                        if(delay > 0){
                            mMainHandler.sendMessageDelayed(msgRun, delay)
                        }else{
                            mMainHandler.sendMessage(msgRun)
                        }
                    }else{
                        val msgRun = Message.obtain(mIoHandler){entry.key.handlerMessage(msg)}
                        if(delay > 0){
                            mIoHandler.sendMessageDelayed(msgRun, delay)
                        }else{
                            mIoHandler.sendMessage(msgRun)
                        }
                    }
                }

            }
        }
        } finally {
            mLock.readLock().unlock()
        }
    }
    /**
     * 订阅事件处理器
     * @param observer 事件处理对象
     */
    public fun subscribe(observer: Any): Boolean {
        // An observer already subscribed, by equals and hashCode, or one with no annotated method
        // is rejected.
        if (mSlyCenter[observer] != null || !existMessageBinding(observer)) {
            return false
        }
        return try {
            val methods: Array<out Method> = observer::class.java.methods
            val methodList = mutableListOf<Method>()
            methods.forEach(
                // 收集所有需要到代理类中的方法
                action = {
                    val annotation = it.getAnnotation(MessageBinding::class.java)
                    if (annotation != null) {
                        methodList.add(it)
                    }
                }
            )
            // Each annotated method is mapped to the name of its declaring class, so a subclass
            // and a superclass each get their own binder.
            val paramTypeList = methodList.map {
                it.declaringClass.name
            }
            paramTypeList.toSet().forEach {
                // The binder class must be named after the declaring class with a $$SlyBinder
                // suffix and take the observer and SlyBridge; if either is missing, an exception
                // is thrown and caught below.
                val binderClass = Class.forName("$it\$\$SlyBinder")
                val constructor = binderClass.getDeclaredConstructor(
                    Class.forName(it),
                    SlyBridge::class.java
                )
                constructor.isAccessible = true
                val messageHandler = constructor.newInstance(observer, SlyBridge)
                // If this binder is not an IMessageHandler, false is returned at once, but
                // handlers already added for earlier classes stay in both maps.
                if(messageHandler is IMessageHandler){
                    // Locks on the observer, as unSubscribe does while clearing, so list updates
                    // and clearing do not interleave.
                    synchronized(observer){
                        var handlerList: ArrayList<IMessageHandler> = mSlyCenter[observer]?: arrayListOf()
                        handlerList.add(messageHandler)
                        mSlyCenter[observer] = handlerList
                    }
                    SlyBridge.register(messageHandler)

                }else{
                    return false
                }

            }
            true
        } catch (throwable: Exception) {
            Log.e(TAG, "${observer.toString()} subscribe sly fail, the reason is ${throwable.message}")
            false
        }
    }

    public fun unSubscribe(observer: Any): Boolean {
        // Returns true only when the observer had handlers; each handler is then removed from
        // every event map it declared.
        if (mSlyCenter[observer]!=null) {
            mSlyCenter.remove(observer)?.also {
                synchronized(observer){
                    it.forEach {
                        SlyBridge.unregister(it)
                    }
                    it.clear()
                }
            }

            return true

        }

        return false
    }

    /**
     * Reached only by messages without a Runnable; each message this object posts carries one, so
     * this only reports them handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }
    /**
     * Implemented by generated binders. messages() supplies events and settings to register, and
     * handlerMessage gets a Message whose obj is the posted SlyMessage.
     */
    interface IMessageHandler {
        fun handlerMessage(message: Message)
        fun messages():ArrayList<IMessage>
    }
    /**
     * Delivery settings for one event: sync takes precedence over mainThread, and delay applies
     * only to asynchronous delivery.
     */
    public class IMessage(
        var event: Class<out Any?>,
        var mainThread: Boolean = true,
        var sync: Boolean = false,
        var delay:Long = 0
    ){
    }

}
