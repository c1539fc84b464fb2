package download.task

/**
 * 下载一个任务的公共抽象类
 */
abstract class DownloadTask<T>(val extData: T) {


    //下载ID
    abstract val downloadId: Long

    abstract val downloadUrl: String


    /**
     * 下载文件保存全路径
     */
    var path = ""

    /**
     * 任务优先级
     */
    fun setPriority(priority: Int) {}

    /**
     * 下载进度
     */
    var progress: Float = 0f

    /**
     * Two tasks are equal only when they are the same class with the same save path. downloadId, downloadUrl and
     * extData play no part in this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DownloadTask<*>

        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    companion object
}
