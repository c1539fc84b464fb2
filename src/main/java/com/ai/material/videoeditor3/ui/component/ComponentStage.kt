/*
 * Runs one step of a chain of worker-thread stages over an input component. run stores the
 * component, listener and collector, then calls the subclass's execute. The subclass must later
 * call complete. complete checks for cancellation, then either passes the same three objects and
 * the deferred flag on to the next stage, or reports success. After that it clears the stored
 * references. then links the stages together.
 */
package com.ai.material.videoeditor3.ui.component

import androidx.annotation.WorkerThread
import com.ai.material.videoeditor3.ui.collector.ModificationCollector

abstract class ComponentStage<T : BaseInputComponent<*>> {

    /**
     * Copied into the next stage before that stage runs, so every stage in a chain sees the same
     * value.
     */
    internal var deferred = false
    private var component: T? = null
    private var listener: ComponentListener? = null
    protected var collector: ModificationCollector? = null
    private var nextStage: ComponentStage<out T>? = null

    /**
     * Implementations must call complete when their work finishes; otherwise the chain stops and
     * the listener gets neither a success nor a cancel call.
     */
    @WorkerThread
    protected abstract fun execute(
        component: T,
        listener: ComponentListener,
        collector: ModificationCollector
    )

    @WorkerThread
    protected fun complete() {
        // complete does nothing unless run stored all three values, so a second call after the
        // references are cleared is ignored.
        val component = this@ComponentStage.component ?: return
        val listener = this@ComponentStage.listener ?: return
        val collector = this@ComponentStage.collector ?: return

        if (listener.isCanceled()) {
            listener.onCancel()
        } else {
            val reStage = this@ComponentStage.nextStage
            if (reStage != null) {
                reStage.setDeferred(deferred)
                (reStage as ComponentStage<T>).run(component, listener, collector)
            } else {
                listener.onSuccess(component, this, collector)
            }
        }

        // Cleared only after the next stage has been started or success reported, so this stage
        // keeps no references between runs.
        this@ComponentStage.component = null
        this@ComponentStage.listener = null
        this@ComponentStage.collector = null
    }


    private fun setDeferred(deferred: Boolean) {
        this.deferred = deferred
    }

    @WorkerThread
    fun run(component: T, listener: ComponentListener, collector: ModificationCollector) {
        // If cancelled before starting, the stored references are cleared and execute is skipped.
        if (listener.isCanceled()) {
            this@ComponentStage.component = null
            this@ComponentStage.listener = null
            this@ComponentStage.collector = null
            listener.onCancel()
        } else {
            this@ComponentStage.component = component
            this@ComponentStage.listener = listener
            this@ComponentStage.collector = collector
            execute(component, listener, collector)
        }
    }

    /**
     * Returns the next stage so calls can be chained: a.then(b).then(c) builds a→b→c, and passing
     * null makes this stage the last one.
     */
    fun then(reStage: ComponentStage<out T>?): ComponentStage<T>? {
        this@ComponentStage.nextStage = reStage
        return reStage as ComponentStage<T>?
    }
}
