/*
 * LinkedList capped at maxSize that evicts from the head on every add. updateItem(null, removed)
 * fires for each eviction, then updateItem(added, null). Example: maxSize 2, adding a, b, c evicts
 * a before c is announced. Front and bulk inserts throw; addLast goes through add.
 */
package com.yy.mobile.http.download

import java.util.LinkedList

/**
 * 固定大小的list
 */
open class FixedSizeList<T>(var maxSize: Int) : LinkedList<T>() {

    private fun trimToSize() {

        while (size > maxSize) {
            updateItem(null, removeFirst())
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addLast(e: T) {
        add(e)
    }

    override fun push(e: T) {
        throw IllegalArgumentException("Not Support")
    }

    @Synchronized
    fun updateMaxSize(maxSize: Int) {
        this.maxSize = maxSize
        // Shrinking evicts the oldest items at once, each through updateItem.
        trimToSize()
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    @Synchronized
    override fun add(element: T): Boolean {

        if (super.add(element)) {
            trimToSize()
            updateItem(element, null)
            return true
        }
        return false
    }

    open fun updateItem(newItem: T?, oldItem: T?) {

    }
}
