package app.videocache

import android.view.View

/**
 * Taps on the parts of a player view (start icon, error icon, video surface), handed to whoever
 * drives the player.
 */
interface ViewClickListener {
    fun onStartClick(view: View?)

    fun onErrorClick(view: View?)

    fun onTextureClick(view: View?)
}
