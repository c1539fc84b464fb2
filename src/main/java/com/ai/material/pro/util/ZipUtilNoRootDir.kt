package com.ai.material.pro.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtilNoRootDir {
    /**
     * 压缩文件_zip 没有跟目录
     */
    private fun zipFiles(basepath: String, fileAbsPath: String, zos: ZipOutputStream?) {
        if (zos == null) {
            return
        }
        // basepath ends with a separator and fileAbsPath has no leading separator, so entry
        // names are relative to the source folder with no root directory.
        val file = File(basepath + fileAbsPath)
        if (file.isFile) {
            val ze = ZipEntry(fileAbsPath)
            FileInputStream(file).use { inputStream ->
                zos.putNextEntry(ze)
                val buffer = ByteArray(4096)
                var r: Int
                while (inputStream.read(buffer).also { r = it } != -1) {
                    zos.write(buffer, 0, r)
                }
                zos.closeEntry()
            }
        } else {
            // At the root fileAbsPath is empty, so children are named without a leading separator.
            val dirList = file.list()
            // 如果此文件夹是空文件夹，为了保存结构我们需要在ZIP里写入空目录
            if (dirList.size <= 0) {
                zos.putNextEntry(ZipEntry(fileAbsPath + File.separator))
                zos.closeEntry()
            }
            for (name in dirList) {
                // 递归压缩文件夹下的文件
                zipFiles(basepath, if (fileAbsPath.isEmpty()) name else fileAbsPath + File.separator + name, zos)
            }
        }
    }

    /**
     * Any IO error is thrown to the caller after the stream is closed.
     */
    @Throws(Exception::class)
    fun zipFolder(srcDir: String?, destZipPath: String?) {
        ZipOutputStream(FileOutputStream(destZipPath)).use { zos ->
            val f = File(srcDir)
            val path = f.absolutePath
            // Starting from an empty relative path keeps the source folder's own name out of the
            // entries.
            zipFiles(path + File.separator, "", zos)
            zos.finish()
            zos.close()
        }
    }
}
