/*
 * Carries an effect path and an animation-stop listener for an AR gift filter on top of the base
 * filter parameter. The path goes through JSON in marshall and unmarshall and can also be set by
 * config key 1. The listener is not serialized and is set only through assign or config key 32.
 * update does nothing.
 */
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.gpuimagefilter.filter.EffectAnimationStopListener;
import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ARGiftFilterParameter extends BaseFilterParameter {
    public String mEffectPath = null;

    public EffectAnimationStopListener mOnOFEffectAnimationStopListener = null;

    @Override
    public void assign(BaseFilterParameter rhs) {
        super.assign(rhs);
        // The cast throws ClassCastException for a non-gift rhs. The path, op type and listener
        // references are shared with rhs.
        this.mEffectPath = ((ARGiftFilterParameter)rhs).mEffectPath;
        this.mOPType = ((ARGiftFilterParameter)rhs).mOPType;
        this.mOnOFEffectAnimationStopListener = ((ARGiftFilterParameter)rhs).mOnOFEffectAnimationStopListener;
    }

    @Override
    public void update(BaseFilterParameter param) {

    }

    @Override
    public void marshall(JSONObject jobj) {

        try {
            super.marshall(jobj);
            // A null path leaves the key out of the JSON; unmarshall reads that back as null.
            jobj.put("key_ARGiftEffectPath", this.mEffectPath);
        } catch (Exception e) {
            // Errors are logged and swallowed, so jobj may lack the path key when the base
            // marshall fails.
            Logger.e(this, "[exception] PressedEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void unmarshall(JSONObject jobj) throws JSONException{

            super.unmarshall(jobj);
            // An absent or null key gives a null path, and a non-string value fails the cast.
            this.mEffectPath = jobj.isNull("key_ARGiftEffectPath") ? null : (String) jobj.get("key_ARGiftEffectPath");

    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> param) {
        super.updateWithConf(param);
        // Auto-unboxing throws NullPointerException for a null key.
        int key = param.getKey();

        switch (key){
            // effect path
            case 1:
                // A null value clears the path, and a non-string value throws ClassCastException.
                this.mEffectPath = (String)param.getValue();
                break;
            // animation stop listener
            case 32:
                // Values that are not listeners, including null, are ignored and the current
                // listener is kept.
                if(param.getValue() instanceof  EffectAnimationStopListener){
                    this.mOnOFEffectAnimationStopListener = (EffectAnimationStopListener)param.getValue();
                }
        }
    }
}
