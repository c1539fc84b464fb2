/*
 * Ends an evaluator's stream once two empty lists arrive in a row. It then clears the subject's
 * buffer, disposes the subscription and completes the subject. Errors and completion are ignored.
 */
package com.ai.fly.material.home

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 空数据检测 Observer ，如果连续两次拉取数据，出现数据为空，则认为到了最后，进行终止
 */
class ShowEvaluatorObserver : Observer<List<Int>> {

    /**
     * Must be set before subscribing, because onSubscribe reads it at once.
     */
    lateinit var evaluator: MaterialShowEvaluator
    private var lastWasEmpty: Boolean = false

    override fun onSubscribe(d: Disposable) {
        evaluator.subscription = d
    }

    override fun onNext(integers: List<Int>) {
        if (integers.isEmpty()) {
            // A second empty list in a row stops the stream, while a single empty one only sets
            // the flag.
            if (lastWasEmpty) {
                evaluator.publishSubject?.cleanupBuffer()
                evaluator.subscription?.dispose()
                evaluator.publishSubject?.onComplete()
            }
            lastWasEmpty = true
        } else {
            lastWasEmpty = false
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
