/*
 * Declares a share service that is first set up with a context and then opens sharing for an image
 * or video file path.
 */
package mt.service.abtest

import android.content.Context

import androidx.annotation.Keep

@Keep
interface IShareService {
    fun init(context: Context)
    fun startShareActivityByImage(context: Context?, filePath: String)
    fun startShareActivityByVideo(context: Context?, filePath: String)
}
