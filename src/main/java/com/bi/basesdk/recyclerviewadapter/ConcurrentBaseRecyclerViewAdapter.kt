/*
 * Stores the adapter's items in a list guarded by a reentrant read-write lock. Changes run inside
 * writeLocked and queries inside readLocked, and each releases its lock in finally, even when the
 * block throws.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 *  RecyclerView.Adapter whose item list is guarded by a read-write lock
 */
abstract class ConcurrentBaseRecyclerViewAdapter<T : RecyclerView.ViewHolder, S> : RecyclerView.Adapter<T>() {
    private val rwLock = ReentrantReadWriteLock()
    private val writeLock = rwLock.writeLock()
    private val readLock = rwLock.readLock()
    private val items: MutableList<S> = ArrayList()

    fun addItem(item: S) {
        writeLocked {
            items.add(item)
        }
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException instead of returning null.
     */
    fun getItem(position: Int): S? {
        return readLocked {
            items[position]
        }
    }

    fun <R> writeLocked(t: () -> R): R {
        writeLock.lock()
        try {
            return t()
        } finally {
            writeLock.unlock()
        }
    }

    fun <R> readLocked(t: () -> R): R {
        readLock.lock()
        try {
            return t()
        } finally {
            readLock.unlock()
        }
    }

    fun getListSize(): Int {
        return readLocked {
            items.size
        }
    }

    fun isPositionValid(position: Int): Boolean {
        return readLocked {
            // Accepts 0 through size minus 1, so with 3 items, 2 is valid and 3 is not.
            position in 0 until items.size
        }
    }

    fun setList(list: List<S>) {
        writeLocked {
            // Clear and addAll share one write lock, so readers never see a half-replaced list.
            items.clear()
            items.addAll(list)
        }
    }

    companion object {
        fun <S> getItems(adapter: ConcurrentBaseRecyclerViewAdapter<*, S>): MutableList<S> = adapter.items
    }
}
