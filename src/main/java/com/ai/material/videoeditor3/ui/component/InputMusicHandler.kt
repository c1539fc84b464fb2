/*
 * Puts the user's chosen music in place of the template's audio and rewrites the matching lyric
 * file. When the template asks for it, it also writes rhythm segment times found by AudioAnalyzer.
 * execute handles lyrics first, then copies the music and records a trimmed Modification, then
 * either completes at once or starts segmentation. Segmentation is asynchronous: SegmentCallback
 * calls this handler's complete() or listener.onError, so the stage is not finished when execute
 * returns. A failed music copy ends the stage through onError without calling complete().
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.dralavo.audioanalyzer.AudioAnalyzer
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import app.log.Logger
import lyric.LrcUtils.oflrcWithLyric
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 配乐处理策略类
 */
class InputMusicHandler(
    val context: Context,
    val inputResourcePath: String
) : ComponentStage<InputMusicComponent>() {

    /**
     * 返回资源目录下 path 的绝对路径
     */
    fun resolveResPath(path: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, path)
    }

    override fun execute(
        inputComponent: InputMusicComponent,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val bean = inputComponent.inputBean
        val musicPath = inputComponent.getMusicFilePath()
        val musicLyric = inputComponent.lyricPath
        // With no music chosen, nothing is copied and the lyrics stay untouched.
        if (musicPath == null) {
            complete()
            return
        }
        Logger.d(TAG, "inputPath=$musicPath")

        // 处理歌词
        handleLyric(modificationCollector, inputComponent, musicLyric, bean)

        try {
            val targetFile = File(resolveResPath(bean.path)!!)
            copyMusicFile(targetFile, musicPath)
            val videoModification = Modification(
                targetFile.absolutePath,
                targetFile.absolutePath
            ).apply {
                // The trim window runs from 0 to the template's maxLength, so a maxLength of 15000
                // gives a window of 0 to 15000.
                trimStartTimeMs = 0
                trimEndTimeMs = bean.maxLength.toLong()
            }
            modificationCollector.addModification(videoModification)
        } catch (e: VideoEditException) {
            VeServices.getInstance().report.reportError(e)
            listener.onError(
                inputComponent,
                e, null
            )
            return
        }

        // With autoSegmenting on, complete() is left to startAutoSegment or its callback.
        if (bean.autoSegmenting) {
            startAutoSegment(modificationCollector, bean, inputComponent, listener)
        } else {
            complete()
        }
    }

    /**
     * Overwrites dstFile. The suffix (1), (2) or (3) on the error message tells which kind of
     * exception was caught. FileNotFoundException is caught before its parent IOException, so it
     * keeps its own code.
     */
    private fun copyMusicFile(dstFile: File, path: String) {
        try {
            val srFile = File(path)
            srFile.copyTo(dstFile, true)
        } catch (e: FileNotFoundException) {
            throw VideoEditException(
                context.getString(R.string.video_editor_copy_music_error) + "(1)",
                e
            )
        } catch (e: IOException) {
            throw VideoEditException(
                context.getString(R.string.video_editor_copy_music_error) + "(2)",
                e
            )
        } catch (e: Exception) {
            throw VideoEditException(
                context.getString(R.string.video_editor_copy_music_error) + "(3)",
                e
            )
        }
    }

    /**
     * 处理歌词
     */
    private fun handleLyric(
        collector: ModificationCollector, component: InputMusicComponent,
        musicLyric: String, bean: InputBean
    ) {
        // An empty lyric path keeps the template lyric file, but with the user's music picked it
        // empties it to a JSON empty array.
        if (musicLyric.isEmpty()) {
            val dstFile = File(bean.getMusicLyric(inputResourcePath))
            if (dstFile.exists()) {
                try {
                    if (component.hasMusic()) {
                        dstFile.writeText("[]")
                    }
                    // Registered even when it is not rewritten, so the template lyric file is
                    // still listed as a modification.
                    collector.addFileModification(dstFile, dstFile)
                } catch (e: Exception) {
                    Logger.e(TAG, "copy lyric fail(1)", e)
                }
            }
        } else {
            try {
                val musicBean = component.musicBean
                val srcFile = File(musicLyric)
                val dstFile = File(bean.getMusicLyric(inputResourcePath))

                // Converts the lyric with oflrcWithLyric, offset by the music clip start (0 when
                // there is no music bean) and wrapped at autoWrapLength. If either file is missing
                // it writes "[]" instead, which creates dstFile when its folder exists.
                if (srcFile.exists() && dstFile.exists()) {
                    val startTime = musicBean?.clipStartTime ?: 0
                    val lrc = oflrcWithLyric(
                        srcFile.path,
                        startTime, bean.autoWrapLength
                    )
                    dstFile.writeText(lrc)
                } else {
                    dstFile.writeText("[]")
                }

                collector.addFileModification(dstFile, dstFile)
            } catch (e: Exception) {
                Logger.e(TAG, "copy lyric fail(2)", e)
                // The fallback clears the lyric to "[]" and registers it; runCatching drops any
                // failure of this second attempt too.
                runCatching {
                    val dstFile = File(bean.getMusicLyric(inputResourcePath))
                    dstFile.writeText("[]")
                    collector.addFileModification(dstFile, dstFile)
                }
            }
        }
    }

    private fun startAutoSegment(
        collector: ModificationCollector, bean: InputBean,
        component: InputMusicComponent, listener: ComponentListener
    ) {
        val segmentFilePath = bean.getMusicSegmentFilePath(inputResourcePath)
        // No segment file path means there is nothing to write, so the stage completes at once.
        if (segmentFilePath.isNullOrEmpty()) {
            complete()
            return
        }
        // Analyzes the component's source audio; getSourcePath must not return null here, or !!
        // throws out of execute.
        AudioAnalyzer.divideAudioByRhythm(
                component.getSourcePath()!!,
                SegmentCallback(segmentFilePath, collector, this, listener, component)
            )
    }

    /**
     * Receives the AudioAnalyzer results. On success it writes the segments, registers the file
     * and completes the handler; on any failure it reports the error and calls onError without
     * completing.
     */
    class SegmentCallback(
        private val segmentFilePath: String, private val collector: ModificationCollector,
        private val handler: InputMusicHandler, private val listener: ComponentListener,
        private val component: InputMusicComponent
    ) : AudioAnalyzer.RhythmListener {
        override fun onRhythmDetected(timeSegments: java.util.ArrayList<Float>) {
            // 创建json对象
            try {
                val jsonObject = JSONObject()
                // A list [1.5, 2.5] is saved as {"segments":[1.5,2.5]}.
                jsonObject.put("segments", JSONArray(timeSegments))
                File(segmentFilePath).writeText(jsonObject.toString())
                collector.addPathModification(segmentFilePath, segmentFilePath)
                handler.complete()
            } catch (e: JSONException) {
                VeServices.getInstance().report.reportError(e)
                listener.onError(
                    component, VideoEditException("auto segment fail(1)", e), null
                )
            } catch (e: IOException) {
                VeServices.getInstance().report.reportError(e)
                listener.onError(
                    component, VideoEditException("auto segment fail(2)", e), null
                )
            }
        }

        override fun onFailed(msg: String) {
            val e = VideoEditException("auto segment fail, $msg", msg)
            VeServices.getInstance().report.reportError(e)
            listener.onError(component, e, null)
        }

    }

    companion object {
        private const val TAG = "InputMusicHandler"
    }
}
