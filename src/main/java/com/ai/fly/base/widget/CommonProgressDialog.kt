/*
 * Provides a dialog with a transparent background, built from common_progress_dialog, that shows a
 * CircleProgressView labelled with a percentage and an optional message. Progress and message are
 * cached in fields, so values set before onCreate are applied once the layout exists.
 */
package com.ai.fly.base.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.ai.fly.base.R
import java.util.Locale

class CommonProgressDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    private var progress: Int = 0

    private var message: CharSequence? = null

    fun getProgress(): Int {
        return progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_progress_dialog)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // Before setContentView the view lookups find nothing, so values set earlier are reapplied
        // here.
        setProgress(progress)
        setMessage(message)
    }

    fun setProgress(progress: Int) {
        // Progress is an integer percent. For example, 45 fills the ring to 0.45 and shows the
        // label "45%".
        this.progress = progress
        findViewById<CircleProgressView>(R.id.circleProgressView)?.let {
            it.setProgress(progress / 100f)
        }
        findViewById<CircleProgressView>(R.id.circleProgressView)?.let {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            val progressText = String.format(Locale.US, "%d%%", progress)
            it.text = progressText
        }
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        findViewById<TextView>(R.id.messageTv)?.let {
            it.text = message
            // A null message hides the message view entirely rather than leaving it blank.
            it.visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }

    fun setMessage(@StringRes messageId: Int) {
        this.setMessage(context.resources.getText(messageId))
    }
}
