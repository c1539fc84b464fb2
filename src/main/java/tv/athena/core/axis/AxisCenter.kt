/*
 * Keeps at most one service instance per interface class. On the first request it builds the
 * instance by reflectively loading a class named after the interface with a $$AxisBinder suffix,
 * which must implement AxisProvider. If that instance implements AxisLifecycle, init runs before
 * the instance is stored and unInit runs when it is removed.
 */
package tv.athena.core.axis

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

internal class AxisCenter {
    companion object {
        private const val TAG = "AxisCenter"
        private val mCenter = ConcurrentHashMap<Class<out Any?>, Any?>()

        fun <T> getAxisPoint(clazz: Class<T>): T? {
            // This is a double-checked lookup: locking on the Class object lets only one
            // concurrent first caller build the instance. Any exception, such as a missing binder
            // class, is logged and the call returns null.
            return (mCenter[clazz] ?: synchronized(clazz) {
                try {
                    (mCenter[clazz] ?: run {
                        val binder = Class.forName("${clazz.canonicalName}\$\$AxisBinder")
                        val newInstance = binder.newInstance()
                        ((newInstance as? AxisProvider<T>)
                            ?.run{ this.buildAxisPoint(clazz) })
                            .also{
                                (it as? AxisLifecycle)?.init()
                            }.also {
                            mCenter[clazz] = it
                        }
                    })
                } catch (throwable: Exception) {
                    Log.e(TAG, "newInstance Axis Service fail, $throwable")
                    null
                }
            }) as T?
        }


        /**
         * A second removal, or a removal without any build, finds nothing, so unInit is not
         * called.
         */
        fun <T> removeAxisPoint(clazz: Class<T>) {
            mCenter.remove(clazz)?.also {
                (it as? AxisLifecycle)?.unInit()
            }
        }
    }
}
