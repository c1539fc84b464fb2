/*
 * Builds one action report from a user id plus app, page and event strings and hands it to
 * StatisImpl.reportAct under the MBSDK_ACTION act; the owner and all fields must be set before run
 * is called.
 */
package com.belviren.hiidostatis.defs;

import com.belviren.hiidostatis.api.StatisContent;
import com.belviren.hiidostatis.defs.obj.Act;
import com.belviren.hiidostatis.inner.util.StringUtils;
import com.belviren.hiidostatis.inner.util.log.LogUtil;

class ActionReportTask implements Runnable {
    public long uid;
    public String appa;
    public String page;
    public String event;
    public StatisImpl owner;

    @Override
    public void run() {
        // Skips only when all three strings are empty; one non-empty value is enough, and the
        // others are put as they are.
        if (StringUtils.isEmpty(appa) && StringUtils.isEmpty(page) && StringUtils.isEmpty(event)) {
            LogUtil.warn(StatisImpl.class, "Input appa is null && page is null && event is null ");
            return;
        }
        StatisContent content = new StatisContent();
        content.putLong("uid", uid);
        content.put("appa", appa);
        content.put("page", page);
        content.put("even", event);

        StatisImpl.reportAct(owner, Act.MBSDK_ACTION, content, true, true, false);
    }
}
