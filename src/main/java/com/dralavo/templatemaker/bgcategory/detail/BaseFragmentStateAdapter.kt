/*
 * Holds the item list of a ViewPager2 fragment adapter and applies lists given to submitList as
 * item change notifications. Clearing the list or filling an empty one happens at once. Replacing
 * a non-empty list runs DiffUtil on an io thread with itemCallback and dispatches the result on
 * the main thread. submitCount numbers each submission, so a diff that finishes after a newer call
 * is discarded. onCurrentListChanged receives the old and new lists after every applied change.
 */
package com.dralavo.templatemaker.bgcategory.detail

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dralavo.arch.observable.CancellableCall
import com.dralavo.arch.observable.ObservableFactory
import app.log.Logger
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class BaseFragmentStateAdapter<T> : FragmentStateAdapter {

    constructor(fragmentActivity: FragmentActivity) : this(fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle)

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

    private var list: List<T> = ArrayList()

    /**
     * Used for identity, contents and payloads in the diff. When it is null, no two non-null items
     * match, so a diff removes and reinserts every item.
     */
    var itemCallback: DiffUtil.ItemCallback<T>? = null

    /**
     * Token of the latest submitList call, raised even when that call returns early.
     */
    var submitCount = 0
        private set

    private var diffDisposable: Disposable? = null

    fun getCurrentList(): List<T> = list

    private fun disposeDiff() {
        diffDisposable?.dispose()
    }

    fun onDestroy() {
        disposeDiff()
    }

    private fun diffAndDispatch(
        oldList: List<T>,
        newList: List<T>,
        submitId: Int
    ) {
        disposeDiff()
        ObservableFactory.fromCallable(
            DiffListCall(
                oldList,
                newList,
                itemCallback
            )
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<List<T>, DiffUtil.DiffResult>> {
                override fun onComplete() {
                    Logger.info(
                        "BaseFragmentStateAdapter",
                        "diff onComplete.listsize:${newList.size}"
                    )
                }

                override fun onSubscribe(d: Disposable) {
                    diffDisposable = d
                }

                override fun onNext(resultDiff: Pair<List<T>, DiffUtil.DiffResult>) {
                    // A diff started for an older submission is ignored. For example, submissions
                    // 3 and 4 overlap, the result of 3 arrives while submitCount is 4, and it is
                    // dropped, leaving the list to 4's diff.
                    if (submitCount == submitId) {
                        val previousList = list
                        list = resultDiff.first
                        // list is swapped before dispatching, so getCurrentList already returns
                        // the new list while the notifications run.
                        resultDiff.second.dispatchUpdatesTo(this@BaseFragmentStateAdapter)
                        onCurrentListChanged(
                            previousList,
                            list
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.error("BaseFragmentStateAdapter", "diff onError", e)
                }
            })
    }

    open fun onCurrentListChanged(
        previousList: List<T>,
        currentList: List<T>
    ) {
    }

    fun submitList(newList: List<T>?) {
        // Raising the counter before the early returns means even an ignored call stops a running
        // diff from being applied.
        val submitId = ++submitCount
        // List equality compares elements, so a list equal to the current one changes nothing.
        if (newList == list) {
            return
        }
        // Equal sizes with an empty current list mean both are empty, so there is nothing to
        // notify.
        if (newList != null && newList.size == list.size
            && list.isEmpty()
        ) {
            return
        }
        val previousList = list
        // Clearing is immediate: the pending diff is disposed and every old row is reported
        // removed; for example, 5 items give notifyItemRangeRemoved(0, 5).
        if (newList == null || newList.isEmpty()) {
            disposeDiff()
            val countRemoved = list.size
            list = ArrayList()
            notifyItemRangeRemoved(0, countRemoved)
            onCurrentListChanged(previousList, list)
        } else if (list.isNotEmpty()) {
            // The current list is copied so the background diff works on its own snapshot.
            diffAndDispatch(
                ArrayList(
                    list
                ), newList, submitId
            )

        } else {
            // An empty list needs no diff, so every new item is reported inserted.
            disposeDiff()
            list = newList
            notifyItemRangeInserted(0, newList.size)
            onCurrentListChanged(previousList, list)
        }

    }

    /**
     * Returns the new list together with its diff so onNext installs both at once.
     */
    private class DiffListCall<T>(
        private val oldList: List<T>,
        private val newList: List<T>,
        private val itemCallback: DiffUtil.ItemCallback<T>?
    ) : CancellableCall<Pair<List<T>, DiffUtil.DiffResult>> {
        /**
         * cancel writes this flag on one thread and the diff reads it on another. Once it is set,
         * every item comparison answers false.
         */
        @Volatile
        private var cancelled = false
        override fun cancel() {
            cancelled = true
        }

        override fun execute(): Pair<List<T>, DiffUtil.DiffResult> {
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return oldList.size
                }

                override fun getNewListSize(): Int {
                    return newList.size
                }

                override fun areItemsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (cancelled) {
                        false
                    } else {
                        // Two nulls match and a null never matches a non-null item, so the content
                        // and payload checks only see pairs where both or neither are null.
                        if (oldItem != null && newItem != null) {
                            itemCallback?.areItemsTheSame(
                                oldItem,
                                newItem
                            ) ?: false
                        } else oldItem == null && newItem == null
                    }
                }

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (cancelled) {
                        false
                    } else {
                        if (oldItem != null && newItem != null) {
                            itemCallback?.areContentsTheSame(
                                oldItem,
                                newItem
                            ) ?: false
                        } else {
                            // A mixed pair cannot reach here, because areItemsTheSame already
                            // rejected it.
                            if (oldItem != null || newItem != null) {
                                throw AssertionError()
                            }
                            true
                        }
                    }
                }

                override fun getChangePayload(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Any? {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (oldItem != null && newItem != null) {
                        itemCallback?.getChangePayload(
                            oldItem,
                            newItem
                        )
                    } else {
                        // Only both-null pairs get here, and their contents always compare equal,
                        // so DiffUtil never asks them for a payload.
                        throw AssertionError()
                    }
                }
            })
            return Pair(newList, diffResult)
        }

    }
}
