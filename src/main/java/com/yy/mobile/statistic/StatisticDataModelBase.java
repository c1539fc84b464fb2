package com.yy.mobile.statistic;

import com.yy.mobile.util.log.MLog;

/**
 * Base data model for statistic work, you should extends this class and add data to your derived object as fields.
 * In order to easily add data to a container,
 * this class implemented Cloneable interface and it should be sent to that container.
 */
public abstract class StatisticDataModelBase implements Cloneable {

    private static final String TAG = "StatisticDataModelBase";

    /**
     * Ties this copy to the batch currently carrying it; comparison is by reference.
     */
    public Object reportContext = null; // The object can mark this data reporting.
    public boolean isReporting = false;

    public abstract String getActionName();

    /**
     * Reset this data object.
     */
    public void reset() {
        // Clears only the report markers; subclasses call super.reset first and then clear their
        // own fields.
        isReporting = false;
        reportContext = null;
    }

    /**
     * Send this data object to the container.
     */
    public void sendToContainer() {
        try {
            // A shallow clone goes into the container, so later reset or reuse of this object does
            // not change what is queued; mutable fields are still shared.
            StatisticDataContainer.instance().addData(this.clone());
        } catch (CloneNotSupportedException e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    public StatisticDataModelBase clone() throws CloneNotSupportedException {
        return (StatisticDataModelBase) super.clone();
    }
}
