/*
 * Registered as the IUploadedMusicService implementation, it hands listing and inserting of
 * uploaded music to UploadedMusicStore and converts stored records to MusicItem on the way out.
 */
package music.upload

import com.bi.basesdk.upload.MusicFileMeta
import com.bi.musicstore.music.MusicItem
import com.bi.musicstorewrapper.IUploadedMusicService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUploadedMusicService::class)
class UploadedMusicService : IUploadedMusicService {
    override fun getAllMusicList(): List<MusicItem> {
        return UploadedMusicStore.listUploaded().map { it.toMusicItem() }
    }

    override fun insert(meta: MusicFileMeta, coverPath: String) {
        UploadedMusicStore.saveMusic(meta, coverPath)
    }
}
