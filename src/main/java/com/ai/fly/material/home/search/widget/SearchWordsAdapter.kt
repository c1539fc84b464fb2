/*
 * Binds a mutable list of SearchHotWords to word chips. Type 0 is a history word and type 2 is the
 * expand handle. At most one position at a time can show its delete button, tracked by
 * expandedPosition and revealed only by a long press in a history adapter. insertItem, removeItem
 * and removeExpandItem edit the list in place. Word and handle clicks, as well as deletions, are
 * reported through the two listener properties with this adapter as the first argument.
 */
package com.ai.fly.material.home.search.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.SearchHotWords

class SearchWordsAdapter(private val context: Context, val isHistory: Boolean = false) : BaseAdapter() {
    /**
     * The setter keeps the given list itself, so later inserts and removals change the caller's
     * list too.
     */
    var items: ArrayList<SearchHotWords>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var keywordDeleteListener: ((SearchWordsAdapter, String?) -> Boolean)? = null
    var itemClickListener: ((SearchWordsAdapter, SearchHotWords?, Int) -> Boolean)? = null

    /**
     * -1 means no item has its delete button revealed.
     */
    private var expandedPosition = -1

    fun insertItem(position: Int, item: SearchHotWords) {
        val size = items?.size?:0
        // Example: with 5 items, position 4 inserts before the last item, while position 5
        // (appending) is ignored.
        if (size > position) {
            items?.add(position, item)
            notifyDataSetChanged()

        }
    }

    fun resetExpandedPosition() {
        expandedPosition = -1
        notifyDataSetChanged()
    }


    override fun getItem(position: Int): SearchHotWords? {
        return items?.get(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Returns 0 when the list, the item or its id is null.
        return items?.get(position)?.id?.toLong() ?: 0
    }

    /**
     * A recycled view is fully rebound: visibility and all three listeners are set again for the
     * current position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val contentView = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.search_hot_words_item_layout, null)
        val wordsTv = contentView.findViewById<TextView>(R.id.words_tv)
        val deleteIv = contentView.findViewById<ImageView>(R.id.btn_delete_iv)
        val expandIv = contentView.findViewById<ImageView>(R.id.btn_expand_handle_iv)
        val item = items?.get(position)
        wordsTv.text = item?.keyword
        if (position == expandedPosition) {
            deleteIv.visibility = View.VISIBLE
        } else {
            deleteIv.visibility = View.GONE
        }
        // Type 2 is the expand handle item
        if (item?.type == 2) {
            wordsTv.visibility = View.GONE
            expandIv.visibility = View.VISIBLE
        } else {
            wordsTv.visibility = View.VISIBLE
            expandIv.visibility = View.GONE
        }
        deleteIv.setOnClickListener { view ->
            items?.removeAt(position)
            // The listener hears about the deletion only when the removed item has a keyword, so a
            // handle or keyword-less item is dropped silently.
            if (item?.keyword != null) keywordDeleteListener?.invoke(this, item.keyword)
            notifyDataSetChanged()
            view.visibility = View.GONE
        }
        val publicClickListener = View.OnClickListener {
            // While a delete button is showing, tapping a word only hides it instead of reporting
            // a click. A tap on the expand handle is always reported.
            if (expandedPosition >= 0 && item?.type != 2) {
                resetExpandedPosition()
            } else {
                itemClickListener?.invoke(this, item, position)
            }
        }
        expandIv.setOnClickListener(publicClickListener)
        wordsTv.setOnClickListener(publicClickListener)
        // Long press on a history word reveals its delete button
        wordsTv.setOnLongClickListener {
            // The expandedPosition check keeps the delete button to one item at a time. Returning
            // true consumes the long press so no click follows it.
            if (isHistory && item?.type == 0 && expandedPosition < 0) {
                expandedPosition = position
                deleteIv.visibility = View.VISIBLE
            }
            true
        }
        return contentView;
    }

    fun removeItem(position: Int) {
        items?.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Only the first type-2 item is removed, and no refresh happens here. In SearchKeywordLayout
     * the following resetExpandedPosition call triggers the redraw.
     */
    fun removeExpandItem() {
        items?: return
        for (item in items!!) {
            if (item.type == 2) {
                items?.remove(item)
                // Breaking right after remove stops the for loop's iterator from advancing over
                // the changed list, which would throw ConcurrentModificationException.
                break
            }
        }
    }
}
