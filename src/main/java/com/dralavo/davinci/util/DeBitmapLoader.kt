/*
 * Downloads files with OkHttp into a cache folder, naming each file by the MD5 hex of its url, and
 * reports to listeners on the main thread. load stores a Task in the loading map under the url,
 * and later loads of the same url only join its listener list. The network thread writes the body
 * through a temp file, posts progress, then posts finish, which removes the Task and tells its
 * listeners. init must run before load or getCacheFile. The map is guarded by the object's
 * monitor, and listeners run outside it.
 */
package com.dralavo.davinci.util

import android.app.Application
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Downloads backgrounds, masks and stickers into the editor's bitmap cache. One download runs per
 * url; every caller is told on the main thread. Downloads carry their caller's tag so that one
 * caller can cancel its own.
 */
object DeBitmapLoader {

    interface DownloadListener {
        fun onProgress(url: String, progress: Int)
        fun onSuccess(url: String, filepath: String)
        fun onFailure(url: String, e: Exception)
    }

    /**
     * listeners and tags grow together in load and shrink together in cancelByTag, so index i of
     * one always matches index i of the other.
     */
    private class Task(tag: Int, val call: Call, val listeners: MutableList<DownloadListener>) {
        /** The tag of each entry in [listeners], at the same index. */
        val tags = mutableListOf(tag)
    }

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val loading = HashMap<String, Task>()
    private var cacheDir: File? = null

    @JvmStatic
    fun init(application: Application, dir: File) {
        dir.mkdirs()
        cacheDir = dir
    }

    @JvmStatic
    fun getCacheFile(url: String): File {
        // Without init there is no folder, so this throws; isCached checks cacheDir first and
        // returns false instead.
        val dir = cacheDir ?: throw IllegalStateException("DeBitmapLoader.init has not been called")
        // The name is the 32-character lowercase hex MD5 of the url, so one url always maps to one
        // file.
        return File(dir, md5(url))
    }

    @JvmStatic
    fun isCached(url: String?): Boolean = url != null && cacheDir != null && getCacheFile(url).exists()

    @JvmStatic
    @Synchronized
    fun isLoading(url: String?): Boolean = url != null && loading.containsKey(url)

    @JvmStatic
    @Synchronized
    fun load(tag: Int, url: String, listener: DownloadListener) {
        // A url already in flight starts no new request; the listener and tag join at matching
        // indices and hear the same outcome.
        loading[url]?.let { task ->
            task.listeners.add(listener)
            task.tags.add(tag)
            return
        }
        // Resolved before the Task is stored, so a missing init throws without leaving an entry
        // behind.
        val target = getCacheFile(url)
        val call = client.newCall(Request.Builder().url(url).build())
        loading[url] = Task(tag, call, mutableListOf(listener))
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                finish(url, call, null, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response even when writing throws; a bad status, a cancel or
                    // an IO error all end in finish with the error.
                    response.use { writeBody(url, call, it, target) }
                    finish(url, call, target, null)
                } catch (e: Exception) {
                    finish(url, call, null, e)
                }
            }
        })
    }

    private fun writeBody(url: String, call: Call, response: Response, target: File) {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw IOException("download $url failed: HTTP ${response.code()}")
        }
        // Bytes go to name.tmp beside the target and are renamed only when complete, so isCached
        // never sees a partial file.
        val temp = File(target.parentFile, target.name + ".tmp")
        // contentLength is -1 when the length is unknown; then no progress is reported.
        val total = body.contentLength()
        var written = 0L
        var lastProgress = -1
        body.byteStream().use { input ->
            temp.outputStream().use { output ->
                val buffer = ByteArray(8 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    if (call.isCanceled) throw IOException("download $url cancelled")
                    output.write(buffer, 0, read)
                    written += read
                    if (total > 0) {
                        // E.g. 8192 of 20000 bytes gives 40; a percent is posted only when it
                        // changes, so at most 101 posts.
                        val progress = (written * 100 / total).toInt()
                        if (progress != lastProgress) {
                            lastProgress = progress
                            notifyProgress(url, call, progress)
                        }
                    }
                }
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete()
            throw IOException("cannot move $temp to $target")
        }
    }

    private fun notifyProgress(url: String, call: Call, progress: Int) {
        mainHandler.post {
            // The identity check drops progress from a cancelled or replaced call; the list is
            // copied under the lock so a listener may call cancelByTag meanwhile.
            val listeners = synchronized(this) { loading[url]?.takeIf { it.call === call }?.listeners?.toList() }
            listeners?.forEach { it.onProgress(url, progress) }
        }
    }

    private fun finish(url: String, call: Call, file: File?, error: Exception?) {
        mainHandler.post {
            val task = synchronized(this) {
                // Removes the Task only while it belongs to this call; a cancelled or replaced
                // download finds nothing and tells no one.
                loading[url]?.takeIf { it.call === call }?.also { loading.remove(url) }
            } ?: return@post
            task.listeners.forEach {
                if (file != null) it.onSuccess(url, file.absolutePath) else it.onFailure(url, error ?: IOException(url))
            }
        }
    }

    /** The listeners added with [tag] hear nothing more; a download no other caller waits on is cancelled. */
    @JvmStatic
    @Synchronized
    fun cancelByTag(tag: Int) {
        val iterator = loading.entries.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next().value
            // Walked backwards so removeAt does not shift unchecked entries; every entry with the
            // tag goes, as one caller may have joined twice.
            for (i in task.tags.indices.reversed()) {
                if (task.tags[i] == tag) {
                    task.tags.removeAt(i)
                    task.listeners.removeAt(i)
                }
            }
            // Only a download left with no listeners is cancelled; a shared one keeps running for
            // the rest.
            if (task.listeners.isEmpty()) {
                task.call.cancel()
                iterator.remove()
            }
        }
    }

    /** Cancels every running download, as when the editor closes. */
    @JvmStatic
    @Synchronized
    fun moveLoadingToCancelled() {
        // With the map cleared, the late progress and finish posts of these calls find nothing, so
        // no listener hears of them.
        loading.values.forEach { it.call.cancel() }
        loading.clear()
    }

    private fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
