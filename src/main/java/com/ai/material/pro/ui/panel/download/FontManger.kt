/*
 * Maps font names to .ttf files in a "font" folder under the app cache, and asks the server for
 * font download URLs. The init block runs on first use of the object. It creates the folder and
 * takes the server API from VeServices. needDownloadFont and getFontUrlByName then use that state
 * without further setup.
 */
package com.ai.material.pro.ui.panel.download

import com.ai.material.pro.getProServerAPI
import com.ai.material.pro.ui.panel.repo.FetchResult
import com.ai.material.pro.ui.panel.repo.IProEditorServerApi
import com.yy.bi.videoeditor.interfaces.VeServices

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tv.athena.util.RuntimeInfo

object FontManger {
    private var fontCacheDir: String
    private var serverAPI: IProEditorServerApi?

    init {
        val appContext = RuntimeInfo.sAppContext
        val fontCacheDir = File(appContext.cacheDir, "font")
        fontCacheDir.mkdirs()
        this.fontCacheDir = fontCacheDir.absolutePath
        // This may be null, and then getFontUrlByName returns null instead of fetching.
        serverAPI = VeServices.getInstance().getProServerAPI()
    }

    /**
     * 是否需要下载字体
     */
    fun needDownloadFont(name: String?): Boolean {
        // A null or empty name never needs a download.
        if (name.isNullOrEmpty()) {
            return false
        }
        // Any existing file under that name counts as already downloaded.
        return !getFontFile(name).exists()
    }

    fun getFontFile(name: String): File {
        return File(fontCacheDir, "$name.ttf")
    }

    suspend fun  getFontUrlByName(fontNameList: List<String>): FetchResult<List<FontInfo>>? {
        // Runs on the IO dispatcher so callers on the main thread are not blocked by the request.
        return withContext(Dispatchers.IO) {
            // Sends all names as one pipe-joined string. For example, ["A","B"] becomes "A|B".
            val fontStr = fontNameList.joinToString(separator = "|")
            serverAPI?.getFontByNamesList(fontStr)
        }
    }
}
