package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import tv.athena.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Statistic data container, this class can handle all the statistic data object base on StatisticDataModelBase,
 * the derived class should add data object to the container in order to report.
 * This class supplies some interfaces for convenience.
 */
public class StatisticDataContainer implements StatisticDataContainerInterface {

    private static final String TAG = "StatisticDataContainer";
    private static StatisticDataContainer mInstance;
    private final GsonBuilder mGsonBuilder;
    // Data set to store all the statistic data object.
    private Map<String, List<StatisticDataModelBase>> dataMap;

    private StatisticDataContainer() {
        mGsonBuilder = new GsonBuilder();
        mGsonBuilder.serializeNulls().excludeFieldsWithoutExposeAnnotation();
        dataMap = new ConcurrentHashMap<String, List<StatisticDataModelBase>>();
    }

    public static synchronized StatisticDataContainer instance() {
        if (mInstance == null) {
            mInstance = new StatisticDataContainer();
        }
        return mInstance;
    }

    /**
     * Add statistic data to the container.
     */
    @Override
    public synchronized void addData(StatisticDataModelBase data) {
        if (data == null || data.getActionName() == null) {
            return;
        }
        String key = data.getActionName();
        // Entries are keyed by action name; each list is a plain ArrayList, so adds and report
        // walks are synchronized on this container.
        if (!dataMap.containsKey(key)) {
            dataMap.put(key, new ArrayList<StatisticDataModelBase>());
        }
        if (dataMap.get(key) == null) {
            dataMap.put(key, new ArrayList<StatisticDataModelBase>());
        }
        dataMap.get(key).add(data);
    }

    /**
     * Clear all the data saved in container. Attention:
     * this operation will clear the element in ArrayList,
     * but the status of data object won't be cleared.
     */
    @Override
    public void clear() {
        dataMap.clear();
    }

    /**
     * Get fetched data in container as json string.
     */
    @Override
    public synchronized String getAsJson(Object reportContext, AbstractReportProperty userProperty) {
        if (reportContext == null || FP.empty(dataMap)) {
            return null;
        }
        try {
            Gson gson = mGsonBuilder.create();
            JsonObject jsonObj = new JsonObject();
            Iterator<Map.Entry<String, List<StatisticDataModelBase>>> iter = dataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<StatisticDataModelBase>> entry = iter.next();
                List<StatisticDataModelBase> insertList = new ArrayList<StatisticDataModelBase>();
                for (StatisticDataModelBase model : entry.getValue()) {
                    // Models already claimed by an earlier report are skipped, so one model is
                    // never in two batches at once.
                    if (!model.isReporting) {
                        // The reportContext identity ties each model to this batch, so the success
                        // and failure callbacks act only on it.
                        model.reportContext = reportContext;
                        model.isReporting = true; // Mark model reporting temporarily.
                        insertList.add(model);
                    }
                }
                if (insertList.size() > 0) {
                    JsonArray jsonArray = gson.toJsonTree(insertList).getAsJsonArray();
                    jsonObj.add(entry.getKey(), jsonArray);
                }
            }
            // If every model is already reporting, nothing is sent, and models stay unclaimed
            // because none were claimed.
            if (gson.toJson(jsonObj).equals("{}")) {
                return null;
            }

            // Add common data information.
            jsonObj.addProperty("app_ver", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            jsonObj.addProperty("platform", "android");
            jsonObj.addProperty("os_ver", "Android" + Build.VERSION.RELEASE);
            jsonObj.addProperty("hardware", Build.MANUFACTURER + "_" + Build.MODEL);
            jsonObj.addProperty("network", NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()));
            if (userProperty != null) {
                // The uid is left out when userProperty is null, but the batch is still returned
                // and its models stay marked as reporting.
                jsonObj.addProperty("uid", userProperty.getUid());
            } else {
                MLog.error(TAG, "statistic get json data error! can not get uid!");
            }

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, gson.toJson(jsonObj));
            }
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
    public synchronized void onReportFail(Object reportContext) {
        Iterator<Map.Entry<String, List<StatisticDataModelBase>>> iter = dataMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<StatisticDataModelBase>> entry = iter.next();
            for (StatisticDataModelBase model : entry.getValue()) {
                // Matches by reference, so the same context object passed to getAsJson must be
                // passed here.
                if (model.reportContext == reportContext) {
                    model.isReporting = false;
                }
            }
        }
    }

    /**
     * Remove all data objects from the container if the reporting have succeeded.
     */
    @Override
    public synchronized void onReportSuc(Object reportContext) {
        Iterator<Map.Entry<String, List<StatisticDataModelBase>>> iter = dataMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<StatisticDataModelBase>> entry = iter.next();
            Iterator<StatisticDataModelBase> modelIter = entry.getValue().iterator();
            while (modelIter.hasNext()) {
                if (modelIter.next().reportContext == reportContext) {
                    // Removes through the iterator so the ArrayList can be changed while it is
                    // walked.
                    modelIter.remove();
                }
            }
        }
    }

    /**
     * Submit statistic data to server and listen the HTTP request callback.
     */
    @Override
    public void submitRequest(final Object reportContext, String reportUrl, String jsonData) {
        DefaultRequestParam postParam = new DefaultRequestParam();
        // The batch JSON goes in one multipart form field named yy_mobile_stat.
        postParam.put("yy_mobile_stat", jsonData);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "postData, yy_mobile_stat : " + jsonData);
        }

        // Do the HTTP request.
        RequestManager.instance().submitMultipartPostRequest(
                reportUrl,
                postParam,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "postData succeed! " + obj);
                        }
                        // Success removes this batch and failure releases it for the next report,
                        // so each model ends in one of the two states.
                        onReportSuc(reportContext);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.error(TAG, "postData failed! " + error.toString());
                        onReportFail(reportContext);
                    }
                }
        );
    }
}
