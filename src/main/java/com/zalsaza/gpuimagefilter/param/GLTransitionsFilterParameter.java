/*
 * Extends the source compositor parameters with two JSON strings, one for transition functions and
 * one for effect functions, plus a list of transition entries decoded from the video JSON.
 * updateWithConf routes keys by bit flag, and marshall and unmarshall store the two strings under
 * their own keys next to the base fields.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GLTransitionsFilterParameter extends SourceCompositorFilterParameter {
    /**
     * Replaced as a whole each time parserVideoJson runs.
     */
    public List<TransitionInfo> mTransitionInfos = new ArrayList<>();
    public String mTransitionFucsJson = new String();
    public String mOFEffectsJson = new String();

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // The strings and the transition list are taken by reference from param, so both objects
        // share one list.
        GLTransitionsFilterParameter old = (GLTransitionsFilterParameter) param;
        this.mTransitionFucsJson = old.mTransitionFucsJson;
        this.mTransitionInfos = old.mTransitionInfos;
        this.mOFEffectsJson = old.mOFEffectsJson;
    }

    @Override
    public void marshall(JSONObject object) {
        super.marshall(object);
        try {
            object.put("key_TransitionFuncsJson", mTransitionFucsJson);
            object.put("key_OFEffectFuncsJson", mOFEffectsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parserVideoJson(String videoJson) {
        super.parserVideoJson(videoJson);
        // decode the video json.
        mTransitionInfos = TransitionInfo.parserVideoJson(videoJson);
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        // optString gives an empty string when a key is missing, which matches the field defaults.
        mTransitionFucsJson = object.optString("key_TransitionFuncsJson");
        mOFEffectsJson = object.optString("key_OFEffectFuncsJson");
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> conf) {
        // The 0x200 bit is tested first, so key 0x300 sets the transition JSON. Keys with either
        // bit never reach super.updateWithConf; for example, 0x101 sets only the effects JSON.
        if ((conf.getKey() & 0x200) == 0x200) {
            mTransitionFucsJson = (String) conf.getValue();
        } else if ((conf.getKey() & 0x100) == 0x100) {
            mOFEffectsJson = (String) conf.getValue();
        } else {
            super.updateWithConf(conf);
        }
    }
}
