/*
 * Copies mraid.min.js from the versioned JS asset directory into a PrintWriter as UTF-8 text, and
 * does nothing when that file is absent.
 */
package ad.webview

import com.vungle.ads.internal.a_2
import com.vungle.ads.internal.util.m_2
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.PrintWriter

object MraidScriptWriter {
    // Writes the bundled MRAID script to the output when it exists on disk
    @Throws(FileNotFoundException::class)
    fun apply(pathProvider: m_2, out: PrintWriter) {
        // The directory depends on a_2.mraidJsVersion, so the script read changes with that
        // version.
        val assetDir = pathProvider.getJsAssetDir(a_2.mraidJsVersion)
        File(assetDir, "mraid.min.js").takeIf { it.exists() }?.let {
            val inStream = BufferedReader(
                InputStreamReader(
                    FileInputStream(it),
                    Charsets.UTF_8,
                ),
            )
            // use closes the reader after readText, even if reading throws.
            out.println(inStream.use { reader -> reader.readText() })
        }
    }
}
