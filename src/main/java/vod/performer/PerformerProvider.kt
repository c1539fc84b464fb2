/*
 * Supplies a video performer view, which may be null.
 */
package vod.performer

import com.dralavo.vod.performer.VideoPerformerView

interface PerformerProvider {
    val performer: VideoPerformerView?
}
