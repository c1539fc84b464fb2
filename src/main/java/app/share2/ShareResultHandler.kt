package app.share2

import app.share3.ShareResponse
import app.log.Logger
import app.stats.StatisticsReporter2

object ShareResultHandler {
    /**
     * A null response is reported as failure code -110, and only non-null responses are logged.
     */
    fun onShareResult(response: ShareResponse?) {
        if (response != null) {
            if (response.isSuccess) {
                // Success and failure events share one prefix; the failure label carries the
                // response code.
                StatisticsReporter2.getInstance().onEvent("ShareTitokSuccess_")
            } else {
                StatisticsReporter2.getInstance().onEventWithLabel("ShareTitokFail_", "failCode:" + response.code)
            }
            Logger.info(
                "TiktokRspUtils",
                " code：" + response.code + " suberrorcode: " + response.subErrorCode + " msg：" + response.errorMsg
            )
        } else {
            StatisticsReporter2.getInstance().onEventWithLabel("ShareTitokFail_", "failCode:-110")
        }
    }
}
