/*
 * Stores one ConfigResponse per bssCode as a Java-serialized file in a "config" folder under the
 * app storage directory, and reads it back. sendResponse writes the file inside a CoroutinesTask
 * and only logs errors. fetch reads the file inside a CoroutinesTask. A null read result goes to
 * onError, and a loaded object goes to onResponse. Each bssCode has its own file, so a new write
 * for the same code replaces the earlier file.
 */
package tv.athena.config.manager.data

import app.log.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageUtils
import tv.athena.util.taskexecutor.CoroutinesTask

/**
 * ConfigCacheSource is a config缓存层：将Config按照租户存储到本地；
 *  1.  存储地址为App内存储
 */
class ConfigCacheSource : ConfigSource {

    companion object {
        val TAG = "ConfigCacheSource"
        /**
         * The bssCode fills %s, so bssCode "abc" maps to config_abc.dat.
         */
        private val FILE_NAME_FORMAT = "config_%s.dat"
    }

    override fun sendResponse(response: ConfigResponse) {
        CoroutinesTask({
            writeCache(response)
        }).setOnError {
            Logger.d(TAG, "", it)
        }.execute()
    }

    override fun fetch(
        request: ConfigRequest,
        onResponse: (ConfigResponse) -> Unit,
        onError: ((Throwable?) -> Unit)?
    ) {
        try {
            CoroutinesTask({
                readCache(request.bssCode)
            }).setOnResponse {
                // readCache returns null whenever it caught an IOException. That includes a
                // missing file, because FileNotFoundException is an IOException, so a first run
                // with no cache reports an error here.
                if (it == null) {
                    onError?.invoke(Exception("cache is null"))
                } else {
                    onResponse.invoke(it)
                }
            }.setOnError {
                onError?.invoke(it)
            }.execute()
        } catch (e: Exception) {
            // This only catches exceptions raised while the task is built or started; failures
            // inside the task arrive through setOnError instead.
            onError?.invoke(e)
        }
    }

    private fun cacheFile(bssCode: String): File {
        // The !! throws if RuntimeInfo has no app context yet. The folder is created on demand, so
        // callers never need to prepare it.
        val baseDir =
            File(StorageUtils.getAppDir(RuntimeInfo.getAppContext()!!), "config")
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        val fileName = String.format(FILE_NAME_FORMAT, bssCode)
        return File(baseDir, fileName)
    }

    private fun readCache(bssCode: String): ConfigResponse? {
        var config: ConfigResponse? = null
        var fis: FileInputStream? = null
        try {
            val file = cacheFile(bssCode)
            fis = FileInputStream(file)
            val ois = ObjectInputStream(fis)
            // The stream holds exactly one object, the whole response written by writeCache.
            config = ois.readObject() as ConfigResponse
        } catch (e: IOException) {
            Logger.debug("config", "readCache error $e")
        } finally {
            fis?.close()
        }
        return config
    }

    private fun writeCache(response: ConfigResponse) {
        val file = cacheFile(response.bssCode)
        var out: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            // Opening a FileOutputStream truncates any existing file, so each write replaces the
            // whole cached response.
            out = FileOutputStream(file)
            oos = ObjectOutputStream(out)
            oos!!.writeObject(response)
        } catch (e: FileNotFoundException) {
            Logger.debug("config", "saveCache error $e")
        } finally {
            out?.close()
            oos?.close()
        }
    }
}
