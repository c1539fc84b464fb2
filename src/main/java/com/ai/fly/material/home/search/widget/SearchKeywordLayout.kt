/*
 * Builds the search panel from an inflated layout with two SearchWordsAdapter instances. History
 * words go in a SearchHistoryLayout limited to two lines, and hot words go in a LineBreakLayout.
 * Clicks and deletes from both adapters pass through two private lambdas. These lambdas handle the
 * type-2 expand handle inside this view and forward ordinary words and deletions to the public
 * listener properties. The host sets those properties and feeds data through setHistory and
 * setSearchHotWords.
 */
package com.ai.fly.material.home.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.stats.StatisticsReporter2
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp
import com.ai.fly.material.home.bean.SearchHotWords

class SearchKeywordLayout : ConstraintLayout {
    private val mHistoryAdapter: SearchWordsAdapter = SearchWordsAdapter(context, true)
    private val mHotKeywordAdapter: SearchWordsAdapter = SearchWordsAdapter(context)
    var mDeleteAllListener: (() -> Boolean)? = null
    var mHistoryDeleteListener: ((String?) -> Boolean)? = null
    var mItemClickListener: ((SearchHotWords?) -> Boolean)? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun deleteAllHistory() {
        findViewById<TextView>(R.id.mHistoryLabelTv).visibility = GONE
        findViewById<ImageView>(R.id.mBtnDeleteHistoryIv).visibility = GONE
        findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).visibility = GONE
    }

    fun initView() {
        // Inflating with this as the root attaches the layout's children, so every findViewById
        // call after it can resolve the ids.
        View.inflate(context, R.layout.search_hot_words_layout, this)
        findViewById<ImageView>(R.id.mBtnDeleteHistoryIv).setOnClickListener {
            mDeleteAllListener?.invoke()
        }

        findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).apply {
            // The overridden setMaxLine also resets the expand state, so the overflow check runs
            // again.
            setMaxLine(2)
            addExpandHandlerListener = {
                // Put an expand handle (type 2) in place of the last visible item
                if (childCount > maxCount && maxCount > 1) {
                    // Example: with maxCount 5 and 8 children, the handle is inserted at index 4
                    // and becomes the fifth visible item. insertItem ignores the call unless the
                    // list is longer than the index.
                    mHistoryAdapter.insertItem(maxCount - 1, SearchHotWords().apply {
                        type = 2
                    })
                }
                true
            }
        }
        mHistoryAdapter.apply {
            keywordDeleteListener = wordsDeleteListener
            itemClickListener = this@SearchKeywordLayout.itemClickListener
        }
        findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).apply {
            setAdapter(mHistoryAdapter)
        }

        // Tapping the panel background hides any delete button revealed by a long press.
        setOnClickListener {
            mHistoryAdapter.resetExpandedPosition()
        }

        mHotKeywordAdapter.apply {
            keywordDeleteListener = wordsDeleteListener
            itemClickListener = this@SearchKeywordLayout.itemClickListener
            findViewById<LineBreakLayout>(R.id.mSearchHotLayout).apply {
                setAdapter(mHotKeywordAdapter)
            }
        }
    }

    /**
     * An empty list returns without touching visibility or the adapter. Each string becomes a
     * type-0 item, the type the adapter allows long-press deletion on.
     */
    fun setHistory(history: ArrayList<String>) {
        if (history.size > 0) {
            findViewById<TextView>(R.id.mHistoryLabelTv).visibility = VISIBLE
            findViewById<ImageView>(R.id.mBtnDeleteHistoryIv).visibility = VISIBLE
            findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).visibility = VISIBLE
            val items = ArrayList<SearchHotWords>()
            history.forEach {
                items.add(SearchHotWords().apply {
                    keyword = it
                    type = 0
                })
            }
            // Resetting to two lines before the new items are set collapses an expanded history
            // and lets the expand handle be added again.
            findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).setMaxLine(2)
            mHistoryAdapter.apply {
                this.items = items
            }
        }
    }

    fun setSearchHotWords(rsp: GetSearchHotWordsRsp?) {
        rsp ?: return
        // A null response returns early and leaves the hot-word section as it was.
        findViewById<LineBreakLayout>(R.id.mSearchHotLayout).visibility = VISIBLE
        findViewById<TextView>(R.id.mHotSearchLabelTv).visibility = VISIBLE
        mHotKeywordAdapter.apply {
            items = rsp.data
        }
    }

    private val itemClickListener: ((p: SearchWordsAdapter, rs: SearchHotWords?, position: Int) -> Boolean) = { p, rs, position ->
        // Clicking the expand handle shows all history lines and drops the handle
        if (rs?.type == 2) {
            findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).apply {
                // A very large line limit lets every history word show. Removing the handle by its
                // position stops it from being drawn again.
                setMaxLine(1000)
                p.removeItem(position)
            }
        } else {
            mItemClickListener?.invoke(rs)
        }
        if (p == mHotKeywordAdapter) {
            // Only hot-word clicks are reported. With a null item, rs?.id.toString() yields the
            // text "null".
            StatisticsReporter2.getInstance().onEventWithParams("SearchHotKeywordClick", rs?.id.toString(), null)
        }
        true
    }

    private val wordsDeleteListener: ((p: SearchWordsAdapter, String?) -> Boolean) = { p, keyword ->
        mHistoryDeleteListener?.invoke(keyword)
        if (p == mHistoryAdapter) {
            // Removing the handle and resetting the layout's expand state means a new handle is
            // inserted only if the shorter history still overflows on the next layout.
            mHistoryAdapter.removeExpandItem()
            findViewById<SearchHistoryLayout>(R.id.mHistoryLayout).wordsDelete()
        }
        p.resetExpandedPosition()
        true
    }

    /**
     * This block comes after the two private listener properties, so they are already initialized
     * when initView hands them to the adapters. Moving it above them would pass unset values.
     */
    init {
        initView()
    }
}
