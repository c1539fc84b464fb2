/*
 * Builds ffmpeg command lines for cutting, trimming and cropping video, and runs them on a
 * background coroutine through one shared FfmpegRunner. Each operation formats its command with
 * Locale.US, gives the runner a new listener, then runs the command on Dispatchers.IO. Runner
 * callbacks pass through MainThreadListener, which wraps errors and extra info as JSON and posts
 * every callback to the main thread before it reaches the CropListener. MultiCommandListener makes
 * the two-step cut-and-crop report as one job. After cancel or release the scope is ended, so no
 * later operation on the same instance runs.
 */
package com.dralavo.videocropper

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.zalsaza.api.process.ConcatListener
import app.log.Logger
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.athena.util.common.FileUtils

class MyVideoCropper {

  interface CropListener {
    fun onEnd()
    fun onProgress(progress: Float)
    fun onError(type: Int, msg: String?)
    fun onExtraInfo(type: Int, msg: String?)
  }

  companion object {
    private const val TAG = "MyVideoCropper"
  }

  private var listener: CropListener? = null
  private val ffmpegRunner = FfmpegRunner()
  /**
   * SupervisorJob keeps one failed operation from cancelling the others in the scope.
   */
  private var job: Job = SupervisorJob()
  private val scope = CoroutineScope(Dispatchers.Main + job)

  /**
   * Cancelling the scope also cancels its job, so coroutines this instance launches afterwards
   * never start.
   */
  fun cancel() {
    ffmpegRunner.cancel()
    scope.cancel()
  }

  fun release() {
    cancel()
    ffmpegRunner.release()
  }

  fun setListener(listener: CropListener?) {
    this.listener = listener
  }

  /**
   * Cuts the segment into a temp file next to outPath, then crops and scales that file into
   * outPath. For outPath "/v/out.mp4" the temp file is "/v/out_temp_.mp4".
   */
  fun cutAndCrop(inputPath: String?, start: Float, duration: Float, crop: Rect, width: Int, height: Int, bitrate: Int, outPath: String) {
    var w = width
    var h = height

    // An odd width such as 721 becomes 720. A negative odd value gives -1 from %, so it is left as
    // it is.
    if (w % 2 == 1) {
      Log.i(TAG, "startCrop: width not divisible by 2 ($width), will be fix.")
      w -= 1
    }
    if (h % 2 == 1) {
      Log.i(TAG, "startCrop: height not divisible by 2 ($height), will be fix.")
      h -= 1
    }
    // This splits at the extension's dot. With no dot at all, index is -1 and substring throws.
    val index = outPath.lastIndexOf(".")
    // Intermediate file holding the cut segment before cropping
    val temp = "${outPath.substring(0, index)}_temp_${outPath.substring(index)}"

    // With -ss placed before -i, ffmpeg seeks in the input. The -c copy option copies the streams
    // instead of re-encoding them.
    val cutCmd = String.format(Locale.US, "ffmpeg -ss %f -i \"%s\" -t %f -preset ultrafast -r 30 -b:v %d -strict 2 -bf 0 -c copy -y \"%s\"",
      start, inputPath, duration, bitrate, temp)
    // The crop filter takes the Rect as width:height:left:top in source pixels, then scale resizes
    // that area to the evened w by h.
    val cropCmd = String.format(Locale.US, "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -preset ultrafast -max_muxing_queue_size 9999 -y \"%s\"",
      temp, crop.width(), crop.height(), crop.left, crop.top, w, h, outPath)

    Logger.i(TAG, "crop: $cropCmd")
    scope.launch(Dispatchers.IO) {
      // Both commands share this one listener, so progress and completion cover the whole job.
      ffmpegRunner.setMediaListener(MultiCommandListener(2, listener))
      ffmpegRunner.runCommand(cutCmd)
      // The crop step reads the temp file that the cut step writes, so these calls stay in this
      // order and the delete comes last.
      ffmpegRunner.runCommand(cropCmd)
      FileUtils.delete(temp)
    }
  }

