/*
 * Loads Lottie compositions off the main thread and applies them to this view once ready. Both
 * setAnimation overrides wrap synchronous stream parsing in an Observable and pass it to
 * submitLoad. submitLoad subscribes on the io scheduler, unwraps the LottieResult, retries once on
 * failure and sets the composition on the main thread. Only one load is tracked at a time: each
 * new submission disposes the previous subscription, so an older request no longer delivers its
 * result.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.bi.basesdk.util.FileUtils2
import app.log.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * [SafetyLottieView] provides an asynchronous, safe interface for [LottieAnimationView]
 */
class SafetyLottieView : LottieAnimationView {

    /**
     * Subscription of the load in progress; it is replaced on every submitLoad call.
     */
    private var disposable: Disposable? = null

    companion object {
        const val TAG = "SafetyLottieView"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    

    fun submitLoad(obs: Observable<LottieResult<LottieComposition>>) {
        disposable?.dispose()
        // Loading runs on the Schedulers.io() scheduler; only the composition assignment goes back
        // to the main thread.
        disposable = obs.subscribeOn(Schedulers.io())
                .map {
                    // A LottieResult carries either an exception or a value; rethrowing turns a
                    // parse failure into an onError, so the retry and the failure logger both see
                    // it.
                    val throwable = it.exception
                    if (throwable != null) {
                        throw throwable
                    }
                    it.value!!
                }
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1)
                .subscribe({
                    // Runs on the main thread because of observeOn, which setComposition needs
                    // since it touches the view.
                    this@SafetyLottieView.setComposition(it)
                    Logger.i(TAG, "Load Animation Success!")
                }, {
                    // Reached only after the single retry has also failed, so the chain has run
                    // twice; the view keeps whatever composition it had.
                    Logger.d(TAG, "Load Animation Failed!", it)
                }, this@SafetyLottieView::onComplete, {
                    Logger.i(TAG, "Load Animation Disposable! $it")
                })
    }


    override fun setAnimation(assetName: String) {
        submitLoad(Observable.just(assetName).map {
            Logger.i(TAG, "Load Animation Begin! $assetName")
            var stream : InputStream = context.assets.open(assetName)
            // The .zip suffix is matched case-insensitively, so "Anim.ZIP" is read as a zip
            // archive; any other name is parsed as JSON.
            if (assetName.endsWith(".zip", true)) {
                stream = ZipInputStream(stream)
            }

            // Cache keys use a key_asset_ prefix plus the asset name, which keeps them apart from
            // the key_raw_ keys built for raw resources.
            val result = if (stream is ZipInputStream) LottieCompositionFactory.fromZipStreamSync(stream, "key_asset_$assetName")
                    else LottieCompositionFactory.fromJsonInputStreamSync(stream, "key_asset_$assetName")
            FileUtils2.closeQuietly(stream)
            return@map result
        })
    }


    override fun setAnimation(@RawRes rawRes: Int) {
        submitLoad(Observable.just(rawRes).map<LottieResult<LottieComposition>> {
            // Raw resources are always parsed as JSON; there is no zip detection on this path.
            val stream = context.resources.openRawResource(rawRes)
            val result = LottieCompositionFactory.fromJsonInputStreamSync(stream, "key_raw_$rawRes")
            FileUtils2.closeQuietly(stream)
            return@map result
        })
    }

    private fun onComplete() {
        // Nothing to do when loading completes.
    }
}
