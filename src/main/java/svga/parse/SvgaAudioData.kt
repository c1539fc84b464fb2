/*
 * Copies an audio entry's frame range and timing from the protobuf entity; missing frames default
 * to 0, while a missing start or total time stays null.
 */
package svga.parse

import com.opensource.svgaplayer.proto.AudioEntity

class SvgaAudioData {

    val startFrame: Int
    val endFrame: Int
    var startTime: Int? = null

    var totalTime: Int? = null

    constructor(audioItem: AudioEntity) {
        val audioKey = audioItem.audioKey

        this.startFrame = audioItem.startFrame?.toInt() ?: 0
        this.endFrame = audioItem.endFrame?.toInt() ?: 0
        audioItem.startTime?.let {
            this.startTime = it.toInt()
        }
        audioItem.totalTime?.let {
            this.totalTime = it.toInt()
        }
    }
}
