/*
 * Keeps a list of items behind a ViewPager2 fragment adapter and applies each new list given to
 * submitList. Changes to or from an empty list are notified at once on the calling thread. Other
 * changes are diffed by DiffListCall on the io scheduler, and the result is applied on the main
 * thread. submitCount is raised on every submit and captured by each diff, so a diff finishing
 * after a later submit is dropped. A pending diff is disposed before each synchronous change and
 * in onDestroy.
 */
package com.ai.fly.video.preview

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
import io.reactivex.schedulers.Schedulers

abstract class BaseFragmentStateAdapter<T>(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Subscription of the diff in flight, set in onSubscribe; replaced or disposed before the next
     * change is applied.
     */
    private var disposable: Disposable? = null
    var currentList: List<T> = mutableListOf()
        private set

    /**
     * When null, DiffListCall treats every pair of non-null items as different, so the diff
     * reports full removals and insertions.
     */
    var itemCallback: DiffUtil.ItemCallback<T>? = null
    /**
     * Raised even by calls that return early, so any later submitList call makes an older pending
     * diff stale.
     */
    var submitCount = 0
        private set

    /**
     * Hook run after currentList is replaced and the change is dispatched, on both the synchronous
     * paths and applied diff results.
     */
    open fun onCurrentListChanged(
        previousList: List<T>,
        currentList: List<T>
    ) {
    }

    constructor(fragmentActivity: FragmentActivity) : this(
        fragmentActivity.supportFragmentManager,
        fragmentActivity.lifecycle
    )

    fun disposePending() {
        disposable?.dispose()
    }

    fun diffAndDispatch(
        oldList: List<T>,
        newList: List<T>,
        submitCount: Int
    ) {
        disposePending()
        // Compares the lists on an io thread and delivers the result on the main thread, where
        // currentList and the notifications are touched.
        ObservableFactory.fromCallable(DiffListCall(oldList, newList, itemCallback))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<List<T>, DiffUtil.DiffResult>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(resultDiff: Pair<List<T>, DiffUtil.DiffResult>) {
                    // Ignore results of diffs that were superseded by a newer submitList call
                    if (this@BaseFragmentStateAdapter.submitCount == submitCount) {
                        // Kept before overwriting so the hook receives both the old and the new
                        // list.
                        val previousList = currentList
                        currentList = resultDiff.first
                        resultDiff.second.dispatchUpdatesTo(this@BaseFragmentStateAdapter)
                        onCurrentListChanged(previousList, currentList)
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.error("BaseFragmentStateAdapter", "diff onError", e)
                }

                override fun onComplete() {
                    Logger.info("BaseFragmentStateAdapter", "diff onComplete.listsize:${newList.size}")
                }
            })
    }

    fun onDestroy() {
        disposePending()
    }

    /**
     * Replaces the current list; when both lists are non-empty the changes are diffed in the background.
     */
    fun submitList(newList: List<T>?) {
        ++submitCount
        // in case newList equals currentList
        if (newList == currentList) {
            return
        }

        // Non-null, same size and current empty means both lists are empty, so nothing is
        // notified.
        if (newList != null && newList.size == currentList.size && currentList.isEmpty()) {
            return
        }

        val previousList = currentList
        when {
            // Example: five current items and a null list give notifyItemRangeRemoved(0, 5). With
            // an empty current list, the count is 0.
            newList.isNullOrEmpty() -> {
                disposePending()
                val countRemoved = currentList.size
                currentList = mutableListOf<T>()
                notifyItemRangeRemoved(0, countRemoved)
                onCurrentListChanged(previousList, currentList)
            }
            // Example: an empty current list and a new list of three items give
            // notifyItemRangeInserted(0, 3).
            currentList.isNullOrEmpty() -> {
                disposePending()
                currentList = newList
                notifyItemRangeInserted(0, newList.size)
                onCurrentListChanged(previousList, currentList)
            }
            else -> {
                // Copies the current list so the diff works on a snapshot, and passes this call's
                // count so onNext can tell whether the result is stale.
                diffAndDispatch(ArrayList(currentList), newList, submitCount)
            }
        }
    }

    companion object

    /**
     * Computes a DiffUtil result between two lists through the optional ItemCallback and returns
     * it paired with the new list.
     */
    class DiffListCall<T>(
        private val oldList: List<T>,
        private val newList: List<T>,
        private val callback: DiffUtil.ItemCallback<T>?
    ) :
        CancellableCall<Pair<List<T>, DiffUtil.DiffResult>> {
        /**
         * Volatile so a cancel() from another thread is seen by the thread running calculateDiff.
         */
        @Volatile
        private var cancelled: Boolean = false

        override fun cancel() {
            cancelled = true
        }

        override fun execute(): Pair<List<T>, DiffUtil.DiffResult> {
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return oldList.size
                }

                override fun getNewListSize(): Int {
                    return newList.size
                }


                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    // After cancel, every comparison reports false, and the diff still finishes
                    // with all items treated as changed.
                    return if (cancelled) {
                        false
                    } else if (oldItem != null && newItem != null) {
                        callback?.areContentsTheSame(oldItem, newItem) ?: false
                    } else if (oldItem == null && newItem == null) {
                        true
                    } else {
                        // One null and one non-null item throws. The error ends the stream and
                        // only reaches onError, which logs it.
                        throw AssertionError()
                    }
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (cancelled) {
                        false
                    } else if (oldItem != null && newItem != null) {
                        callback?.areItemsTheSame(oldItem, newItem) ?: false
                    } else {
                        // Two nulls count as the same item. A null paired with a non-null item
                        // does not.
                        oldItem == null && newItem == null
                    }
                }

                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (oldItem != null && newItem != null) {
                        callback?.getChangePayload(oldItem, newItem)
                    } else {
                        throw AssertionError()
                    }
                }
            })
            // Pairs the result with the exact list it was computed against, which onNext installs
            // as currentList.
            return Pair(newList, result)
        }
    }
}
