/*
 * Lottie view that loads compositions through RxJava. Both setAnimation overloads build an
 * Observable that opens an asset or raw resource and parses it synchronously. loadAnimation runs
 * that work on the io scheduler, unwraps the result with LottieResultMapper, retries once on error
 * and applies the composition on the main thread. Only the latest load counts, because each call
 * disposes the previous subscription first.
 */
package com.obdelia.luluchatchannel.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Closeable
import java.util.zip.ZipInputStream

class SafetyLottieView : LottieAnimationView {
    /**
     * Subscription for the current load; replaced on every loadAnimation call.
     */
    private var disposable: Disposable? = null

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    ) {
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
        context, attributeSet, i
    )

    fun loadAnimation(observable: Observable<LottieResult<LottieComposition>>) {
        disposable?.dispose()
        // retry(1) resubscribes once, so the resource is opened and parsed a second time before
        // ErrorLogger sees the failure.
        disposable = observable.subscribeOn(Schedulers.io()).map(LottieResultMapper)
            .observeOn(AndroidSchedulers.mainThread()).retry(1).subscribe(Consumer {
                this@SafetyLottieView.setComposition(it)
                Log.i(TAG, "Load Animation Success!")
            }, ErrorLogger, EmptyAction, DisposableLogger)
    }

    override fun setAnimation(assetName: String) {
        val observeOn = Observable.just(assetName).map(object : Function<String, LottieResult<LottieComposition>>{
            override fun apply(it: String): LottieResult<LottieComposition> {
                Log.i(TAG, "Load Animation Begin! ${assetName}")
                // An exception here, such as a missing asset, becomes an error in loadAnimation's
                // stream, which retries once and then logs it.
                var inputStream = context.assets.open(assetName)
                // A name ending in .zip, in any letter case, is read as a zipped animation; any
                // other name is read as plain JSON.
                if (assetName.endsWith(".zip", true)) {
                    inputStream = ZipInputStream(inputStream)
                }
                // Cache keys get a prefix for their source, key_asset_ here and key_raw_ for raw
                // ids, so an asset and a raw resource never share a key.
                val fromInputStream = if (inputStream is ZipInputStream) LottieCompositionFactory.fromZipStreamSync(inputStream, "key_asset_${assetName}")
                    else LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_asset_${assetName}")
                safeClose(inputStream)
                return fromInputStream
            }

        })
        loadAnimation(observeOn)
    }

    override fun setAnimation(@RawRes rawRes: Int) {
        val observable = Observable.just(Integer.valueOf(rawRes)).map(object : Function<Int, LottieResult<LottieComposition>>{
            override fun apply(it: Int): LottieResult<LottieComposition> {
                // Raw resources are always parsed as JSON, never as zip.
                val openRawResource = context.resources.openRawResource(rawRes)
                val fromInputStream =
                    LottieCompositionFactory.fromJsonInputStreamSync(openRawResource, "key_raw_${rawRes}")
                safeClose(openRawResource)
                return fromInputStream
            }

        })
        loadAnimation(observable)
    }

    companion object {
        const val TAG = "SafetyLottieView"

        // Closes the stream, logging instead of propagating any failure
        fun safeClose(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: Exception) {
                    Log.e("FileUtil", "Empty Catch on safeClose", e)
                }
            }
        }
    }
}
