package download.task

import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.download.ComponentDownloadService
import tv.athena.core.axis.Axis

/**
 *  EffectItem 下载 .
 *      1.下载类型
 *      2.下载资源路径
 *      3.下载后保存到本地的路径
 */
class EffectDownloadTask2(effectItem: EffectItem) : DownloadTask<EffectItem>(effectItem) {

    /**
     * 添加下载任务的ID
     */
    private val id: Long = extData.id.toLong()

    /**
     * 下载任务的URL
     */
    private val videoSource: String = extData.videoSource

    override val downloadId: Long
        get() = id

    override val downloadUrl: String
        get() = videoSource


    /**
     * 特效的子分类,比如视频编辑 ，视频美颜等等
     */
    val typeName: String
        get() = "effect"

    /**
     * id and videoSource are copied when the task is built, so downloadId and downloadUrl keep those values even
     * if the EffectItem changes later.
     */
    init {
        val downloadService = Axis.getService(ComponentDownloadService::class.java)

        // If ComponentDownloadService cannot be found, path is left as "". Two such tasks then
        // count as equal under DownloadTask.equals.
        path = downloadService?.createPath(effectItem.id.toLong(), typeName, effectItem.videoSource) ?: ""
    }


}
