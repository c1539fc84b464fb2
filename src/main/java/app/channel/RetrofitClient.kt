package app.channel

import android.os.Handler
import android.os.Looper
import app.channel2.ChannelConfigProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Debug mode is read only once, when this top-level value is first used; changing the option later
 * keeps the old base URL.
 */
val defaultRetrofit: Retrofit = Retrofit.Builder().let { builder ->
    OkHttpClient.Builder().let{
        // Applies the same 15-second value to three client timeouts.
        it.connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build()
    }.also { client ->
        builder.baseUrl(if (ChannelConfigProvider.getChannelOption()?.isDebug == true) "https://test-api.channel.example/" else "https://api.channel.example/")
        builder.client(client)
        // Gson turns response bodies into ChResult objects.
        builder.addConverterFactory(GsonConverterFactory.create())
        // The callbacks set LiveData values: they run on the main thread (Retrofit picks that by itself
        // only where it sees the VM's name as Android's).
        val mainHandler = Handler(Looper.getMainLooper())
        builder.callbackExecutor { mainHandler.post(it) }
    }
    builder.build()
}
