package download.task

import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadService
import tv.athena.core.axis.Axis

class VideoBgDownloadTask(extData: TmpBgVideo) : DownloadTask<TmpBgVideo>(extData) {


    /**
     * 添加下载任务的ID
     */
    override val downloadId: Long
        get() = extData.id

    /**
     * 下载任务的URL
     */
    override val downloadUrl: String
        get() = extData.url ?: ""

    /**
     * 特效的子分类,比如视频编辑 ，视频美颜等等
     */
    val typeName: String
        get() = "bg"

    /**
     * When ComponentDownloadService is missing, path stays empty. typeName "bg" and the id are
     * passed in so background files get their own path.
     */
    init {
        val downloadService = Axis.getService(ComponentDownloadService::class.java)
        // A null url gives "" for downloadUrl, and that empty string is what createPath receives.
        path = downloadService?.createPath(extData.id, typeName, downloadUrl) ?: ""
    }
}
