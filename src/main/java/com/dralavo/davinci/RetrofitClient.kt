/*
 * Holds one shared Retrofit instance with a Gson converter, and its base URL is chosen once, on
 * first access, from the configured option's isDebug flag.
 */
package com.dralavo.davinci

import com.dralavo.davinci.editor.DavinciComponents
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    internal val retrofit: Retrofit

    init {
        retrofit = Retrofit.Builder().apply {
            // With no option configured yet, option is null and the non-debug host is used, and
            // later option changes never rebuild this client.
            val option = DavinciComponents.getOption()

            baseUrl(if (option?.isDebug == true) "https://test-api.example/" else "https://api.example/")

            addConverterFactory(GsonConverterFactory.create())

        }.build()
    }
}
