/*
 * Drives a local video edit screen: it downloads the edit resources and publishes start, progress,
 * result, error and cancellation through statusLiveData. It also tracks whether a share-unlock
 * step is still pending and sends timing and outcome reports. Reports go through the lazily
 * fetched MaterialEditService via newCall, and their failures are only printed. The unlock state
 * is read and written on IO threads through SharedPrefs, under a key built from the material's
 * biId. So parseLock should run before needUnlock or canShareToWhatsApp is read, and unlockShare
 * clears the pending state.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.ai.fly.biz.material.MaterialDownloadCallback
import com.ai.fly.biz.material.edit.localvideoedit.MaterialResourceHelper
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.material.edit.MaterialEditService
import com.bi.basesdk.pojo.MaterialItem
import com.app.utils.DeviceUtils2
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.SharedPrefs
import app.log.Logger
import com.dralavo.storage.downloader.RequestResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis

class MaterialLocalVideoEditViewModel(application: Application) : BaseAndroidViewModel(application) {
    private val tag = "MaterialLocalVideoEdit"
    /**
     * Handle of the running resource download, kept so cancelExport can stop it; each
     * downloadResource call that passes its guard replaces it.
     */
    private var downloadCall: Cancelable? = null

    val statusLiveData = MutableLiveData<ResultState>()

    @JvmField
    var needUnlock = false

    /**
     * Fetched on first use; the non-null assertion throws if Axis returns no MaterialEditService.
     */
    val service: MaterialEditService by lazy {
        Axis.getService(MaterialEditService::class.java)!!
    }

    fun reportMakeMaterialStart(materialId: String) {
        // The second argument is a status code: 0 here marks the start, while
        // reportMakeMaterialLog sends 1 for success and 2 for failure.
        newCall(service.reportMakeMaterialLog(materialId, 0)
        ) { result ->
            result?.error?.printStackTrace()
        }
    }

    fun reportMakeMaterialLog(materialId: String, success: Boolean) {
        newCall(service.reportMakeMaterialLog(materialId, if (success) 1 else 2)) { result ->
            result?.error?.printStackTrace()
        }
    }

    fun reportExportDetail(materialId: String,
                                    spendTime: Int) {
        // The last argument 1 marks export detail, and reportMaterialMakeDetail sends 0.
        newCall(service.reportMaterialMakeDetail(materialId, spendTime, 1)
        ) { result ->
            result?.error?.printStackTrace()

            Logger.info(tag, "reportCancelExport ${result?.value?.toString()}")
        }
    }

    fun reportMaterialMakeDetail(materialId: String,
                                          spendTime: Int) {
        newCall(service.reportMaterialMakeDetail(materialId, spendTime, 0)
        ) { result ->
            result?.error?.printStackTrace()

            Logger.info(tag, "reportMaterialMakeDetail ${result?.value?.toString()}")
        }
    }

    fun reportSourceDownload(bi_id: String, spendTime: Int, result: Int, resourceId: Long, url: String, errMsg: String?) {
        newCall(service.reportSourceDownload(bi_id, spendTime, result, resourceId, url, errMsg)
        ) { result ->
            result?.error?.printStackTrace()

            Logger.info(tag, "reportSourceDownload ${result?.value?.toString()}")
        }
    }

    fun reportExportSpendTime(start: Long, materialId: String?, sdkEngine: Int) {
        // A null id skips the statistics event and both service reports.
        if (null == materialId) return

        var now = SystemClock.elapsedRealtime()
        var spendTime = now - start

        val params = HashMap<String, String>()
        params["material_id"] = materialId
        params["device_model"] = DeviceUtils2.getDeviceModel()
        // Elapsed milliseconds are truncated to whole seconds: start 10000 and now 12500 give 2500
        // ms, reported as 2, and the same value goes to reportMaterialMakeDetail.
        params["spend_time"] = (spendTime / 1000).toString()
        params["sdkEngine"] = sdkEngine.toString()

        StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoExportSpendTime", "content", params)

        reportMakeMaterialLog(materialId, true)
        reportMaterialMakeDetail(materialId, (spendTime / 1000).toInt())
    }


    fun cancelExport() {
        // CANCELLED is posted before the cancel call, so observers see it even when downloadCall
        // is null.
        statusLiveData.value = ResultState.CANCELLED
        downloadCall?.cancel()
    }

    fun unlockShare(materialItem: MaterialItem) {
        // Clears the pending unlock and stores the per-material flag on an IO thread;
        // onErrorReturn swallows any failure, so the caller never sees an error.
        Observable.fromCallable<Unit> {
            needUnlock = false
            SharedPrefs.putBoolean("material_share_unlock3_${materialItem.biId}", true)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .onErrorReturn { }
                .subscribe()
    }

    val canShareToWhatsApp: Boolean
        get() {
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = getApplication<Application>().packageManager.getPackageInfo("com.whatsapp", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            if (packageInfo == null) {
                return false
            }
            return needUnlock
        }


    fun parseLock(materialItem: MaterialItem) {
        Observable.fromCallable<Unit> {
            updateUnlockState(materialItem)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .onErrorReturn { }
                .subscribe()
    }

    private fun updateUnlockState(materialItem: MaterialItem) {
        // Only materials with biRequired 2 change needUnlock: it becomes true until unlockShare
        // has stored the flag for this biId, and other values leave it as it was.
        if (materialItem.biRequired == 2) {
            needUnlock = !SharedPrefs.getBoolean("material_share_unlock3_${materialItem.biId}", false)
        }
    }

    fun calculateResourceHash(): Long {
        var hashcode: Long = 0
        val resDir = AppCacheFileUtil.getDirFileByName("localVideoEdit")
        if (resDir != null && resDir.exists() && !resDir.isFile) {
            val listFiles = resDir.listFiles()
            if (listFiles != null && listFiles.isNotEmpty()) {
                for (f in listFiles) {
                    // Each file adds its name hash bitwise-ANDed with its length truncated to Int;
                    // for example, hash 13 and length 6 give 4. The method returns 0 when the
                    // directory is missing, is a file or is empty.
                    hashcode += ((f.name.hashCode() and (f.length().toInt())).toLong())
                }
                Logger.info(tag, "Resource %s HashCode: %d", resDir.name, hashcode)
            }
        }
        return hashcode
    }

    fun downloadResource(sdkEngine: Int, sdkType: Int, url: String?, path: String?, name: String?) {
        // Ignores the request while the current status is 1 or 3; this method posts status 3 at
        // start, so a second call during a download does nothing.
        if (statusLiveData.value != null && (statusLiveData.value?.status == 1 || statusLiveData.value?.status == 3)) {
            return
        }
        val start = SystemClock.elapsedRealtime()

        statusLiveData.value = ResultState(3, "", 0, sdkEngine, sdkType)

        downloadCall = newCall(MaterialResourceHelper.downloadResource(url, path, name,
                object : MaterialDownloadCallback<RequestResult<*>> {
                    override fun onLoading(call: Any?, progressInfo: RequestResult<*>?) {
                        // Progress is posted as a fraction: progress 50 of total 200 gives 0.25.
                        if (null != progressInfo) {
                            // 进度反馈
                            statusLiveData.value = ResultState.ofProgress(progressInfo.progress * 1f / progressInfo.total)
                        }
                    }
                })) { result ->
            val spendTime: Long = (SystemClock.elapsedRealtime() - start) / 1000
            // LAUNCH downloadRes job completion
            val error = result.error
            // Both outcomes carry the elapsed whole seconds plus the engine and type given at
            // start, so observers can read them with the result.
            if (error != null) {
                statusLiveData.value = ResultState.ofThrowableWithData(error, spendTime, sdkEngine, sdkType)
            } else {
                statusLiveData.value = ResultState.ofMessageWithData("downloadResAndUnZip success", spendTime, sdkEngine, sdkType)
            }
        }
    }

    fun onSaveFailed(item: MaterialItem) {
        // Logs a failed make (code 2) before sending the save-failure event.
        reportMakeMaterialLog(item.biId, false)

        val params = HashMap<String, String>()
        params.put("material_id", item.biId)
        params.put("material_name", item.biName)
        params.put("from", "material_edit")
        params.put("sdkEngine", "${item.sdkEngine}")
        StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoSaveFailed", "", params)
    }
}
