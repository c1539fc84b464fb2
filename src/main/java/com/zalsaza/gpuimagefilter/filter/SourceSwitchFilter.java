/*
 * Passes each media sample downstream unchanged while it sets up a source switch with a pipeline
 * through Android Handler messages. Before each sample is delivered, prepareSourceSwitch reads the
 * pipeline handler, the current path and the path list from the parameter map through updateParams
 * and applyParameter. Once a pipeline handler is known, a reply handler is created and sent to it
 * as message 2. Replies reach handleSwitchMessage: message 0 stores time ranges, and message 3
 * marks the switch ready and sends the path list back as message 1.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterDataUtils;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import app.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SourceSwitchFilter extends BaseFilter {
    public ArrayList<String> videoPaths = null;
    public String curVideoPath = null;
    /**
     * Position of curVideoPath within videoPaths; it is -1 until a path matches, and destroy sets
     * it back to -1.
     */
    public int curVideoIndex = -1;
    public Handler sourceHandler = null;
    public LinkedHashMap<String, TimeRange> timeRanges = null;
    public Handler switchHandler = null;
    /**
     * Set by message 3, or when a parameter supplies time ranges; it gates sendVideoPaths and
     * stops prepareSourceSwitch from re-reading the parameters.
     */
    public boolean switchReady = false;

    @Override
    public void init(Context context, int width, int height, boolean isPreview, int textureType) {
        super.init(context, width, height, isPreview, textureType);
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object context) {
        // Switch preparation runs before delivery on every sample, and both branches below deliver
        // the sample and return true.
        prepareSourceSwitch();
        if (videoPaths != null && getSourceHandler() != null) {
            deliverToDownStream(sample);
            return true;
        }
        deliverToDownStream(sample);
        return true;
    }

    /**
     * 根据管道切换当前的资源
     */
    public void prepareSourceSwitch() {
        // The condition reduces to "no handler yet, or not ready", so the parameters are re-read
        // on each sample until both hold.
        if (getSourceHandler() == null || (getSourceHandler() != null && !switchReady)) {
            Logger.info("SwitchSource", "SourceCompositorFilter processMediaSample mSourceHandler " + getSourceHandler() + " mCurVideoIndex " + curVideoIndex + " mCurVideoPath " + curVideoPath);
            updateParams();

            // Each entry is cast to SourceCompositorFilterParameter, so the map must hold only
            // that type.
            for (Map.Entry i : this.mFilterInfo.mParameterMap.entrySet()) {
                SourceCompositorFilterParameter switchParam = (SourceCompositorFilterParameter) i.getValue();
                if (switchReady && timeRanges != null)
                    break;
                if (!switchReady && switchParam.mTimeRanges == null && timeRanges != null)
                    continue;
                // A parameter's time ranges are taken only while none are stored; taking them
                // marks the switch ready and returns before the reply handler is created on this
                // sample.
                if (!switchReady && switchParam.mTimeRanges != null && timeRanges == null) {
                    applyTimeRanges(switchParam.mTimeRanges);
                    switchReady = true;
                    return;
                }
            }
        }
        if (switchHandler == null && getSourceHandler() != null) {
            // With no Looper given, the reply handler uses the Looper of the thread calling
            // prepareSourceSwitch, so replies are handled on that thread.
            switchHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return handleSwitchMessage(msg);
                }
            });

            // The null check above means the reply handler goes to the pipeline only once.
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(2, switchHandler));
        }
    }

    public void saveVideoPaths(Bundle bundle) {
        bundle.putStringArrayList("VIDEO_PATHS", videoPaths);
    }

    public Handler getSourceHandler() {
        return sourceHandler;
    }

    public boolean handleSwitchMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                //时间片段
                LinkedHashMap<String, TimeRange> timeRanges = (LinkedHashMap<String, TimeRange>) msg.obj;
                applyTimeRanges(timeRanges);
                timeRanges.clear();
                break;
            }
            case 3: {
                //当前资源准备好了，发送数据到对应管道
                switchReady = true;
                sendVideoPaths();
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    public void applyTimeRanges(LinkedHashMap<String, TimeRange> timeRanges) {
        this.timeRanges = FilterDataUtils.copyTimeRanges(timeRanges);
        updateParams();
    }

    /**
     * @param param 应用参数到当前管道
     */
    public void applyParameter(SourceCompositorFilterParameter param) {
        if (param == null) {
            return;
        }
        this.mOPType = param.mOPType;

        //管道的handler只需要获取一次就行
        if (param.getHandler() != null) {
            sourceHandler = param.getHandler();
            // Clearing the handler on the parameter keeps later updateParams calls from replacing
            // the stored one.
            param.setHandler(null); //获取一次后移除handler
        }
        //当前的视频路径
        if (param.getCurVideoPath() != null) {
            this.curVideoPath = param.getCurVideoPath();
        }
        //资源列表
        if (param.mVideoPaths != null) {
            this.videoPaths = param.mVideoPaths;
        }

        if (this.videoPaths != null && this.curVideoPath != null) {
            // Takes the name from the last slash on, so /a/b.mp4 gives /b.mp4; with no slash,
            // lastIndexOf is -1 and the whole path is used. The loop does not stop at a match, so
            // the last matching path sets the index, and with no match the old index stays.
            String curVideoName = this.curVideoPath.substring(Math.max(0, this.curVideoPath.lastIndexOf("/")));
            int index = 0;
            for (String path : this.videoPaths) {
                if (path.endsWith(curVideoName)) {
                    curVideoIndex = index;
                }
                index++;
            }
        }
    }

    @Override
    public void updateParams() {
        for (Map.Entry i : this.mFilterInfo.mParameterMap.entrySet()) {
            SourceCompositorFilterParameter param = (SourceCompositorFilterParameter) i.getValue();
            applyParameter(param);
        }
    }

    @Override
    @TargetApi(16)
    public void destroy() {
        GlDebug.checkGlError("destroy start");
        super.destroy();
        GlDebug.checkGlError("destroy end");
        if (switchHandler != null) {
            switchHandler.removeCallbacksAndMessages(null);
            switchHandler = null;
        }

        if (sourceHandler != null) {
            sourceHandler.removeCallbacksAndMessages(null);
            sourceHandler = null;
        }

        curVideoIndex = -1;

        if (videoPaths != null) {
            // This is the same list object applyParameter took from the parameter, so clearing it
            // also empties that list.
            videoPaths.clear();
            videoPaths = null;
        }

        if (timeRanges != null) {
            timeRanges.clear();
            timeRanges = null;
        }
    }

    /**
     * 发送资源列表到管道
     */
    public final void sendVideoPaths() {
        // Nothing is sent until a handler exists, the list is non-empty and switchReady is set.
        if (getSourceHandler() != null && videoPaths != null && !videoPaths.isEmpty() && switchReady) {
            Bundle bundle = new Bundle();
            saveVideoPaths(bundle);
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(1, bundle));
        }
    }


}
