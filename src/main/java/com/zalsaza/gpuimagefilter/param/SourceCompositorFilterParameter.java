/*
 * Holds settings for compositing several videos: one video-info JSON string is parsed into video
 * paths, clip rectangles and an output size, alongside a time-range JSON, a current path and a
 * Handler. Values arrive through assign, unmarshall or keyed conf entries. marshall writes back
 * only the two JSON strings, so the parsed fields are rebuilt from them on unmarshall. Handler
 * access is synchronized on the instance.
 */
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.zalsaza.gpuimagefilter.utils.FilterDataUtils;
import com.zalsaza.svplayer.TimeRange;
import app.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多视频合成滤镜的参数类
 * 
 */
public class SourceCompositorFilterParameter extends BaseFilterParameter
{

    public static final boolean ENABLE_LOG = false;
    public String mVideoInfoJson; //视频信息json数据
    public ArrayList<String> mVideoPaths = new ArrayList<String>(); // 合成视频信息数据
    public ArrayList<RectF> mClipRects = null;
    public String mTimeRangeJson = null; // 时间范围json数据
    public Handler mHandler = null;
    public String mCurVideoPath = null; //当前处理的视频路径
    public LinkedHashMap<String, TimeRange> mTimeRanges = null; // 时间范围数据
    public Point mClipSize = null;

    @Override
    public void assign(BaseFilterParameter p)
    {
        super.assign(p);
        SourceCompositorFilterParameter param = (SourceCompositorFilterParameter) p;
        mVideoInfoJson = param.mVideoInfoJson;
        mTimeRangeJson = param.mTimeRangeJson;
        mVideoPaths = param.mVideoPaths;
        mClipRects = param.mClipRects;
        // Clip rectangles and the Handler move to this instance and are cleared on the source,
        // while video paths and time ranges stay shared by reference between both.
        param.mClipRects = null;
        mClipSize = param.mClipSize;
        setHandler(param.getHandler());
        param.setHandler(null);
        setCurVideoPath(param.getCurVideoPath());//当前处理的视频路径
        mTimeRanges = param.mTimeRanges;
    }

    public String getCurVideoPath()
    {
        return mCurVideoPath;
    }

    public Handler getHandler()
    {
        synchronized (this)
        {
            return mHandler;
        }
    }

    @Override
    public void marshall(JSONObject json)
    {
        try
        {
            super.marshall(json);
            json.put("key_CompositorSourceJson", mVideoInfoJson);
            if (mTimeRangeJson != null)
                json.put("key_TimeRangesJson", mTimeRangeJson);
        } catch (Exception e)
        {
            Logger.e(this, "[exception] SourceCompositorFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Each call overwrites all three derived fields from the same JSON string.
     */
    public void parserVideoJson(String videoDatasJson)
    {
        mVideoPaths = FilterDataUtils.parseVideoList(videoDatasJson);

        mClipRects = FilterDataUtils.parseClipRects(videoDatasJson);

        mClipSize = FilterDataUtils.parseOutSize(videoDatasJson);
    }

    public void setCurVideoPath(String currentVideoPath)
    {
        mCurVideoPath = currentVideoPath;
    }

    public void setHandler(Handler handler)
    {
        synchronized (this)
        {
            mHandler = handler;
        }
    }

    @Override
    public void unmarshall(JSONObject json) throws JSONException
    {
        super.unmarshall(json);
        mVideoInfoJson = json.optString("key_CompositorSourceJson");
        // optString gives an empty string rather than null for a missing key, so the parse then
        // runs on that empty string.
        if (mVideoInfoJson != null)
            parserVideoJson(mVideoInfoJson);
        // With the key absent this stores an empty string, which marshall later writes back
        // because it is non-null.
        mTimeRangeJson = json.optString("key_TimeRangesJson");
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> c)
    {
        // Keys 32, 64 and 128 are handled here without calling the base class; only other keys
        // fall through to it.
        int filterType = c.getKey();

        switch (filterType)
        {
        case 32: // video info json
            mVideoInfoJson = (String) c.getValue();
            parserVideoJson(mVideoInfoJson);
            break;
        case 64: // handler
            setHandler((Handler) c.getValue());
            break;
        case 128: // current video path
            setCurVideoPath((String) c.getValue());
            break;
        default:
            super.updateWithConf(c);
        }
    }
}
