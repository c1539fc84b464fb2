/*
 * Holds the settings for a resize run (CPU mode value, quality and output image type), assembled
 * through a builder with chaining setters. The builder defaults to threadMax 1, quality 1 and
 * output type 4L (JPG).
 */
package com.bi.minivideo.main.camera.localvideo.resize

import androidx.annotation.IntDef
import androidx.annotation.LongDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class MediaResizeConfig(
    @ResizeMode val executorCpuCores: Int,
    @ResizeQuality val resizeQuality:Long,
    @ImageType val outputImageType:Long) {
    companion object {
        const val RESIZE_MODE_MULTI_CPU = 0 //resize executor use multi cpu
        const val RESIZE_MODE_SINGLE_CPU = 1 //resize executor just use single cpu
        const val IMAGE_TYPE_JPG = 4L // the builder's default output
        const val IMAGE_TYPE_PNG = 5L // what the local media screen asks for its PNG output
    }

    // resize mode annotation
    @IntDef(RESIZE_MODE_MULTI_CPU, RESIZE_MODE_SINGLE_CPU)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResizeMode

    // media type annotations
    @LongDef(IMAGE_TYPE_JPG, IMAGE_TYPE_PNG)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ImageType

    /**
     * As a data class, the builder gets equals and copy over its private fields, and the setters
     * change this same instance.
     */
    data class MediaResizeConfigBuilder(private var threadMax: Int = 1,@ResizeQuality private var resizeQuality:Long = 1L,private var outputImageType :Long = 4L) {


        fun setResizeQuality(@ResizeQuality quality: Long): MediaResizeConfigBuilder {
            this.resizeQuality = quality
            return this
        }

        fun setOutputImageType(@ImageType outputImageType: Long):MediaResizeConfigBuilder{
            this.outputImageType = outputImageType
            return this
        }

        fun setThreadMax(threadMax: Int):MediaResizeConfigBuilder{
            this.threadMax = threadMax
            return this
        }

        /**
         * threadMax goes straight into executorCpuCores. The IntDef and LongDef annotations have
         * SOURCE retention, so they act only as lint hints and any Int or Long passes at runtime.
         */
        fun build():MediaResizeConfig{
            return MediaResizeConfig(threadMax,resizeQuality,outputImageType)
        }
    }
}
