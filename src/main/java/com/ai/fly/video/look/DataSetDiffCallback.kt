/*
 * Compares two lists of ids for DiffUtil. Positions match when their ids are equal, and contents
 * count as unchanged whenever the ids match, so only insertions, removals and moves are reported.
 */
package com.ai.fly.video.look

import androidx.recyclerview.widget.DiffUtil

class DataSetDiffCallback : DiffUtil.Callback() {

    /**
     * Both lists must be assigned before DiffUtil calls any method, or the lateinit access throws.
     */
    lateinit var oldList: MutableList<Long>
    lateinit var newList: List<Long>

    override fun getOldListSize(): Int {
        return oldList!!.size
    }

    override fun getNewListSize(): Int {
        return newList!!.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList!!.get(oldItemPosition) == newList!!.get(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
