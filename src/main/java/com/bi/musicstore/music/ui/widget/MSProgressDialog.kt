/*
 * Keeps message and progress in fields so setters may run before the views exist. Until onCreate
 * the view references are null and updateViews only stores values. onCreate then binds the views
 * and calls updateViews to apply whatever was set earlier.
 */
package com.bi.musicstore.music.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.bi.musicstore.R

/**
 * Percent progress of a download, clip or upload, with an optional message; progress and message
 * may be set before the dialog is first shown.
 */
class MSProgressDialog(context: Context) : Dialog(context) {

    private var message: CharSequence? = null
    private var progress = 0
    private var messageView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_dialog_progress)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        messageView = findViewById(R.id.music_store_progress_message)
        progressBar = findViewById(R.id.music_store_progress_bar)
        progressText = findViewById(R.id.music_store_progress_text)
        updateViews()
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        updateViews()
    }

    /**
     * Resolves the resource through the dialog's context and then follows the text path.
     */
    fun setMessage(@StringRes messageRes: Int) {
        setMessage(context.getString(messageRes))
    }

    fun setProgress(progress: Int) {
        // Clamped so bar and label stay in range: 150 becomes 100 ("100%"), and -5 becomes 0.
        this.progress = progress.coerceIn(0, 100)
        updateViews()
    }

    private fun updateViews() {
        messageView?.apply {
            text = message
            // A null or empty message hides the line instead of leaving a blank gap.
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        progressBar?.progress = progress
        progressText?.text = "$progress%"
    }
}
