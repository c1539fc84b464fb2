/*
 * Reports each finished request: inside a CoroutinesTask it derives a status code and a query-free
 * URL, logs them, then passes them with sCode and cost to HttpReporter.
 */
package tv.athena.http.report

import android.util.Log
import metrics.HttpReporter
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.util.taskexecutor.CoroutinesTask

class MetricsRespInterceptor : IResponseInterceptor {

    /**
     * Code sent with every report; it stays 0 unless a caller sets it.
     */
    var sCode = 0

    override fun onResponse(
        request: IRequest<*>,
        response: IResponse<*>?,
        cost: Long,
        e: Throwable?
    ) {
        CoroutinesTask {
            // A null response is reported with status "-1", and a null URL as "unKnow".
            val statusCode = response?.getStatusCode()?.toString() ?: "-1"

            // report the url without its query part
            var url = request.getUrl() ?: "unKnow"
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"))
            }

            Log.d(
                "HttpReport",
                "sCode : $sCode ," +
                        "url : $url" +
                        "---> " +
                        "statusCode : $statusCode  " +
                        "--->cost : $cost"
            )
            HttpReporter.report(sCode, url, cost, statusCode)
        }.execute()
    }
}
