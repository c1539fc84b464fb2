/*
 * Turns a share response into statistics events. An error code of 0 counts as success, any other
 * code as a failure tagged with that code, and a null response as a failure with code -110.
 */
package app.share2

import app.share3.ShareResponse
import app.log.Logger
import app.stats.StatisticsReporter2
import tv.athena.util.RuntimeInfo

object ShareResultHandler {
    fun onShareResult(response: ShareResponse?) {
        if (response != null) {
            if (response.errorCode == 0) {
                StatisticsReporter2.getInstance().onEvent("ShareTitokSuccess_")
            } else {
                StatisticsReporter2.getInstance().onEventWithContext(RuntimeInfo.getAppContext(), "ShareTitokFail_", "failCode:" + response.errorCode)
            }
            // Any non-null response is logged, success or failure, with its sub error code and
            // message.
            Logger.info(
                "TiktokRspUtils",
                " code：" + response.errorCode + " suberrorcode: " + response.subErrorCode + " msg：" + response.errorMsg
            )
        } else {
            StatisticsReporter2.getInstance().onEventWithContext(RuntimeInfo.getAppContext(), "ShareTitokFail_", "failCode:-110")
        }
    }
}
