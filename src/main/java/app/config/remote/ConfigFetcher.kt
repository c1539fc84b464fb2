/*
 * Chooses which ConfigApi call to make for a ConfigRequest, based on whether its extendInfo is
 * empty. Both paths build the same parameters from buildParams.
 */
package app.config.remote

import org.json.JSONObject
import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.util.StringUtils2

internal object ConfigFetcher {

    /**
     * 需要携带其他信息时使用json的方式请求，否则直接带参数请求
     */
   fun fetchConfig(request: ConfigRequest) : IRequest<ConfigResponse> {
       // With extendInfo present, every built parameter is copied into a JSON object and
       // extendInfo is nested as a parsed object. Text that is not a JSON object makes the
       // JSONObject constructor throw.
       return if (!StringUtils2.isEmpty(request.extendInfo)) {
           val json = JSONObject()
           val params = request.buildParams()
           params.forEach {
               json.put(it.key, it.value)
           }
           json.put("extendInfo", JSONObject(request.extendInfo))

           // The !! throws if Axis has no IHttpService registered.
           Axis.getService(IHttpService::class.java)!!.create(ConfigApi::class.java).fetchConfigWithInfo("application/json", json.toString())
       } else {
           Axis.getService(IHttpService::class.java)!!.create(ConfigApi::class.java).fetchConfigByParams(request.buildParams())
       }
   }
}
