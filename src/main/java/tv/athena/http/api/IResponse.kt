/*
 * Response contract exposing the status code, header lookup by name and a nullable result.
 */
package tv.athena.http.api

/**
 * Description: 结果接口
 */
interface IResponse<T> {

    fun getStatusCode(): Int

    fun getHeader(name: String): String?

    companion object

    fun getResult(): T?
}
