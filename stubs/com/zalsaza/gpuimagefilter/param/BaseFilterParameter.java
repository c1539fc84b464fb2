// Stand-in for the media SDK's (ymr, com.zalsaza) base of the GPU filter parameters that the
// tree's *FilterParameter classes extend: a parameter id and an operation type, copied by assign,
// written to and read from the filter config JSON by marshall / unmarshall. updateWithConf takes
// one entry of a filter conf map; the base knows no key of its own.
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BaseFilterParameter {
    public int mParameterID;
    public int mOPType;

    public void assign(BaseFilterParameter param) {
        mParameterID = param.mParameterID;
        mOPType = param.mOPType;
    }

    public void update(BaseFilterParameter param) {
        assign(param);
    }

    public void marshall(JSONObject object) {
        try {
            object.put("key_ParameterID", mParameterID);
            object.put("key_OPType", mOPType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unmarshall(JSONObject object) throws JSONException {
        mParameterID = object.optInt("key_ParameterID", mParameterID);
        mOPType = object.optInt("key_OPType", mOPType);
    }

    public void updateWithConf(Map.Entry<Integer, Object> conf) {
    }
}
