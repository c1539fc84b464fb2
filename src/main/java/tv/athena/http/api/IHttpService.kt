/*
 * Main HTTP service contract: create returns an instance of the given interface type, and config
 * returns a chainable builder for timeouts and headers that apply turns back into the service.
 */
package tv.athena.http.api

import java.util.concurrent.TimeUnit

/**
 * Description: 主接口
 */
interface IHttpService {

    fun <T> create(clazz: Class<T>): T

    fun config(): IHttpConfig

    interface IHttpConfig {

        fun readTimeout(time: Long, unit: TimeUnit): IHttpConfig

        fun writeTimeout(time: Long, unit: TimeUnit): IHttpConfig

        fun connectTimeout(time: Long, unit: TimeUnit): IHttpConfig

        fun addHeader(name: String, value: String): IHttpConfig

        fun apply(): IHttpService

        companion object
    }

}
