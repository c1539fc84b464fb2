/*
 * Reports a single user id as an MBSDK_DO5 act, with all three reportAct flags set to true; no
 * common fields are filled here.
 */
package com.belviren.hiidostatis.defs;

import com.belviren.hiidostatis.api.StatisContent;
import com.belviren.hiidostatis.defs.obj.Act;

class UidReportTask implements Runnable {
    public long uid;
    public StatisImpl owner;

    @Override
    public void run() {
        StatisContent content = new StatisContent();
        content.putLong("uid", uid);
        StatisImpl.reportAct(owner, Act.MBSDK_DO5,
                content, true, true, true);
    }
}
