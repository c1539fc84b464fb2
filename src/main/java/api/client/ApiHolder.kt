/*
 * Holds an app-wide Context and ApiConfigCallback. init must run before any getter, because
 * reading an unset lateinit field throws UninitializedPropertyAccessException.
 */
package api.client

import android.content.Context
import retrofit2.Retrofit

object ApiHolder {

    private lateinit var mContext: Context
    private lateinit var mCallback: ApiConfigCallback

    fun init(context: Context, callback: ApiConfigCallback) {
        this.mContext = context
        this.mCallback = callback
    }

    fun getContext(): Context {
        return mContext
    }

    /**
     * Asks the callback again on every call, so nothing is cached here.
     */
    fun getParams(): RequestParams {
        return mCallback.getParams()
    }

    fun getRetrofit(): Retrofit {
        return mCallback.getRetrofit2()
    }
}
