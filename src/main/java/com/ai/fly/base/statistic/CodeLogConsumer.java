/*
 * Rx success callback that logs each reported integer code after a "code:::" prefix.
 */
package com.ai.fly.base.statistic;

import com.dralavo.log.GourdLog;

import io.reactivex.functions.Consumer;

class CodeLogConsumer implements Consumer<Integer> {
    @Override
    public void accept(Integer integer) throws Exception {
        GourdLog.log("code:::" + integer);
    }
}
