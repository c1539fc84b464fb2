package com.yy.mobile.statistic;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Statistic data container, this class can handle all the statistic data object base on StatisticDataModelBase,
 * the derived class should add data object to the container in order to report.
 * This class supplies some interfaces for convenience.
 */
public class BaseStatisticDataContainer implements StatisticDataContainerInterface {

    public GsonBuilder mGsonBuilder;

    // Data set to store all the statistic data object.
    public List<StatisticDataModelBase> dataList;

    /**
     * The list is a CopyOnWriteArrayList so subclasses can iterate and remove during a report
     * callback without ConcurrentModificationException.
     */
    public BaseStatisticDataContainer() {
        mGsonBuilder = new GsonBuilder();
        mGsonBuilder.serializeNulls().excludeFieldsWithoutExposeAnnotation();
        dataList = new CopyOnWriteArrayList<StatisticDataModelBase>();
    }

    /**
     * Add statistic data to the container.
     */
    @Override
    public void addData(StatisticDataModelBase data) {}

    /**
     * Clear all the data saved in container. Attention:
     * this operation will clear the element in the list,
     * but the status of data object won't be cleared.
     */
    @Override
    public void clear() {}

    /**
     * Get fetched data in container as json string.
     */
    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty userProperty) {
        // The base returns no JSON, which callers treat the same as having nothing to report.
        return null;
    }

    /**
     * Resume all data objects' status if the reporting have failed.
     */
    @Override
    public void onReportFail(Object reportContext) {}

    /**
     * Remove all data objects from the container if the reporting have succeeded.
     */
    @Override
    public void onReportSuc(Object reportContext) {}

    /**
     * Submit statistic data to server and listen the HTTP request callback.
     */
    @Override
    public void submitRequest(final Object reportContext, String reportUrl, String jsonData) {}
}