  fun trimVideo(inputPath: String?, start: Float, duration: Float, bitrate: Int, outPath: String?) {
    // Here -ss follows -i, so the seek applies to the output rather than to the input.
    val cmdStr = String.format(Locale.US, "ffmpeg -i \"%s\" -ss %f -t %f -r 30 -preset ultrafast -b:v %d -bf 0 -strict 2 -y \"%s\"",
      inputPath, start, duration, bitrate, outPath)

    Logger.i(TAG, "crop: $cmdStr")
    scope.launch(Dispatchers.IO) {
      ffmpegRunner.setMediaListener(MainThreadListener(listener))
      ffmpegRunner.runCommand(cmdStr)
    }
  }

  fun cropVideo(inputPath: String?, crop: Rect, width: Int, height: Int, bitrate: Int, outPath: String?) {
    var w = width
    var h = height

    if (w % 2 == 1) {
      Log.i(TAG, "startCrop: width not divisible by 2 ($width), will be fix.")
      w -= 1
    }
    if (h % 2 == 1) {
      Log.i(TAG, "startCrop: height not divisible by 2 ($height), will be fix.")
      h -= 1
    }

    val cmdStr = String.format(Locale.US, "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -r 30 -bf 0 -preset ultrafast -b:v %d -strict 2 -y \"%s\"",
      inputPath, crop.width(), crop.height(), crop.left, crop.top, w, h, bitrate, outPath)

    Logger.i(TAG, "crop: $cmdStr")
    scope.launch(Dispatchers.IO) {
      ffmpegRunner.setMediaListener(MainThreadListener(listener))
      ffmpegRunner.runCommand(cmdStr)
    }
  }

  /**
   * Adapts runner callbacks to CropListener and posts each one to the main looper, so the listener
   * runs on the UI thread.
   */
  open class MainThreadListener(var listener: CropListener?) : ConcatListener {
    private val handler = Handler(Looper.getMainLooper())
    override fun onEnd() {
      postEnd()
    }

    override fun onProgress(progress: Float) {
      postProgress(progress)
    }

    override fun onError(type: Int, msg: String) {
      // The JSON has the keys type, msg and error. HashMap decides the key order.
      val objectMap = HashMap<String, String?>()
      objectMap["type"] = type.toString()
      objectMap["msg"] = msg
      objectMap["error"] = "0"
      val gson = Gson()
      val json = gson.toJson(objectMap)
      postError(type, json)
    }

    override fun onExtraInfo(type: Int, msg: String) {
      val objectMap = HashMap<String, String?>()
      objectMap["type"] = type.toString()
      objectMap["msg"] = msg
      // Extra info uses the same shape as errors, but with error set to "1" so the two can be told
      // apart.
      objectMap["error"] = "1"
      val gson = Gson()
      val json = gson.toJson(objectMap)
      postExtraInfo(type, json)
    }

    fun postEnd() {
      // The null check only skips the post. The listener is read again inside run, so the listener
      // set at delivery time is the one called.
      if (listener != null) {
        handler.post(object : Runnable {
          override fun run() {
            listener?.onEnd()
          }
        })
      }
    }

    fun postError(type: Int, msg: String?) {
      if (listener != null) {
        handler.post(object : Runnable {
          override fun run() {
            listener?.onError(type, msg)
          }
        })
      }
    }

    fun postExtraInfo(type: Int, msg: String?) {
      if (listener != null) {
        handler.post(object : Runnable {
          override fun run() {
            listener?.onExtraInfo(type, msg)
          }
        })
      }
    }

    fun postProgress(progress: Float) {
      if (listener != null) {
        handler.post(object : Runnable {
          override fun run() {
            // Progress values are forwarded in the same range as they are received.
            listener?.onProgress(progress)
          }
        })
      }
    }
  }

  class MultiCommandListener(private val totalCount: Int, listener: CropListener?) : MainThreadListener(listener) {

    /**
     * This count is never reset, so each instance serves a single run of totalCount commands.
     */
    private var completedCount = 0

    override fun onProgress(progress: Float) {
      // With totalCount 2 and progress 0.5, the first command reports 0.25. After one onEnd, the
      // second command reports 0.75.
      postProgress((completedCount + progress) / totalCount)
    }

    /**
     * Only the last of totalCount commands forwards onEnd, so the cut step finishing does not look
     * like the whole job finishing. Progress from every command is forwarded as its share of the
     * whole job.
     */
    override fun onEnd() {
      completedCount++
      if (completedCount == totalCount) {
        postEnd()
      }
    }

  }
}
