/*
 * Shows music category tab names in a RecyclerView, paints the selected tab orange and the rest
 * dark, and reports a newly selected tab's id to a listener. A tap flows from the row's click
 * handler into selectTab, which moves selectedPosition and asks RecyclerView to rebind the old and
 * new rows, so onBindViewHolder recolors them. Both lateinit fields must be set before use:
 * setTabData before the list is laid out, setOnTabClickListener before any tap.
 */
package com.bi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.record.game.http.EditMusicDataResult

class MusicTabAdapter : RecyclerView.Adapter<MusicTabAdapter.ViewHolder>() {

    private lateinit var itemClickListener: OnTabClickListener

    private lateinit var tabData: List<EditMusicDataResult.MusicTabInfo>

    /**
     * Starts at 0 so the first tab is highlighted before any tap; setTabData does not reset it.
     */
    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.edit_music_tab_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tabData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = tabData[position].name
        holder.nameView.setOnClickListener {
            selectTab(position)
        }
        // Color is reapplied on every bind because holders are recycled and a reused row would
        // otherwise keep its previous color.
        val isSelected = position == selectedPosition
        updateTextColor(holder, isSelected)
    }

    fun updateTextColor(holder: ViewHolder?, isSelected : Boolean) {
        if (holder != null) {
            val color = if (isSelected) {
                holder.nameView.resources.getColor(R.color.common_orange_theme_color)
            } else {
                holder.nameView.resources.getColor(R.color.black_0_8_apha)
            }
            holder.nameView.setTextColor(color)
        }
    }

    fun selectTab(pos: Int) {
        // Tapping the already selected tab changes nothing and does not notify the listener again.
        if (pos == selectedPosition) {
            return
        }
        // Rebinding only the old and new rows repaints both colors. Example: with 0 selected,
        // tapping 2 rebinds row 0 (black) and row 2 (orange).
        notifyItemChanged(selectedPosition)
        selectedPosition = pos
        notifyItemChanged(selectedPosition)
        itemClickListener.onTabSelected(tabData[pos].id)
    }

    fun setOnTabClickListener(listener: OnTabClickListener) {
        itemClickListener = listener
    }

    fun setTabData(tabData: List<EditMusicDataResult.MusicTabInfo>?) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing on the lateinit
        // field.
        this.tabData = tabData ?: ArrayList()
        notifyDataSetChanged()
    }

    interface OnTabClickListener {
        fun onTabSelected(id: Int)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.music_tab_item_name)
    }
}
