/*
 * Converts Venus model beans to and from database records, builds the paths for each model's zip
 * and unpacked files, checks whether a zip or an unpacked version is present and complete, and
 * sends load and config-update results to statistics. Unpacked files go under the resource root in
 * filesDir, then type, then version. Zips go under the zip directory, then type, then md5. Two
 * boolean flags in SharedPrefs gate the two config-update reports. registerConfigCallbacks lets
 * remote config write those flags. Until a value has been stored, both flags read false, so
 * reportUpdateConfigFail and reportUpdateConfigSuccess send nothing.
 */
package com.dralavo.venus

import android.content.Context
import com.app.utils.DeviceUtils2
import com.google.gson.reflect.TypeToken
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.log.GourdLog
import app.log.Logger
import com.dralavo.venus.bean.VenusModelBean
import com.dralavo.venus.db.VenusModelRecord
import tv.athena.util.NetworkUtils
import app.stats.StatisticsReporter2
import app.json.JsonUtils
import tv.athena.util.RuntimeInfo
import java.io.File

object ReportConfigHelper {

    /**
     * Each callback stores its key's remote boolean on the first change notification and then
     * unregisters itself, so only that first change per registration reaches SharedPrefs.
     */
    fun registerConfigCallbacks() {
        RemoteConfigCenter.addListener("reportVenusUpdateConfig", ReportVenusUpdateConfigCallback())
        RemoteConfigCenter.addListener("reportUpdateConfigFail", ReportUpdateConfigFailCallback())
    }

    @JvmStatic
    fun toVenusModelRecord(venusModelBean: VenusModelBean): VenusModelRecord {
        // The file list is stored in the record as a JSON string. toVenusModelBean parses it back
        // with a List<String> type token.
        val fileListStr: String = JsonUtils.toJson(venusModelBean.fileList)
        // Arguments are positional, and the record and bean constructors take them in different
        // orders. The record takes type, zipUrl, md5, version, files. The bean takes files, md5,
        // version, zipUrl, type. Changing either constructor's parameter order must be mirrored in
        // both converters.
        val VenusModelRecord: VenusModelRecord = VenusModelRecord(
            venusModelBean.type,
            venusModelBean.zipUrl,
            venusModelBean.md5,
            venusModelBean.version,
            fileListStr
        )

        return VenusModelRecord
    }

    @JvmStatic
    fun toVenusModelBean(venusModelRecord: VenusModelRecord): VenusModelBean {
        // A null column is replaced with an empty JSON array, which parses to an empty file list.
        val filesStr: String = venusModelRecord.fileList ?: "[]"
        // The anonymous TypeToken subclass keeps the generic List<String> type at runtime for the
        // parser.
        val listStrType = object : TypeToken<List<String>>() {}.type
        val fileList: List<String> = JsonUtils.fromJsonType(filesStr, listStrType) as List<String>
        return VenusModelBean(
            fileList,
            venusModelRecord.md5,
            venusModelRecord.version,
            venusModelRecord.zipUrl,
            venusModelRecord.type
        )
    }

    @JvmStatic
    fun getVenusVersionDir(context: Context, venusModelBean: VenusModelBean): String {
        // For type "vn2Hair" and version "1.0" this gives <filesDir>/venusResource/vn2Hair/1.0.
        // Only the root is created as a side effect; the type and version directories are not made
        // here.
        return getVenusResourceRoot(context).toString() + File.separator + venusModelBean.type + File.separator + venusModelBean.version
    }

    @JvmStatic
    fun getNameFromDirPath(venusFileDir: String): String {
        val lastIndex = venusFileDir.lastIndexOf(File.separator)
        if (lastIndex != -1) {
            return venusFileDir.substring(lastIndex + 1)
        } else {
            return venusFileDir
        }
    }

    @JvmStatic
    fun getVenusZipPath(context: Context, venusModelBean: VenusModelBean): String {
        // Zips are keyed by md5 rather than version, so an entry whose content is unchanged reuses
        // the same file.
        return getExternalZipDir(context).toString() + File.separator + venusModelBean.type + File.separator + venusModelBean.md5
    }

    @JvmStatic
    fun getVenusResourceRoot(context: Context): String {
        val venusRes = File(context.filesDir.toString() + File.separator + "venusResource")

        // The result of mkdirs is not checked, so the path is returned either way.
        if (!venusRes.exists()) {
            venusRes.mkdirs()
        }

        return venusRes.toString()
    }

    @JvmStatic
    fun getExternalZipDir(context: Context): String {
        // getExternalFilesDir returns null when shared storage is unavailable; zips then go to a
        // "venusZip" directory under filesDir.
        val baseDir = context.getExternalFilesDir("venusZip") ?: File(context.filesDir, "venusZip")
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        return baseDir.toString()
    }

    @JvmStatic
    fun getZipFileName(zipFilePath: String): String {
        val lastIndex: Int = zipFilePath.lastIndexOf(File.separator)
        if (lastIndex != -1) {
            return zipFilePath.substring(lastIndex + 1)
        } else {
            return zipFilePath
        }
    }

    @JvmStatic
    fun isZipDownloaded(context: Context, venusModelBean: VenusModelBean): Boolean {
        // Only existence is checked here; the file's size and checksum are not.
        val zipPath: String = getVenusZipPath(context, venusModelBean)
        val zipFile: File = File(zipPath)
        return zipFile.exists()
    }

