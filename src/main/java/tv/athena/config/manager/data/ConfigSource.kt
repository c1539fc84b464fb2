/*
 * Contract for a config source: fetch answers through callbacks, and sendResponse pushes a
 * response.
 */
package tv.athena.config.manager.data

interface ConfigSource {

    fun fetch(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?)

    fun sendResponse(response: ConfigResponse)

    companion object {
    }
}
