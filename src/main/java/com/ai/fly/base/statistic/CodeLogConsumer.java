package com.ai.fly.base.statistic;

import com.dralavo.log.GourdLog;

import callback.OnResult;

/**
 * Logs the result code of a report call with the "code:::" prefix.
 */
class CodeLogConsumer implements OnResult<Integer> {
    @Override
    public void accept(Integer integer) throws Exception {
        GourdLog.log("code:::" + integer);
    }
}
