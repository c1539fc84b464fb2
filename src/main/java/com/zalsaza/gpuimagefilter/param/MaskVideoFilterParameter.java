/*
 * Keeps the effect path, a seek time offset and a seek callback for a mask video filter. The path
 * and offset are written to and read from JSON. The callback moves only through assign, which
 * shares the same instance.
 */
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.gpuimagefilter.filter.FilterCallbacks;
import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskVideoFilterParameter extends BaseFilterParameter {
    public String mEffectPath = null;
    public int mSeekTimeOffset = 0;
    public FilterCallbacks.SeekCallback mCallBack = null;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        MaskVideoFilterParameter old = (MaskVideoFilterParameter) param;
        this.mEffectPath = old.mEffectPath;
        this.mSeekTimeOffset = old.mSeekTimeOffset;
        // The callback object is shared, not copied.
        this.mCallBack = old.mCallBack;
    }

    @Override
    public void marshall(JSONObject object) {
        try {
            super.marshall(object);
            object.put("key_maskvideo_effectpath", mEffectPath);
            object.put("key_seekTimeOffset", mSeekTimeOffset);
        } catch (Exception e) {
            Logger.e(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        mEffectPath = object.isNull("key_maskvideo_effectpath") ? null : object.getString("key_maskvideo_effectpath");
        // JSON without the offset key resets it to 0 rather than keeping the current value.
        // Likewise, the path becomes null when its key is absent, because isNull is true for
        // missing keys.
        if (object.has("key_seekTimeOffset")) {
            mSeekTimeOffset = object.getInt("key_seekTimeOffset");
        } else {
            mSeekTimeOffset = 0;
        }
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> conf) {
        super.updateWithConf(conf);
        switch (conf.getKey()) {
            case 1:
                mEffectPath = (String) conf.getValue();
                break;
            case 64:
                // The value must be a boxed Integer; a Long throws ClassCastException.
                mSeekTimeOffset = (int) conf.getValue();
                break;
            default:
                // Other keys return here after the base class has handled them.
                return;
        }
    }
}
