/*
 * Stores uploaded music in an ObjectBox box obtained from the object-box service, lists records
 * newest id first capped at 1000, and inserts new records built from file metadata.
 */
package music.upload

import com.bi.basesdk.service.ServiceManager
import com.bi.basesdk.upload.MusicFileMeta
import com.bi.baseapi.service.objectbox.IObjectBoxService
import com.bi.minivideo.main.music.db.UploadedMusic
import com.bi.minivideo.main.music.db.UploadedMusic_
import io.objectbox.Box
import io.objectbox.query.Query

object UploadedMusicStore {

    private val box: Box<UploadedMusic>

    // Built on first use and reused afterwards
    private var queryAll: Query<UploadedMusic>? = null

    init {
        val objectBox = ServiceManager.getInstance().getService(IObjectBoxService::class.java)
        box = objectBox.getBox(UploadedMusic::class.java)
    }

    /**
     * Returns at most 1000 records ordered by id descending, so higher ids come first, and an
     * empty box yields an empty list.
     */
    fun listUploaded(): List<UploadedMusic> {
        if (queryAll == null) {
            queryAll = box.query().orderDesc(UploadedMusic_.id).build()
        }
        return queryAll!!.find(0, 1000)
    }

    fun saveMusic(meta: MusicFileMeta, coverPath: String) {
        val bean = UploadedMusic()
        bean.name = meta.musicName
        bean.resourceUrl = meta.resourceUrl
        bean.musicFilePath = meta.filePath
        bean.coverPath = coverPath
        bean.duration = meta.duration
        // Each call builds a new bean rather than updating an existing record.
        box.put(bean)
    }
}