    @JvmStatic
    fun isResourceComplete(context: Context, venusModelBean: VenusModelBean): Boolean {
        // Complete means three things: the version directory exists, it holds exactly as many
        // entries as fileList, and every listed name exists in it. Take fileList ["a","b"] and a
        // directory holding a, b and c: the check fails on the count even though both listed files
        // are present.
        val versionDir: String = getVenusVersionDir(context, venusModelBean)
        if (!File(versionDir).exists()) {
            return false
        }

        if (File(versionDir).listFiles().size != venusModelBean.fileList.size) {
            Logger.e("VenusResourceServiceImpl", "压缩包的文件个数和配置的维纳斯fileList文件个数不一致")
            return false
        }

        for (fileName in venusModelBean.fileList) {
            val filePath: String = versionDir + File.separator + fileName
            val file: File = File(filePath)
            if (!file.exists()) {
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun reportLoadVenusResourceFail(spendTime: Long, venusType: String, venusVersion: String, resultMsg: String?) {
        val map = HashMap<String, String>()
        map["venusType"] = venusType
        map["venusVersion"] = venusVersion
        val deviceNetWork: String = NetworkUtils.getNetworkTypeName(RuntimeInfo.sAppContext)
        map["device_network"] = deviceNetWork
        val model: String = DeviceUtils2.getDeviceModel()
        map["device_model"] = model
        // spendTime is divided by 1000 as a float, so 1500 is sent as "1.5". A null resultMsg is
        // sent as the text "null". Neither load report is gated by a flag.
        map["spend_time"] = (spendTime / 1000f).toString()
        map["result_msg"] = resultMsg ?: "null"
        StatisticsReporter2.getInstance().onEventWithParams("LoadVenusResourceFail", "content", map)
    }

    @JvmStatic
    fun reportLoadVenusResourceSuccess(spendTime: Long, venusType: String, venusVersion: String) {
        val map = HashMap<String, String>()
        map["venusType"] = venusType
        map["venusVersion"] = venusVersion
        val deviceNetWork: String = NetworkUtils.getNetworkTypeName(RuntimeInfo.sAppContext)
        map["device_network"] = deviceNetWork
        val model: String = DeviceUtils2.getDeviceModel()
        map["device_model"] = model
        map["spend_time"] = (spendTime / 1000f).toString()
        StatisticsReporter2.getInstance().onEventWithParams("LoadVenusResourceSuccess", "content", map)
    }

    fun setReportConfigFail(enabled: Boolean) {
        SharedPrefs.putBoolean("report_config_fail", enabled)
    }

    fun setReportUpdateConfig(enabled: Boolean) {
        SharedPrefs.putBoolean("report_update_config", enabled)
    }

    /**
     * Both flags read false until a value has been written.
     */
    fun isReportConfigFailEnabled(): Boolean {
        return SharedPrefs.getBoolean("report_config_fail", false)
    }

    fun isReportUpdateConfigEnabled(): Boolean {
        return SharedPrefs.getBoolean("report_update_config", false)
    }

    @JvmStatic
    fun reportUpdateConfigFail(spendTime: Long, venusResVersion: String, resultMsg: String?) {
        // Nothing is sent when the stored flag is off or no network is available. The network type
        // is read before the availability check.
        if (ReportConfigHelper.isReportConfigFailEnabled()) {
            val map = HashMap<String, String>()
            val netType = NetworkUtils.getNetworkTypeName(RuntimeInfo.sAppContext)
            if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.sAppContext)) {
                return
            }
            map["device_network"] = netType
            map["venusResVersion"] = venusResVersion
            val model: String = DeviceUtils2.getDeviceModel()
            map["device_model"] = model
            map["spend_time"] = (spendTime / 1000f).toString()
            map["result_msg"] = resultMsg ?: "null"
            StatisticsReporter2.getInstance().onEventWithParams("UpdateConfigFail", "content", map)
        }
    }

    @JvmStatic
    fun reportUpdateConfigSuccess(spendTime: Long, venusResVersion: String) {
        // Unlike the failure report, this sends without checking network availability.
        if (ReportConfigHelper.isReportUpdateConfigEnabled()) {
            GourdLog.i("reportUpdateConfigSuccess done")
            val map = HashMap<String, String>()
            val deviceNetWork: String = NetworkUtils.getNetworkTypeName(RuntimeInfo.sAppContext)
            map["device_network"] = deviceNetWork
            map["venusResVersion"] = venusResVersion
            val model: String = DeviceUtils2.getDeviceModel()
            map["device_model"] = model
            map["spend_time"] = (spendTime / 1000f).toString()
            StatisticsReporter2.getInstance().onEventWithParams("UpdateConfigSuccess", "content", map)
        }
    }

    /**
     * Every listed type maps to "1.0". The map is mutable and shared through the singleton object.
     */
    val venusVersions: HashMap<String, String> = hashMapOf(
        "vn2Hair" to "1.0",
        "vn2Sky" to "1.0",
        "vn2Portrait" to "1.0",
        "vn2Head" to "1.0",
        "vn2Animal" to "1.0",
        "vn2Clothes" to "1.0",
        "vn2Comic" to "1.0",
        "vn2Cartoon" to "1.0",
        "vn2Face" to "1.0",
        "venus" to "1.0"
    )
}
