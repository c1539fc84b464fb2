package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistic data container, this class can handle all the statistic data object base on StatisticDataModelBase,
 * the derived class should add data object to the container in order to report.
 * This class supplies some interfaces for convenience.
 */
public class StatisticNewDataContainer extends BaseStatisticDataContainer {

    private static final String TAG = "StatisticNewDataContainer";

    /**
     * Add statistic data to the container.
     */
    @Override
    public void addData(StatisticDataModelBase data) {
        if (data == null) return;
        dataList.add(data);
    }

    /**
     * Clear all the data saved in container. Attention:
     * this operation will clear the element in the list,
     * but the status of data object won't be cleared.
     */
    @Override
    public void clear() {
        dataList.clear();
    }

    /**
     * Get fetched data in container as json string.
     */
    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty userProperty) {
        if (reportContext == null || FP.empty(dataList)) {
            return null;
        }
        try {
            Gson gson = mGsonBuilder.create();
            JsonObject jsonObj = new JsonObject();

            List<StatisticDataModelBase> insertList = new ArrayList<StatisticDataModelBase>();

            for (StatisticDataModelBase base : dataList) {
                if (!base.isReporting) {
                    base.reportContext = reportContext;
                    base.isReporting = true;
                    insertList.add(base);
                }
            }


            if (insertList.size() > 0) {
                JsonArray jsonArray = gson.toJsonTree(insertList).getAsJsonArray();
                // Models are sent as one array under this key, not grouped by action name as in
                // StatisticDataContainer.
                jsonObj.add("playload", jsonArray);
            }

            // An empty object here means every model was already claimed by an earlier batch.
            if (gson.toJson(jsonObj).equals("{}")) {
                return null;
            }

            // Add common data information.
            jsonObj.addProperty("ns", "mobperf");
            jsonObj.addProperty("platform", "android");
            jsonObj.addProperty("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            jsonObj.addProperty("sid", GuidFactory.getInstance().getGuid());
            jsonObj.addProperty("sysversion", "Android" + Build.VERSION.RELEASE);
            // Wall-clock time of building the payload, not of the events themselves.
            jsonObj.addProperty("time", System.currentTimeMillis());
            jsonObj.addProperty("device", Build.MANUFACTURER + "_" + Build.MODEL);


            return gson.toJson(jsonObj);
        } catch (Exception e) {
            MLog.error(TAG, e);
            return null;
        }
    }

    /**
     * Resume all data objects' status if the reporting have failed.
     */
    @Override
    public void onReportFail(Object reportContext) {
        for (StatisticDataModelBase base : dataList) {
            if (base.reportContext == reportContext) {
                base.isReporting = false;
            }
        }
    }

    /**
     * Remove all data objects from the container if the reporting have succeeded.
     */
    @Override
    public void onReportSuc(Object reportContext) {
        for (StatisticDataModelBase base : dataList) {
            if (base.reportContext == reportContext) {
                // Safe on a CopyOnWriteArrayList because the for-each loop walks a snapshot; each
                // remove copies the array.
                dataList.remove(base);
            }
        }
    }

    /**
     * Submit statistic data to server and listen the HTTP request callback.
     */
    @Override
    public void submitRequest(final Object reportContext, String reportUrl, String jsonData) {
        DefaultRequestParam postParam = new DefaultRequestParam();
        // The parameter map stays empty because the JSON is sent as the raw body set below.
        StringPostRequest<String> stringPostRequest = new StringPostRequest<String>(reportUrl, postParam,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "rowan postData succeed! " + obj);
                        }
                        onReportSuc(reportContext);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        if (!MLog.isLogLevelAboveVerbose()) {
                            MLog.verbose(TAG, "rowan reportByHttp : onErrorResponse", error.toString());
                        }

                        onReportFail(reportContext);
                    }
                });
        stringPostRequest.setContentType("application/json");
        stringPostRequest.setString(jsonData);
        // 5000 ms timeout with one retry and no backoff multiplier, so a failure reaches
        // onReportFail after at most two tries.
        stringPostRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 0f));
        RequestManager.instance().submitRequest(stringPostRequest);
    }
}
