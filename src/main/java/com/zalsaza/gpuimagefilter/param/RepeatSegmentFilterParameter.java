/*
 * Holds a repeated segment's start time and video path. It copies them between instances, to and
 * from JSON, and from keyed conf entries, each time after the base class handles its own fields.
 */
package com.zalsaza.gpuimagefilter.param;

import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单视频裁剪滤镜的参数类
 * 
 */
public class RepeatSegmentFilterParameter extends BaseFilterParameter
{
    public long mStartPtsMs = 0; //片段起始时间 单位ms

    public String mVideoPath;

    @Override
    public void assign(BaseFilterParameter p)
    {
        super.assign(p);
        // The cast assumes p is this same parameter type; any other subclass throws
        // ClassCastException.
        RepeatSegmentFilterParameter param = (RepeatSegmentFilterParameter) p;
        mStartPtsMs = param.mStartPtsMs;
        mVideoPath = param.mVideoPath;
    }

    @Override
    public void marshall(JSONObject json)
    {
        try
        {
            super.marshall(json);
            json.put("key_SegmentStartPts", mStartPtsMs);
            json.put("key_SegmentVideoPath", mVideoPath);
        } catch (Exception e)
        {
            Logger.e(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject json) throws JSONException
    {
        super.unmarshall(json);
        // getLong and getString throw JSONException when a key is absent, so JSON lacking either
        // segment key fails the whole unmarshall.
        mStartPtsMs = json.getLong("key_SegmentStartPts");
        mVideoPath = json.getString("key_SegmentVideoPath");
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> c)
    {
        super.updateWithConf(c);
        int filterType = c.getKey();
        switch (filterType)
        {
        case 128: // video path
            mVideoPath = (String) c.getValue();
            break;
        case 32: // segment start time
            // The value must be a boxed Integer, which is widened to long; a Long here throws
            // ClassCastException.
            mStartPtsMs = (Integer) c.getValue();
            break;
        }
    }

}
