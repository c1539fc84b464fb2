/*
 * Connects the remote fetcher to the ConfigSource contract. fetch enqueues the request and routes
 * the result to the two lambdas, while sendResponse always throws a RuntimeException.
 */
package tv.athena.config.manager.data

import app.config.remote.ConfigFetcher
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class ConfigRemoteSource : ConfigSource {
    override fun sendResponse(response: ConfigResponse) {
        throw RuntimeException("Not Support operation")
    }

    override fun fetch(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?) {
        ConfigFetcher.fetchConfig(request).enqueue(ConfigCallback(onError, onResponse))
    }

    class ConfigCallback(private val onError: ((Throwable?) -> Unit)?, private val onResponse: (ConfigResponse) -> Unit) :
        ICallback<ConfigResponse> {
        override fun onResponse(response: IResponse<ConfigResponse>) {
            val data = response.getResult()
            // A call that succeeds with a null result goes to onError as a new Exception, so
            // onResponse only gets non-null data. If onError is null, the outcome is dropped
            // silently.
            if (data == null) {
                onError?.invoke(Exception("ConfigResponse is null"))
            } else {
                onResponse.invoke(data)
            }
        }

        override fun onFailure(request: IRequest<ConfigResponse>, e: Throwable?) {
            onError?.invoke(e)
        }
    }
}
