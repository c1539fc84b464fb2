/*
 * Holds the editor's list of cut-out segments and the selected one in LiveData, and turns a
 * picture into a saved mask or cut-out image. generateMask and generateHeadMask run on an IO
 * coroutine and report a status code through a new LiveData on each call; as a side effect they
 * set segmentItem.maskPath. exportSegment later reads that mask path, unless a mask bitmap is
 * passed in, and sets segmentPath. Files are named by the item's tag inside the cache directory,
 * so two items with the same tag overwrite each other's files.
 */
package com.dralavo.davinci.editor.segment

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralavo.davinci.editor.DavinciComponents
import com.dralavo.davinci.util.BitmapRecycler
import com.dralavo.davinci.util.BitmapUtils
import com.dralavo.davinci.util.DavinciCache
import com.dralavo.module.davincijni.DavinciNative
import model.SegmentItem
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SegmentViewModel(private val appContext: Application) : AndroidViewModel(appContext) {

    /**
     * addSegment and removeSegment change this ArrayList in place and then post it again, so
     * observers receive the same list object each time.
     */
    val segmentItemsLiveData: MutableLiveData<ArrayList<SegmentItem>> = MutableLiveData()

    val selectedSegmentLiveData: MutableLiveData<SegmentItem?> = MutableLiveData()

    var selectedSegment: SegmentItem? = null

    /**
     * 根据 bitmap 生成蒙版, 同时保存并生成文件
     * @param segmentItem: bitmap 的实体类
     * @return 对应的live data, 收到此结构时生成 segmentItem.maskPath 会被更新
     * 0 success / 1 no bitmap / 2 no mask / 3 saving failed
     */
    fun generateMask(segmentItem: SegmentItem): LiveData<Int> {
        val liveData = MutableLiveData<Int>()
        // The LiveData is returned at once. Its single status value arrives later, through
        // postValue from this background coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            // get bitmap
            System.gc()
            // 屏幕尺寸加载图片
            val bitmap = BitmapUtils.decodeScreenSized(appContext, Uri.fromFile(File(segmentItem.srcPath)))
                ?: run {
                    liveData.postValue(1)
                    return@launch
                }
            // get mask
            var tmpBmp = DavinciComponents.getSegment()?.apply(bitmap)
            // The decoded source is released right after segmentation, whether or not a mask came
            // back.
            BitmapRecycler.recycle(bitmap)
            if (tmpBmp == null) {
                liveData.postValue(2)
                return@launch
            }

            // niceMask and thresholdMask are called only for their effect on tmpBmp, so an
            // immutable result is copied into a mutable bitmap first.
            if (!tmpBmp.isMutable) {
                tmpBmp = tmpBmp.copy(tmpBmp.config, true)!!
            }
            DavinciNative.niceMask(tmpBmp, 60, 5, 5)

            BitmapUtils.thresholdMask(tmpBmp, 30, SegmentConfig.maskLevel)

            // save
            // 放到cache中
            try {
                val cacheDir = DavinciCache.getCacheDir(appContext)
                val cacheFile = File(cacheDir, segmentItem.tag + "_mask")

                // parentFile is the cache directory, and mkdirs creates it if it is missing. A
                // null parent skips this step, because null == false is not true.
                if (cacheFile.parentFile?.exists() == false) {
                    cacheFile.parentFile?.mkdirs()
                }
                FileOutputStream(cacheFile).use { out ->
                    tmpBmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                    // maskPath is set only after compress returns. If compress or close throws,
                    // the catch block resets it to null.
                    segmentItem.maskPath = cacheFile.absolutePath
                }
                BitmapRecycler.recycle(tmpBmp)
                liveData.postValue(0)
            } catch (e: Exception) {
                e.printStackTrace()
                segmentItem.maskPath = null
                liveData.postValue(3)
            }
        }
        return liveData
    }


    /**
     * 根据 bitmap 生成蒙版, 同时保存并生成文件
     * @param segmentItem: bitmap 的实体类
     * @return 对应的live data, 收到此结构时生成 segmentItem.maskPath 会被更新
     * 0 success / 1 no bitmap / 2 no mask / 3 saving failed
     * 针对头像
     */
    fun generateHeadMask(segmentItem: SegmentItem): LiveData<Int> {
        val liveData = MutableLiveData<Int>()
        viewModelScope.launch(Dispatchers.IO) {
            // get bitmap
            var headBitmap = BitmapUtils.decodeFile(appContext, segmentItem.srcPath)
            if (headBitmap == null) {
                liveData.postValue(1)
                return@launch
            }
            // The level goes straight into the segmenter here, whereas generateMask applies it
            // afterwards with thresholdMask. If there is no segmenter, mask is null and the status
            // is 2.
            var mask = DavinciComponents.getSegment()?.applyWithLevel(headBitmap, SegmentConfig.maskLevel)
            // the source is kept only when the filter handed it back as the result
            if (headBitmap != mask) {
                BitmapRecycler.recycle(headBitmap)
            }
            if (mask == null) {
                liveData.postValue(2)
                return@launch
            }

            // save
            // 放到cache中
            try {
                val cacheDir = DavinciCache.getCacheDir(appContext)
                val cacheFile = File(cacheDir, segmentItem.tag + "_mask")

                if (cacheFile.parentFile?.exists() == false) {
                    cacheFile.parentFile?.mkdirs()
                }

                FileOutputStream(cacheFile).use { out ->
                    mask.compress(Bitmap.CompressFormat.PNG, 100, out)
                    segmentItem.maskPath = cacheFile.absolutePath
                }

                BitmapRecycler.recycle(mask)
                liveData.postValue(0)
            } catch (e: Exception) {
                e.printStackTrace()
                segmentItem.maskPath = null
                liveData.postValue(3)
            }
        }
        return liveData
    }
    fun addSegment(item: SegmentItem) {
        // When there is no list yet, a new one is created. Duplicates are not checked, so adding
        // the same item twice stores two entries.
        val items = segmentItemsLiveData.value ?: arrayListOf()
        items.add(item)
        segmentItemsLiveData.postValue(items)
    }

    /**
     * 移除 segment, 刷新并广播
     */
    fun removeSegment(tag: String) {
        segmentItemsLiveData.value?.let {
            // Every item with this tag is removed. An unknown tag leaves the list unchanged, but
            // the list is still posted again and the selection moves to the last item, or to null
            // if the list is empty.
            it.removeAll { segItem ->
                segItem.tag == tag
            }
            selectedSegmentLiveData.postValue(it.lastOrNull())
            segmentItemsLiveData.postValue(it)
        }
    }

    fun updateSelectedSegment(segmentItem: SegmentItem?) {
        // The comparison uses SegmentItem's equals against the current value, so an equal
        // selection is not posted again. A postValue that is still pending does not show up in
        // value yet.
        if (segmentItem != selectedSegmentLiveData.value) {
            selectedSegmentLiveData.postValue(segmentItem)
        }
    }

    val currentSegment: SegmentItem?
        get() = selectedSegmentLiveData.value


    /**
     * Cuts the picture out with the mask as edited on screen (else the saved mask file) and saves
     * the cut-out as a PNG in the cache; item.segmentPath then points at it. Runs on the caller's
     * thread. 0 success / 1 segment image not cached / 2 no free space / 3 source image not cached
     */
    fun exportSegment(item: SegmentItem, raw: File, mask: Bitmap?): Int {
        val src = BitmapUtils.decodeScreenSized(appContext, Uri.fromFile(raw)) ?: return 3
        // A mask passed in by the caller is never recycled here. Only a mask decoded from maskPath
        // is released, which is why every exit checks mask == null.
        val maskBitmap = mask ?: BitmapUtils.decodeFile(appContext, item.maskPath)
        if (maskBitmap == null) {
            BitmapRecycler.recycle(src)
            return 1
        }
        val cacheDir = DavinciCache.getCacheDir(appContext)
        // The uncompressed source size is compared with the usable space. For example, a 1080x1920
        // ARGB_8888 source counts as 8,294,400 bytes.
        if (cacheDir.usableSpace < src.byteCount.toLong()) {
            BitmapRecycler.recycle(src)
            if (mask == null) BitmapRecycler.recycle(maskBitmap)
            return 2
        }
        val result = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        return try {
            val canvas = Canvas(result)
            canvas.drawBitmap(src, 0f, 0f, null)
            val maskPaint = Paint(Paint.FILTER_BITMAP_FLAG)
            // DST_IN keeps the source where the mask has alpha and scales it by that alpha. Mask
            // alpha 0 gives a transparent pixel, and alpha 128 roughly halves the pixel's opacity.
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            // The whole mask is scaled onto the source's bounds with bitmap filtering, so a mask
            // saved at another resolution still lines up with the source.
            canvas.drawBitmap(
                maskBitmap,
                Rect(0, 0, maskBitmap.width, maskBitmap.height),
                Rect(0, 0, src.width, src.height),
                maskPaint
            )
            val segmentFile = File(cacheDir, item.tag + "_segment.png")
            FileOutputStream(segmentFile).use { out ->
                result.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            item.segmentPath = segmentFile.absolutePath
            0
        } catch (e: Exception) {
            e.printStackTrace()
            item.segmentPath = null
            1
        } finally {
            BitmapRecycler.recycle(src)
            BitmapRecycler.recycle(result)
            if (mask == null) BitmapRecycler.recycle(maskBitmap)
        }
    }

}
