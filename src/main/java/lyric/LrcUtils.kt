package lyric

import com.yy.bi.videoeditor.util.OrangeFilterUtil
import java.io.File

object LrcUtils {
    /**
     * Reads an .lrc lyric file and gives the effect lyric JSON (rows shifted by the clip start and
     * wrapped at lineWidth characters when it is positive).
     */
    @JvmStatic
    fun oflrcWithLyric(lrcPath: String, startTime: Int, lineWidth: Int): String {
        return OrangeFilterUtil.lyricsToJson(File(lrcPath).readText(), startTime, lineWidth)
    }
}
