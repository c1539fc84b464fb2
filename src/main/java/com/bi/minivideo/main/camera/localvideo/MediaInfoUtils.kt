/*
 * Probes a local video given by a Uri. MediaMetadataRetriever supplies the duration, title,
 * bitrate, size and frame rate. A MediaExtractor then walks the tracks, and mimeToCodec turns each
 * track's MIME type into a short codec name. All of it goes into one MediaProbeInfo, which
 * getMediaInfo returns. Each reader is released in its own finally block, with the extractor
 * inside the retriever's scope, so both are freed whether the probe returns or throws.
 */
package com.bi.minivideo.main.camera.localvideo

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import com.bi.minivideo.main.camera.localvideo.bean.MediaProbeInfo
import com.yy.mobile.util.log.MLog
import java.io.IOException

/**
 * Reads media information of local videos.
 */
object MediaInfoUtils {
    private const val TAG = "MediaInfoUtils"

    /**
     * transform mime (video/ or audio/) string to codec
     */
    fun mimeToCodec (mime: String): String {

        // Starts empty, so a MIME type not listed below, such as "video/hevc", yields an empty
        // name. Matching is exact inside each branch, and "video" is tested before "audio", so a
        // string containing both words is handled as video.
        var codecName = ""
        when {
            mime.contains("video") -> {
                //is video
                when {
                    mime == "video/avc" -> {
                        codecName = "h264"
                    }
                    mime == "video/mp4v-es" -> {
                        codecName = "mpeg"
                    }
                    mime == "video/3gpp" -> {
                        codecName = "h263"
                    }
                }
            }
            mime.contains("audio") -> {
                //is audio
                when {
                    mime == "audio/mp4a-latm" -> {
                        codecName = "aac"
                    }
                    mime == "audio/mpeg" -> {
                        codecName = "mp3"
                    }
                }
            }
        }
        return codecName
    }

    /**
     * 通过MediaMetadataRetriever 读取本地视频信息
     */
    fun getMediaInfo (uri: Uri?, context: Context?): MediaProbeInfo {
        val mmr = MediaMetadataRetriever()
        try {
        // Throws if the Uri can't be opened. There is no catch at this level, so the error reaches
        // the caller after the outer finally releases the retriever.
        mmr.setDataSource(context, uri)
        //时间 9
        var rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val mediaProbeInfo = MediaProbeInfo()
        // The retriever reports duration as a millisecond string, held in rotation; dividing by
        // 1000 gives seconds, so "15320" becomes 15.32. A missing duration throws at the !! and
        // aborts the whole probe.
        mediaProbeInfo.duration = rotation!!.toDouble() / 1000 //毫秒
        MLog.debug(TAG, "videoCodecSupport time:" + java.lang.Long.valueOf(rotation))
        //获取视频的标题Key.METADATA_KEY_TITLE(7)
        val title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
        MLog.debug(TAG, "videoCodecSupport title:$title")
        //if there is a title, we treat it as filename
        if (!TextUtils.isEmpty(title)) {
            mediaProbeInfo.filename = title
        }
        //平均比特率 20
        val bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
        MLog.debug(TAG, "videoCodecSupport bitRate:$bitRate")
        // A missing bitrate leaves bitRate at its default.
        if (!TextUtils.isEmpty(bitRate)) {
            mediaProbeInfo.bitRate = java.lang.Long.valueOf(bitRate)
        }
        val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        //宽 18

        MLog.debug(TAG, "videoCodecSupport width:$width")
        // Unlike bitrate and frame rate, width and height are mandatory. A source with no video
        // size throws at the !! here and the probe returns nothing.
        mediaProbeInfo.width =  width!!.toInt()
        //高 19
        val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        MLog.debug(TAG, "videoCodecSupport height:$height")
        mediaProbeInfo.height = height!!.toInt()
        //帧率 25
        val frameRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
        MLog.debug(TAG, "videoCodecSupport frameRate:$frameRate")
        if (!TextUtils.isEmpty(frameRate)) {
            // Parsed only when present, so frameRate keeps the default from MediaProbeInfo for
            // files without a capture frame rate.
            mediaProbeInfo.frameRate = frameRate!!.toDouble()
        }
        // 音轨数量 10 METADATA_KEY_NUM_TRACKS num int
        MLog.debug(TAG, "videoCodecSupport numTracks:" + mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS))
        //mimetype  12
        MLog.debug(TAG, "videoCodecSupport mimetype:" + mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE))
        //字幕信息没遍历  MediaExtractor.MEDIA_MIMETYPE_TEXT_SUBRIP
        val mediaExtractor = MediaExtractor()
        try {
            // Opens the same Uri a second time. A null context or uri throws here through !!,
            // which is not an IOException, so it escapes the catch below.
            mediaExtractor.setDataSource(context!!, uri!!, null)
            val state = mediaExtractor.trackCount
            var i = 0
            // Each track overwrites the field for its kind, so with two audio tracks the second
            // one's codec is kept. Tracks that are neither audio nor video are only logged.
            while (i < state) {
                val format = mediaExtractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)!!
                if (mime.contains("audio")) {
                    //is audio
                    mediaProbeInfo.audioCodecName = mimeToCodec(mime)
                } else if (mime.contains("video")) {
                    mediaProbeInfo.vCodecName = mimeToCodec(mime)
                }
                MLog.debug(TAG, "videoCodecSupport mine:$mime")
                i++
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            mediaExtractor.release()
        }
        // Returned from inside the outer try, so the retriever is released after the result is
        // built and before the caller receives it.
        return mediaProbeInfo
        } finally {
            mmr.release()
        }
    }
}
