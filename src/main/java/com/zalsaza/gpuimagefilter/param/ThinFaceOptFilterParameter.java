/*
 * Same scheme as the lift parameter but with a different key list: unmarshall reads ten fixed
 * integer keys from JSON into a float map and defaults missing ones to 0. marshall writes every
 * map entry back under its decimal key, and updateWithConf with entry key 32 replaces the whole
 * map. assign shares the source's map reference instead of building a new one.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinFaceOptFilterParameter extends BaseFilterParameter {

    /**
     * Order of lookup in unmarshall; the map is keyed by these integers and JSON by their decimal
     * strings.
     */
    private static final Integer[] KEY_INTENSITY_PARAM={
            18,

            1,
            6,
            12,

            9,
            26,
            23,

            32,
            37,
    };

    /**
     * Null until first filled; marshall skips it when null or empty.
     */
    public Map<Integer, Float> mIntensityParamMap=null;

    public OrangeFilter.OF_FrameData mFrameData = null;


    @Override
    public void assign(BaseFilterParameter srcParam) {
        super.assign(srcParam);
        ThinFaceOptFilterParameter param = (ThinFaceOptFilterParameter) srcParam;
        // Reference copy: both parameter objects share the same map afterwards.
        this.mIntensityParamMap = param.mIntensityParamMap;
    }

    @Override
    public void marshall(JSONObject jo) {
        super.marshall(jo);
        try {
            if(mIntensityParamMap!=null && !mIntensityParamMap.isEmpty()) {
                for (Map.Entry<Integer, Float> param : mIntensityParamMap.entrySet()) {
                    jo.put(String.valueOf(param.getKey()), param.getValue());
                }
            }
        } catch (JSONException ex) {
            // Logged and swallowed, so the caller never sees the failure and the JSON may hold
            // only some entries.
            Logger.e(this, "[exception] ThinFaceFilterParameter.marshall: " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject jo) throws JSONException {
        super.unmarshall(jo);
        if(mIntensityParamMap==null)
            mIntensityParamMap=new HashMap<>();

        mIntensityParamMap.clear();
        for(int i=0;i<KEY_INTENSITY_PARAM.length;i++){

            // Absent keys read as 0, e.g. no "37" in the JSON stores 37 -> 0.0.
            float value=(float)jo.optDouble(String.valueOf(KEY_INTENSITY_PARAM[i]),0f);
            mIntensityParamMap.put(KEY_INTENSITY_PARAM[i],value);
        }
    }


    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        switch (entry.getKey()) {
            // Only this key is handled here; every other key is left to the base class call above.
            case 32:
                //新设置将之前效果全部覆盖,动态设置参数
                mIntensityParamMap=(Map<Integer, Float>)entry.getValue();
                break;
            default:
                break;
        }
    }
}
