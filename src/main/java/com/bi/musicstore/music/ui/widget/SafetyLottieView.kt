/*
 * Overrides LottieAnimationView's asset and raw-resource loading with synchronous parsing wrapped
 * in try/catch. A missing or malformed animation is printed as a stack trace and leaves the
 * current composition as it is, with no exception thrown. An asset whose name ends in .zip, in any
 * letter case, is read as a zip archive; other assets and all raw resources are parsed as JSON.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.RawRes

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

import app.log.Logger

import java.io.InputStream
import java.util.zip.ZipInputStream

class SafetyLottieView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LottieAnimationView(context, attributeSet, defStyleAttr){
    companion object{
        const val TAG = "SafetyLottieView"
    }



    override fun setAnimation(assetName: String) {
        try {
            Logger.i(
                TAG, "Load Animation Begin! $assetName")
            val ap = context.assets
            val inStream: InputStream = ap.open(assetName)

            var zipStream:ZipInputStream? = null
            if(assetName.endsWith(".zip", true)){
                zipStream = ZipInputStream(inStream)
            }

            // The cache keys have separate asset and raw prefixes, so an asset name and a raw
            // resource id never share a key.
            val resutlt = zipStream?.let { LottieCompositionFactory.fromZipStreamSync(it, "key_asset_$assetName") }
                ?: LottieCompositionFactory.fromJsonInputStreamSync(inStream, "key_asset_$assetName")
            try {
                (zipStream ?: inStream).close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A failed parse gives a null value, and then setComposition is skipped.
            if(resutlt.value != null){
                setComposition(resutlt.value!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setAnimation(@RawRes rawRes: Int) {
        try {
            val ap = context.resources;
            val inStream = ap.openRawResource(rawRes)
            val resutlt = LottieCompositionFactory.fromJsonInputStreamSync(inStream, "key_raw_$rawRes")
            try {
                inStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if(resutlt.value != null){
                setComposition(resutlt.value!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
