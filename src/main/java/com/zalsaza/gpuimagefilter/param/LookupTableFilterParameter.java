/*
 * Holds a lookup-table filter's intensity and table path, plus a frame data slot. Intensity and
 * path pass through assign, marshall and unmarshall, and config key 32 sets the intensity.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LookupTableFilterParameter extends BaseFilterParameter {
    /**
     * -1 stays until key 32 or unmarshall sets a value.
     */
    public float mIntensityParam = -1;
    public String mPathParam = null;
    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // mFrameData is not copied; this object keeps its own.
        LookupTableFilterParameter old = (LookupTableFilterParameter) param;
        this.mIntensityParam = old.mIntensityParam;
        this.mPathParam = old.mPathParam;
    }

    @Override
    public void marshall(JSONObject object) {
        super.marshall(object);
        try {
            object.put("key_lookup_intensity", mIntensityParam);
            // With a null path, put leaves the key out. unmarshall needs both keys and throws
            // JSONException if either is absent.
            object.put("key_lookup_path", mPathParam);
        } catch (JSONException e) {
            Logger.e(this, "[exception] LookupTableFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        mIntensityParam = (float) object.getDouble("key_lookup_intensity");
        mPathParam = object.getString("key_lookup_path");
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> conf) {
        super.updateWithConf(conf);
        switch (conf.getKey()) {
            case 32:
                // This is an unboxing cast, so the value must be a Float; a Double throws
                // ClassCastException.
                this.mIntensityParam = (float) conf.getValue();
                break;

        }
    }
}
