/*
 * Holds the settings for a filter that plays decoded video clips: an effect path, a list of clip
 * entries and a seek request. The clip list travels as JSON text. unmarshall and updateWithConf
 * keep that text and parse it with Gson into VideoInfo objects, so the text and the list change
 * together. marshall writes back only the text and the path.
 */
package com.zalsaza.gpuimagefilter.param;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.log.Logger;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodedVideoFilterParameter extends BaseFilterParameter {
    public String mEffectPath = null;
    public List<VideoInfo> mVideoInfoList;
    private String mVideoInfoJson;
    public boolean mIsSeek = false;
    public long mSeekToTime = 0;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // The cast requires param to be a DecodedVideoFilterParameter. The clip list is shared
        // with the source by reference, not copied.
        DecodedVideoFilterParameter old = (DecodedVideoFilterParameter) param;
        this.mVideoInfoJson = old.mVideoInfoJson;
        this.mEffectPath = old.mEffectPath;
        this.mVideoInfoList = old.mVideoInfoList;
        this.mIsSeek = old.mIsSeek;
        this.mSeekToTime = old.mSeekToTime;
    }

    @Override
    public void marshall(JSONObject object) {
        try {
            super.marshall(object);
            object.put("key_decodedvideo_effectpath", mEffectPath);
            // When no info JSON has been set, the key is left out, so a later unmarshall of this
            // object keeps whatever list it already holds.
            if (mVideoInfoJson != null) {
                object.put("key_decodedvideo_info", mVideoInfoJson);
            }
        } catch (Exception e) {
            Logger.e(this, "[exception] PressedDecodedVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        mEffectPath = object.isNull("key_decodedvideo_effectpath") ? null : object.getString("key_decodedvideo_effectpath");
        // When the key is absent or null, both the JSON text and the parsed list keep their
        // earlier values.
        if (!object.isNull("key_decodedvideo_info")) {
            mVideoInfoJson = object.getString("key_decodedvideo_info");
            Type type = new TypeToken<List<VideoInfo>>() {
            }.getType();
            Gson gson = new Gson();
            mVideoInfoList = gson.fromJson(mVideoInfoJson, type);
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
                mVideoInfoJson = (String) conf.getValue();
                Type type = new TypeToken<List<VideoInfo>>() {
                }.getType();
                Gson gson = new Gson();
                mVideoInfoList = gson.fromJson(mVideoInfoJson, type);
                break;
            // Key 32 always turns on mIsSeek, and its value must be a boxed Long. marshall writes
            // neither seek field.
            case 32:
                mIsSeek = true;
                mSeekToTime = (long) conf.getValue();
                break;
            default:
                break;
        }
    }

    /**
     * Gson fills these by field name. For example,
     * [{"videoPath":"a.mp4","startTime":500,"loop":true}] gives one entry, and loop stays false
     * when the JSON omits it.
     */
    public static class VideoInfo {
        public String videoPath;
        public long startTime;
        public boolean loop = false;
    }

}
