/*
 * Retrofit-style declaration of two calls to the same base-URL mapping and path. One sends a plain
 * string map; the other sends a content-type value together with one prebuilt string body.
 */
package app.config.remote

import melreno.ApiCall
import melreno.FieldKey
import melreno.ParamMarker
import melreno.ParamTag
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IRequest

interface ConfigApi {

    @ApiCall(baseUrlMapping = "AppConfig_EnvHost_Key", url = "/configs/mob")
    fun fetchConfigByParams(@ParamTag data: Map<String, String?>): IRequest<ConfigResponse>

    // 如需要使用json方式，则另外写个接口，用互斥型参数，如：
    @ApiCall(baseUrlMapping = "AppConfig_EnvHost_Key", url = "/configs/mob")
    fun fetchConfigWithInfo(@FieldKey(key = "Content-Type") contentType:String, @ParamMarker expendInfo:String): IRequest<ConfigResponse>
}
