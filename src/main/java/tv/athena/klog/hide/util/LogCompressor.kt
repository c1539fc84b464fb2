/*
 * Zips a log file or directory into a ".tmp" file in the same folder, then renames it to ".zip".
 * compressLogFile drives the flow: zipFile owns the stream and failure cleanup, addToZip writes
 * entries recursively, and moveFile replaces any existing zip.
 */
package tv.athena.klog.hide.util

import app.log.Logger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 支持压缩文件
 */
object LogCompressor {

    fun compressLogFile(srcFile: File) {

        val srcFileName = srcFile.name
        val srcFilePath = srcFile.parent
        // The name must contain ".txt" or substring throws; "app.txt" gives "app", so the archive
        // is written to "app.tmp" and renamed to "app.zip".
        val fName = srcFileName.substring(0, srcFileName.indexOf(".txt"))

        val tmpFileDir = srcFilePath + File.separator
        val tPath = tmpFileDir + fName + ".tmp"

        zipFile(null, srcFile, tPath)

        val tmpFile = File(tPath)

        val fNameTmp = srcFileName.substring(0, srcFileName.indexOf(".txt"))
        val zipFilePath = srcFilePath + File.separator + fNameTmp + ".zip"

        moveFile(tmpFile, File(zipFilePath))
    }

    fun addToZip(log: File, output: ZipOutputStream, parentFolder: String) {
        // Entry names are paths relative to the starting item, joined with File.separator; file
        // contents are copied in 1024-byte chunks.
        if (log.isFile) { // if File, put into ZIP
            output.putNextEntry(ZipEntry(parentFolder))
            val input = BufferedInputStream(FileInputStream(log))
            try {
                val buf = ByteArray(1024)
                while (true) {
                    val len = input.read(buf, 0, buf.size)
                    if (len == -1) break
                    output.write(buf, 0, len)
                }
            } finally {
                input.close()
            }
            output.closeEntry()
        } else { // if directory, recursive
            val files = log.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (tmps in files) {
                    addToZip(tmps, output, parentFolder + File.separator + tmps.name)
                }
            } else {
                // An empty or unlistable directory still gets an entry ending in a separator, so
                // it appears in the archive.
                output.putNextEntry(ZipEntry(parentFolder + File.separator))
                output.closeEntry()
            }
        }
    }

    fun zipFile(zipFiles: ZipOutputStream?, log: File, zipFileName: String) {
        val cFile = File(zipFileName)
        // A new stream is opened only when none is passed, but the finally block closes the
        // passed-in stream too.
        val cZipFiles = zipFiles ?: ZipOutputStream(FileOutputStream(cFile))
        var failed = false
        try {
            addToZip(log, cZipFiles, log.name)
        } catch (e: Exception) {
            Logger.d("LogCompress", "compressFile", e)
            failed = true
        } finally {
            cZipFiles.flush()
            cZipFiles.close()
            // The partial file is deleted only when this call created the stream; with no tmp file
            // left, the later moveFile does nothing.
            if (failed && zipFiles == null) {
                cFile.delete()
            }
        }
    }

    fun moveFile(srcFile: File, dstFile: File) {
        if (srcFile.exists()) {
            // The existing target is deleted first because renameTo can fail onto an existing
            // file; the results of delete and renameTo are not checked.
            if (dstFile.exists()) {
                dstFile.delete()
            }

            srcFile.renameTo(dstFile)
        }
    }
}
