/*
 * Shows a music input as a cell. With no music it shows an add-music icon; with music it loads the
 * music's image URL with Glide and shows the shadow and tips overlay. createView assigns the
 * lateinit views, so it must run before initViews and updateMusicView. A click starts the backups,
 * opens the music picker for a result, and records a statistics event. updateLyricViews does
 * nothing, since the cell has no lyric views.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ai.material.videoeditor3.R
import com.bumptech.glide.Glide
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.MusicBean

class InputMusicCellComponent(context: Context, container: ViewGroup) :
    InputMusicComponent(context, container) {

    lateinit var imageView: ImageView
    lateinit var shadowView: View
    lateinit var tipsView: View

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView =
            inflater.inflate(
                R.layout.video_editor_3_music_cell,
                container,
                false
            )
        this.imageView = rootView.findViewById(R.id.image_view)
        this.shadowView = rootView.findViewById(R.id.shadow_view)
        this.tipsView = rootView.findViewById(R.id.tips_view)
        return rootView
    }

    /**
     * A null bean stands for no selection and restores the add icon. A non-null bean shows its
     * imgUrl image with both overlay views visible.
     */
    override fun updateMusicView(musicBean: MusicBean?) {
        if (musicBean == null) {
            imageView.setImageResource(R.drawable.video_editor_ic_add_music)
            shadowView.visibility = (View.GONE)
            tipsView.visibility = (View.GONE)
        } else {
            Glide.with(imageView)
                .load(musicBean.imgUrl)
                .into(imageView)
            shadowView.visibility = (View.VISIBLE)
            tipsView.visibility = (View.VISIBLE)
        }
    }

    override fun initViews() {
        // The music, lyric and segment backups are started before the picker opens, as in the
        // list component.
        val listener = View.OnClickListener {
            // The default music backup is started here, before the picker opens.
            backupDefaultMusicAsync()
            // Passing false to both switch calls happens on every click, whether or not the user
            // then picks a file.
            switchLyricFiles(false)
            switchSegmentsFiles(false)
            // Only mp3 and aac files are offered, capped at the input's maxLength; the result
            // comes back under instanceId.
            mediaPicker.startMusicPickerForResult(
                fragment,
                inputBean.maxLength,
                arrayOf("mp3", "aac"),
                instanceId)
            // The event is recorded with materialId right after the picker is launched, so it
            // counts a picker opening, not a chosen file.
            VeServices.getInstance().statistics.recordValue("MaterialLocalVideoSelectMusic", materialId)
        }
        // Only the tips view, the shadow and rootView get this listener; imageView gets none of
        // its own here.
        tipsView.setOnClickListener(listener)
        shadowView.setOnClickListener(listener)
        rootView.setOnClickListener(listener)
    }

    /**
     * Left empty: the cell has no lyric views.
     */
    override fun updateLyricViews() {

    }
}
