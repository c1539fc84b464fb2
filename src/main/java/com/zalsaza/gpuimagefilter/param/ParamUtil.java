package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.gpuimagefilter.filter.FilterManager;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import app.log.Logger;

public class ParamUtil
{

    private final static String TAG = "ParamUtil";

    /**
     * Returns null if no parameter class is registered for the filter type or it cannot be instantiated.
     * @param filterType: basically from setConf(filterType, object)
     * @return: Must cast to the corresponding parameter class
     */
    public static BaseFilterParameter newParameter(int filterType)
    {
        FilterInfo fi = FilterManager.getInstance().getFilterInfo(filterType);
        if (fi != null && fi.filterClass != null)
        {
            BaseFilterParameter p = null;
            try
            {
                // newInstance needs a public no-argument constructor; if it throws, the error is
                // logged and p stays null, so callers get null rather than an exception.
                p = (BaseFilterParameter) fi.filterClass.newInstance();
            } catch (InstantiationException e)
            {
                e.printStackTrace();
                Logger.e(TAG, "[exception]: " + e.toString());
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
                Logger.e(TAG, "[exception]: " + e.toString());
            }

            // The caller must cast the result to the parameter class registered for this filter
            // type.
            return p;
        }

        return null;
    }
}
