/*
 * Provides the shared base for GPU filters that draw through an OrangeFilter native context. init
 * stores the context and output size, creates the renderer and, unless framebuffer reuse is on,
 * allocates one output texture and two framebuffers. In reuse mode, setOutputTextures and
 * setCacheFBO supply those objects instead, and both ignore their input unless
 * setFrameBufferReuse(true) came first. setFilterInfo stores the parameters, lets the subclass
 * apply them through updateParams, then forwards message entries to the native filter. Timed
 * messages are cached by pts and sent from processSendMessage; clear and destroy release GL
 * objects and parameters.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;
import android.opengl.GLES11Ext;

import callback.FilterMessageCallback;
import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.Duplicable;
import com.zalsaza.gpuimagefilter.utils.FilterInfo2;
import com.zalsaza.gpuimagefilter.utils.FilterMessageKeys;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.toolbox.gles.utils.BitmapTexture;
import com.zalsaza.toolbox.gles.utils.GlTextureFrame;
import com.zalsaza.toolbox.gles.utils.GlUtils;
import app.log.Logger;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;
import render.MvpTextureRenderer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseFilter extends AbstractYYMediaFilter implements Duplicable<BaseFilter> {
    /**
     * Two framebuffers are allocated or released together, but the drawing methods here only use
     * index 0.
     */
    public final static int FRAMEBUFFER_NUM = 2;

    /**
     * Target texture the native filter renders into. In reuse mode it is supplied from outside and
     * is never released by this class.
     */
    public BitmapTexture mTexture = null;
    public GlTextureFrame[] mFrameBuffers = new GlTextureFrame[FRAMEBUFFER_NUM];

    public MvpTextureRenderer mBaseMvpTextureRenderer = null;
    public boolean mIsInit = false;

    public Context mContext = null;

    /**
     * Both stay -1 until init and a subclass create an OrangeFilter context and filter or effect;
     * -1 for mFilterId means nothing has been created.
     */
    public int mOFContext = -1;
    public int mFilterId = -1;
    public int mOPType = 0;
    public boolean mFBOReuse = false;

    public FilterInfo2 mFilterInfo;
    public boolean mUseForPlayer = false;

    private static final String TAG = "BaseFilter";

    /**
     * Maps a presentation timestamp to a message that is due at or after that pts.
     */
    public Map<Long, FilterMessage> mCacheFilterMessagesInfo = new HashMap<>();
    /**
     * The pts of the previous processSendMessage call, used to detect playback that jumped
     * backwards.
     */
    private long mLastFilterMessagePts = 0;

    /**
     * Read through get() on every callback, so a collected or unset callback simply skips the
     * event.
     */
    public WeakReference<FilterMessageCallback> mFilterMessageCallbackRef = new WeakReference<>(null);

    public static class FilterMessage {
        /**
         * The pts given to the constructor is not stored; the map key in mCacheFilterMessagesInfo
         * carries it.
         */
        public String message;
        public boolean sent;

        public FilterMessage(long pts, String message) {
            this.message = message;
            this.sent = false;
        }
    }

    public void restart() {
        OrangeFilter.restartEffectAnimation(mOFContext, mFilterId);
    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * 缓存消息信息
     *
     * @param filterMessage 消息
     */
    public void cacheFilterMessageInfo(Map<Long, String> filterMessage) {
        // Replaces the whole cache, so every message starts unsent. A null map throws only after
        // the old cache is already cleared.
        mCacheFilterMessagesInfo.clear();

        for (Map.Entry<Long, String> entry : filterMessage.entrySet()) {
            long pts = entry.getKey();
            String msg = entry.getValue();

            FilterMessage m = new FilterMessage(pts, msg);
            mCacheFilterMessagesInfo.put(entry.getKey(), m);
        }
    }

    public void changeSize(int newWidth, int newHeight) {
        // Zero sizes and unchanged sizes are ignored. In reuse mode only the size fields change,
        // because the shared texture and framebuffers belong to whoever supplied them.
        if (newWidth == 0 || newHeight == 0 || (mOutputWidth == newWidth && mOutputHeight == newHeight)) {
            return;
        }
        Logger.d(this, "BaseFilter change size: newWidth=" + newWidth + " newHeight=" + newHeight + "origWidth=" + mOutputWidth + " origHeight=" + (mOutputHeight));
        mOutputWidth = newWidth;
        mOutputHeight = newHeight;
        if (!isFBOReuse()) {
            // The texture is recreated only if one existed, but both framebuffers are always
            // recreated at the new size, e.g. going from 720x1280 to 1080x1920 frees both old
            // framebuffers and allocates new ones.
            if (mTexture != null) {
                mTexture.release();
                mTexture = new BitmapTexture(mOutputWidth, mOutputHeight);
            }
            for (int i = 0; i < FRAMEBUFFER_NUM; ++i) {
                if (null != mFrameBuffers[i]) {
                    mFrameBuffers[i].release();
                    mFrameBuffers[i] = null;
                }
                mFrameBuffers[i] = new GlTextureFrame(mOutputWidth, mOutputHeight);
            }
        }
    }

    public void clear() {
        // Shared objects from setOutputTextures or setCacheFBO are left for their supplier to
        // release.
        if (!mFBOReuse) {
            if (mTexture != null) {
                mTexture.release();
                mTexture = null;
            }
            for (int i = 0; i < FRAMEBUFFER_NUM; ++i) {
                if (null != mFrameBuffers[i]) {
                    mFrameBuffers[i].release();
                    mFrameBuffers[i] = null;
                }
            }
        }

        if (mBaseMvpTextureRenderer != null) {
            mBaseMvpTextureRenderer.release();
            mBaseMvpTextureRenderer = null;
        }
        mIsInit = false;
        Logger.i(TAG, "destroy");
        // clearAction is an empty hook that subclasses can override to drop their own state.
        clearAction();
    }

    /**
     * 清理内部资源
     */
    public void destroy() {
        // Native filter or effect ids are not released here; subclasses release them after calling
        // super.destroy.
        clear();
        if (mFilterInfo != null) {
            if (mFilterInfo.parameters != null) {
                mFilterInfo.parameters.clear();
                mFilterInfo.parameters = null;
            }
            mFilterInfo = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    public void drawSquare(int target, float[] mtx, int vWidth, int vHeight, int dx, int dy) {
        mBaseMvpTextureRenderer.drawTexture(target, mtx, vWidth, vHeight, dx, dy);
    }

    /**
     * 先以第三个参数设置旋转角度，再用其余参数绘制
     */
    public void drawSquare(int target, float[] mtx, int vWidth, int vHeight, int dx, int dy, int angle) {
        mBaseMvpTextureRenderer.setRotateAngle(vWidth);
        mBaseMvpTextureRenderer.drawTexture(target, mtx, vHeight, dx, dy, angle);
    }

    public void drawTextureToFrameBuffer(YYMediaSample sample, int textureId) {
        // Renders textureId scaled from the sample size to the output size into framebuffer 0. It
        // then points the sample at that framebuffer's texture and id, so the next call overwrites
        // what the sample now references.
        mFrameBuffers[0].bind();
        mBaseMvpTextureRenderer.drawTexture(textureId,
                GlUtils.IDENTITY_MATRIX,
                sample.mWidth,
                sample.mHeight,
                mOutputWidth,
                mOutputHeight);

        sample.mTextureId = mFrameBuffers[0].getTextureId();
        sample.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();
        mFrameBuffers[0].unbind();
    }

    public void drawToFrameBuffer(YYMediaSample sample) {
        // Same as drawTextureToFrameBuffer, but draws the filter's own mTexture, which the native
        // filter has just rendered into.
        mFrameBuffers[0].bind();
        mBaseMvpTextureRenderer.drawTexture(mTexture.getTextureId(),
                                            GlUtils.IDENTITY_MATRIX,
                                            sample.mWidth,
                                            sample.mHeight,
                                            mOutputWidth,
                                            mOutputHeight);;

        sample.mTextureId = mFrameBuffers[0].getTextureId();
        sample.mFrameBufferId = mFrameBuffers[0].getFrameBufferId();
        mFrameBuffers[0].unbind();
    }

    public void doOFCallbackMsg(int ofFilterId, String message) {

    }

    public void registerOFCallbackMsg() {
        // Without a created filter there is nothing to attach a listener to.
        if (mFilterId == -1) return;

        // Any previous listener is freed first, so repeated registration (one per effect load)
        // leaves a single listener.
        OrangeFilter.freeMessageCallbackListener(mOFContext, mFilterId);
        OrangeFilter.setMessageCallbackListener(mOFContext, mFilterId,
                new OrangeFilter.MessageCallbackListener() {
                    @Override
                    public String onReceiveMessage(int ofFilterId, String message) {
                        // The subclass hook runs before the external callback, and the message is
                        // returned to the native side unchanged.
                        doOFCallbackMsg(ofFilterId, message);

                        FilterMessageCallback filterMessageCallback = mFilterMessageCallbackRef.get();
                        if (filterMessageCallback != null) {
                            filterMessageCallback.onEvent(message);
                        }
                        return message;
                    }
                });
    }

    public void changeTextureTarget(int textureType) {
        mBaseMvpTextureRenderer.setTextureTarget(textureType);
    }

    @Override
    public BaseFilter duplicate() {
        return null;
    }

    public FilterInfo2 getFilterInfo() {
        return mFilterInfo;
    }

    public int getTextureTarget() {
        return mBaseMvpTextureRenderer.getTextureTarget();
    }

    public void clearAction(){

    }

    public void restoreAction(){

    }

    @Override
    public boolean isDupable() {
        return false;
    }

    public void init(Context context, int outWidth, int outHeight, boolean isExtTexture, int OFContext) {
        // Only the application context is kept, not the passed-in context itself.
        mContext = context.getApplicationContext();
        mOutputWidth = outWidth;
        mOutputHeight = outHeight;
        mOFContext = OFContext;

        mBaseMvpTextureRenderer = new MvpTextureRenderer();
        mBaseMvpTextureRenderer.setVideoMode(VideoModeUtils.VideoMode.AspectFill);

        // Reuse mode must be chosen before init: if it is on, no texture or framebuffers are
        // allocated here, and they must come from setOutputTextures and setCacheFBO.
        if (!mFBOReuse) {
            mTexture = new BitmapTexture(mOutputWidth, mOutputHeight);
            for (int i = 0; i < FRAMEBUFFER_NUM; ++i) {
                mFrameBuffers[i] = new GlTextureFrame(mOutputWidth, mOutputHeight);
            }
        }

        // External (OES) input, such as a camera texture, needs a different sampler target than a
        // 2D texture.
        if (isExtTexture) {
            mBaseMvpTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }
        mIsInit = true;
        Logger.i(TAG, "init outputWidth=" + outWidth + " outputHeight=" + outHeight+" isExtTexture"+isExtTexture);
    }

    public boolean isFBOReuse() {
        return mFBOReuse;
    }

    public String getFilterName() {
        return TAG;
    }

    public int getFrameDataRequestMark() {
        return 0;
    }

    public void processSendMessage(long pts) {
        long filterMessagePts = pts;

        // A pts lower than the previous one, for example after a seek or loop, marks every cached
        // message as unsent again.
        if (filterMessagePts < mLastFilterMessagePts) {
            Iterator i = mCacheFilterMessagesInfo.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Long, FilterMessage> entry = (Map.Entry<Long, FilterMessage>) i.next();
                entry.getValue().sent = false;
            }
        }

        // Each unsent message whose key is at or below the current pts is sent once. With
        // {1000:"a", 2000:"b"}: pts 1500 sends "a", pts 2500 sends "b", then pts 500 resets both
        // and pts 1200 sends "a" again. The order of several due messages follows HashMap
        // iteration, not pts order.
        for (Map.Entry<Long, FilterMessage> entry : mCacheFilterMessagesInfo.entrySet()) {
            long key = entry.getKey();
            if (filterMessagePts >= key && !entry.getValue().sent) {
                Logger.i(TAG, "processSendMessage:" + entry.getValue().message + ", pts:" + key);
                OrangeFilter.sendMessage(mOFContext, mFilterId, entry.getValue().message);
                entry.getValue().sent = true;
            }
        }

        mLastFilterMessagePts = filterMessagePts;
    }

    public void setCacheFBO(GlTextureFrame[] cacheFrameBuffers) {
        if (mFBOReuse) {
            mFrameBuffers = cacheFrameBuffers;
        }
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        mBaseMvpTextureRenderer.setClearColor(red, green, blue, alpha);
    }

    public void setFilterInfo(FilterInfo2 filterInfo) {
        // The field is assigned before validation, so a null or parameter-less info still replaces
        // the previous one.
        mFilterInfo = filterInfo;
        if (filterInfo == null || mFilterInfo.parameters == null) {
            Logger.e(TAG, "setFilterInfo:filterInfo is valid!");
            return;
        }
        // updateParams runs before messages are forwarded, so an effect loaded by a subclass
        // already has an id when the mFilterId > 0 check below runs.
        updateParams();

        if (mFilterInfo.parameters.isEmpty()) return;
        Set<Map.Entry<Integer, BaseFilterParameter>> entries = mFilterInfo.parameters.entrySet();
        for (Map.Entry<Integer, BaseFilterParameter> entry : entries) {
            BaseFilterParameter bf = entry.getValue();
            Logger.i(TAG,"param type: "+bf.getClass().getSimpleName());
            // Only parameters with bit 0x8 in mOPType forward their private config. Every key
            // matching KEY_MESSAGE, ignoring case, has its value cast to String and sent.
            if ((bf.mOPType & 0x8) > 0) {
                Set<Map.Entry<String, Object>> entries2 = bf.mPrivateConf.entrySet();
                for (Map.Entry<String, Object> entry2 : entries2) {
                    if (entry2.getKey().equalsIgnoreCase(FilterMessageKeys.KEY_MESSAGE)) {
                        String msg = (String) entry2.getValue();
                        if (mFilterId > 0) {
                            OrangeFilter.sendMessage(mOFContext, mFilterId, msg);
                        }
                    }
                }
            }
        }

    }

    public void setFilterUIConf(Map<String, Object> filterUiParam) {
        setFilterUIConf(filterUiParam, mFilterId);
    }

    public void setFlipY(boolean needFlipY) {
        boolean flipY = needFlipY;
        mBaseMvpTextureRenderer.setFlipY(flipY);
    }

    public void setFrameBufferReuse(boolean isReuse) {
        mFBOReuse = isReuse;
    }

    public void setOutputTextures(BitmapTexture outTex) {
        if (mFBOReuse) {
            mTexture = outTex;
        }
    }

    public void setRotateAngle(float angle) {
        mBaseMvpTextureRenderer.setRotateAngle(angle);
    }

    /**
     * CC filter是否使用在播放器上面
     */
    public void setUseForPlayer(boolean useforPlayer){
        mUseForPlayer = useforPlayer;
    }

    public void swapTexture(YYMediaSample sample) {
        // Exchanges texture ids without copying pixels. If the sample holds 5 and mTexture holds
        // 9, the sample moves on with 9 (the filtered output) and mTexture takes 5 as the next
        // render target.
        int texture = sample.mTextureId;
        sample.mTextureId = mTexture.getTextureId();
        mTexture.setTextureId(texture);
    }

    public void updateParams() {
        //由子类覆盖
    }
    public void drawSquare(int target, float[] mtx, int vWidth, int vHeight, int dx, int dy, boolean isExternalOES) {
        mBaseMvpTextureRenderer.drawTextureFlipped(target, mtx, vWidth, vHeight, dx, dy, isExternalOES);
    }

    /**
     * 设置滤镜参数
     *
     * @param pmap         <filterIndex:paramName, value>
     * @param filterConfigId 特效id
     */
    public void setFilterUIConf(Map<String, Object> pmap, int filterConfigId) {
        OrangeFilter.OF_EffectInfo info = new OrangeFilter.OF_EffectInfo();
        // The effect's info supplies filterList, which maps the index in each key to a native
        // filter id; a non-zero return means the effect id is unknown and nothing is applied.
        int ret = OrangeFilter.getEffectInfo(mOFContext, filterConfigId, info);
        if (0 != ret) {
            Logger.e(this, "setFilterUIConf.OrangeFilter.getEffectInfo error : " + ret + " filterConfigId = " + filterConfigId);
            return;
        }

        if (null == pmap) {
            return;
        }

        try {
            for (Map.Entry<String, Object> ent : pmap.entrySet()) {
                // Keys have the form "index:paramName", e.g. "2:intensity" looks up filterList[2]
                // and the parameter "intensity". A key without ':', a non-numeric index or an
                // index outside filterList throws, and the catch below stops the remaining
                // entries.
                String[] filtertype = ent.getKey().split(":");
                int filterindex = Integer.parseInt(filtertype[0]);
                int fid = info.filterList[filterindex];
                if (fid <= 0) {
                    Logger.e(this, "setFilterUIConf error, filterid must > 0, but filterid=" + fid);
                    continue;
                }
                OrangeFilter.OF_Param param;
                param = OrangeFilter.getFilterParamData(mOFContext, fid, filtertype[1]);
                if (null == param) {
                    continue;
                }
                // The cast used in each case shows the value kind for that type code: type 1 takes
                // an int, 0 a float, 7 a string and 3 an enum int. Numbers are converted as
                // needed, so 2.9 becomes 2 for an int parameter, and values of other classes leave
                // the parameter unchanged.
                switch (param.getType()) {
                    case 1:
                        if (ent.getValue() instanceof Double) {
                            (((OrangeFilter.OF_Parami) param).val) = (int) (double) ((Double) ent.getValue());
                        } else if (ent.getValue() instanceof Float) {
                            (((OrangeFilter.OF_Parami) param).val) = (int) (float) ((Float) ent.getValue());
                        } else if (ent.getValue() instanceof Integer) {
                            (((OrangeFilter.OF_Parami) param).val) = (Integer) ent.getValue();
                        }
                        break;
                    case 0:
                        if (ent.getValue() instanceof Double) {
                            (((OrangeFilter.OF_Paramf) param).val) = (float) (double) ((Double) ent.getValue());
                        } else if (ent.getValue() instanceof Integer) {
                            (((OrangeFilter.OF_Paramf) param).val) = (Integer) ent.getValue();
                        } else if (ent.getValue() instanceof Float) {
                            (((OrangeFilter.OF_Paramf) param).val) = (Float) ent.getValue();
                        }
                        break;
                    case 7:
                        if (ent.getValue() instanceof String) {
                            (((OrangeFilter.OF_ParamString) param).val) = (String) ent.getValue();
                        }
                        break;
                    case 3:
                        if (ent.getValue() instanceof Integer) {
                            ((OrangeFilter.OF_ParamEnum) param).val = (Integer) ent.getValue();
                        }
                        break;
                    default:
                        break;
                }
                // The parameter is written back even when no case changed it, so unhandled types
                // are set again with their current value.
                OrangeFilter.setFilterParamData(mOFContext, fid, filtertype[1], param);
            }
        } catch (Exception e) {
            Logger.i(TAG, "setFilterUIConf cast: " + e.getMessage());
        }
    }
}
