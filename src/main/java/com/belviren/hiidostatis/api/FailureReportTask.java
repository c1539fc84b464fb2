package com.belviren.hiidostatis.api;

import com.belviren.hiidostatis.inner.util.log.Logger;

/**
 * Task for reporting failure events.
 *
 * Nothing is reported while the SDK has no context yet.
 */
class FailureReportTask implements Runnable {
    public SdkCore sdkCore;
    
    public long timestamp;
    public String eventId;
    public String eventParam;
    public String errorMessage;
    public String stackTrace;
    public String pageName;

    @Override
    public void run() {
        if(SdkCore.getContext(sdkCore) == null){
            Logger.error(this,"Input context is null,sdk is not init?");
            return;
        }
        SdkCore.getReporter().reportFailure(timestamp, eventId, eventParam, errorMessage, stackTrace, pageName);
    }
}
