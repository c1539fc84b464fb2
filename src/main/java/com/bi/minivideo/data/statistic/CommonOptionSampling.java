/*
 * Times one user operation and reports it as a statistic record. When the timer fires, onTimeout
 * stamps the network name, the current time and the elapsed cost from the parent timer.
 * sendToContainer then adds the login uid and queues a copy in the shared
 * StatisticNewDataContainer.
 */
package com.bi.minivideo.data.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.StatisticNewDataContainer;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import app.login.LoginStatus;

public class CommonOptionSampling extends DurationStatisticDataModel {

    /**
     * Gson writes these exposed fields under the short names shown, so eventTime is written as
     * eventtime.
     */
    @SerializedName("key")
    @Expose
    public String optionKey;
    @SerializedName("cost")
    @Expose
    public long cost;
    @SerializedName("eventtime")
    @Expose
    public long eventTime;
    @SerializedName("network")
    @Expose
    public String network;
    @SerializedName("uid")
    @Expose
    public long uid;



    public String getOptionKey() {
        return optionKey;
    }
    @Override
    public long onTimeout() {
        // A timer that is not running leaves every field untouched.
        if (!isRunning()) {
            return 0;
        }
        optionKey = getOptionKey();
        network = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        eventTime = System.currentTimeMillis();
        // Cost comes from the parent's onTimeout, but this method itself always returns 0.
        cost = super.onTimeout();
        return 0;
    }

    @Override
    public void sendToContainer() {
        try {
            uid = LoginStatus.getUid();
            MLog.info("Stub", getOptionKey() + " end timecost=" +  cost);
            // Only costs strictly between 0 and 30000 are queued, so 0 and 30000 are both dropped
            // after logging.
            if (0 < cost && cost < 30000){
                StatisticContainerManager.getInstance()
                .getOrCreateContainer(StatisticNewDataContainer.class)
                .addData(clone());
            }
        } catch (CloneNotSupportedException e) {
            // A failed clone is logged and nothing is queued.
            MLog.error("CostCommonOptionSampling", e);
        }
    }

    @Override
    public String toString() {
        return " key =" + optionKey + " uid =" + uid + " network =" + network + " cost =" + cost + " eventtime =" + eventTime;
    }

    @Override
    public String getActionName() {
        return "CommonOptionSampling";
    }


}
