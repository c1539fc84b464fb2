/*
 * Holds a frame-data handle for an AR game filter on top of the base filter parameter. assign
 * copies the frame data and parameter ID from another instance. marshall and unmarshall only
 * delegate to the base, so the frame data is not written to JSON. update does nothing.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ARGameFilterParameter extends BaseFilterParameter {
    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void assign(BaseFilterParameter rhs) {
        super.assign(rhs);
        // The cast throws ClassCastException when rhs is a different subclass. The frame-data
        // reference is shared, not deep-copied.
        this.mFrameData = ((ARGameFilterParameter)rhs).mFrameData;
        this.mParameterID = ((ARGameFilterParameter)rhs).mParameterID;
    }

    @Override
    public void update(BaseFilterParameter param) {

    }

    @Override
    public void marshall(JSONObject jobj) {

        try {
            super.marshall(jobj);
        } catch (Exception e) {
            // Exceptions from the base marshall are logged and swallowed, so the caller may get a
            // partly filled jobj.
            Logger.e(this, "[exception] PressedEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void unmarshall(JSONObject jobj) throws JSONException{

            // Unlike marshall, a JSONException here reaches the caller.
            super.unmarshall(jobj);

    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> param) {
        super.updateWithConf(param);
        param.getKey().intValue();
    }
}
