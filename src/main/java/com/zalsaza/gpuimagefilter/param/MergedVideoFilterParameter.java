/*
 * Holds the effect path and a list of clip entries for a filter that merges video. The list
 * arrives as JSON text, is parsed with Gson into VideoInfo objects in unmarshall and
 * updateWithConf, and only the text is written back by marshall. The text is stored under
 * key_decodedvideo_info, the same key DecodedVideoFilterParameter uses, while the path has its own
 * key.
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

public class MergedVideoFilterParameter extends BaseFilterParameter {
    public String mEffectPath = null;
    public List<VideoInfo> mVideoInfoList;
    private String mVideoInfoJson;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        MergedVideoFilterParameter old = (MergedVideoFilterParameter) param;
        this.mEffectPath = old.mEffectPath;
        this.mVideoInfoJson = old.mVideoInfoJson;
        // The list is shared by reference with param.
        this.mVideoInfoList = old.mVideoInfoList;
    }

    @Override
    public void marshall(JSONObject object) {
        try {
            super.marshall(object);
            object.put("key_mergedvideo_effectpath", mEffectPath);
            // Skipped when no JSON has been set, so a later unmarshall keeps the list it already
            // had.
            if (mVideoInfoJson != null) {
                object.put("key_decodedvideo_info", mVideoInfoJson);
            }
        } catch (Exception e) {
            Logger.e(this, "[exception] PressedMergedVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        mEffectPath = object.isNull("key_mergedvideo_effectpath") ? null : object.getString("key_mergedvideo_effectpath");
        // When the key is absent or null, the earlier text and list stay in place.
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
                // The value must be JSON array text; for example,
                // [{"videoPath":"a.mp4","startTime":1000}] parses to one entry. The text is stored
                // before parsing, so malformed text that makes Gson throw leaves the new text
                // beside the old list.
                mVideoInfoJson = (String) conf.getValue();
                Type type = new TypeToken<List<VideoInfo>>() {
                }.getType();
                Gson gson = new Gson();
                mVideoInfoList = gson.fromJson(mVideoInfoJson, type);
                break;
            default:
                break;
        }
    }

    /**
     * Gson fills these fields by name. Unlike DecodedVideoFilterParameter.VideoInfo, there is no
     * loop field, so a loop value in the JSON is ignored.
     */
    public static class VideoInfo {
        public String videoPath;
        public long startTime;
    }
}
