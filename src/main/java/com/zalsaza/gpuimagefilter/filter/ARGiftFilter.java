/*
 * Runs an OrangeFilter effect package, such as an AR gift animation, over each video frame. init
 * allocates the per-frame data holder, and loadEffect creates or updates the native effect from a
 * file. updateParams, reached through BaseFilter.setFilterInfo, loads the effect and installs the
 * stop listener from each parameter. processMediaSample then feeds face and segmentation data to
 * the effect and renders into the output texture. It reports the end of the animation and always
 * hands the sample downstream.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;

import com.orangefilter.OrangeFilter;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.gpuimagefilter.param.ARGiftFilterParameter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterDataUtils;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import app.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;
import java.util.Set;

public class ARGiftFilter extends BaseFilter {
    /**
     * Created in init and refilled on every processed frame; it is only read once effectReady is
     * true.
     */
    public OrangeFilter.OF_FrameData frameData = null;

    /**
     * Set only by loadEffect: true after a successful create or update, false for a null path or a
     * non-positive effect id.
     */
    public boolean effectReady = false;

    public EffectAnimationStopListener animationStopListener = null;

    /**
     * Holds the full file path of the last loaded effect, which is also the value passed to the
     * stop listener.
     */
    public String effectPath = null;

    @Override
    public void destroy() {
        GlDebug.trace("destroy start");
        super.destroy();
        // super.destroy releases GL resources and parameters but never touches mFilterId, so the
        // native effect is freed here.
        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlDebug.trace("destroy end");
        Logger.i("ARGiftFilter", "destroy");
    }

    @Override
    public void init(Context context, int outWidth, int outHeight, boolean isExtTexture, int OFContext) {
        GlDebug.trace("init start");
        super.init(context, outWidth, outHeight, isExtTexture, OFContext);
        GlDebug.trace("init end");
        Logger.i("ARGiftFilter", "init outputWidth=" + outWidth + " outputHeight=" + outHeight);

        // loadEffect uses mOFContext, which is set by super.init, so init has to run before any
        // effect is loaded.
        frameData = new OrangeFilter.OF_FrameData();
    }

    public final void loadEffect(String effectFilePath) {
        if (effectFilePath == null) {
            effectReady = false;
            return;
        }
        // The directory part is passed as the effect's resource folder, e.g.
        // "/sdcard/gifts/rose.ofeffect" gives "/sdcard/gifts". A path without any '/' returns here
        // and leaves effectReady and the current effect unchanged.
        int idx = effectFilePath.lastIndexOf("/");
        if (idx < 0) {
            return;
        }

        String effectPath = effectFilePath.substring(0, idx);
        // The first load creates a native effect; later loads reuse the same id and only swap its
        // content.
        if (-1 == mFilterId) {
            mFilterId = OrangeFilter.createEffectFromFile(mOFContext, effectFilePath, effectPath);
        } else {
            OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, effectFilePath, effectPath);
        }

        // A failed create leaves the id at 0 or below; the effect is then treated as not ready,
        // and the path is not recorded.
        if (mFilterId <= 0) {
            effectReady = false;
            return;
        }

        this.effectPath = effectFilePath;

        OrangeFilter.OF_EffectInfo info = new OrangeFilter.OF_EffectInfo();
        OrangeFilter.getEffectInfo(mOFContext, mFilterId, info);
        int mirrorMode = 1;
        // The mirror mode value depends only on the version that the loaded effect reports.
        if (info.version >= 4) {
            mirrorMode = 2;
        }
        OrangeFilter.setEffectMirrorMode(mOFContext, mFilterId, mirrorMode);

        // The message listener is re-registered after each load so that it is bound to the current
        // effect id.
        registerOFCallbackMsg();

        effectReady = true;
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object privateInfo) {
        GlDebug.trace("ARGiftFilter process() begin");

        if (effectReady) {
            // Detected faces are passed through as they are. Without faces and with license
            // checking on, one face entry is built whose points come from SdkConfig, chosen by
            // whether the frame is portrait or square (beauty levels) or landscape (filter
            // levels).
            if (sample.mFaceFrameDataArr.length > 0) {
                frameData.faceFrameDataArr = sample.mFaceFrameDataArr;
            } else {
                if (SdkConfig.getInstance().isCheckLicense()) {
                    frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[1];
                    frameData.faceFrameDataArr[0] = new OrangeFilter.OF_FaceFrameData();
                    if (sample.mWidth <= sample.mHeight) {
                        frameData.faceFrameDataArr[0].facePoints = SdkConfig.getInstance().getBeautyLevels();
                    } else {
                        frameData.faceFrameDataArr[0].facePoints = SdkConfig.getInstance().getFilterLevels();
                    }
                }
            }
            frameData.segmentFrameData = sample.mSegmentFrameData;

            OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);

            // A zero or negative timestamp skips seeking, so the animation then advances on its
            // own. Larger values are cast to int milliseconds.
            if (sample.mTimestampMs > 0) {
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) sample.mTimestampMs);
            }

            int ret = OrangeFilter.applyFrame(mOFContext,
                    mFilterId,
                    FilterDataUtils.sampleToTextures(sample),
                    FilterDataUtils.makeTextureArray(mOutputWidth, mOutputHeight, mTexture.getTextureId()));

            // 7: 特效动画播放结束
            if (7 == ret) {
                if (null != animationStopListener) {
                    animationStopListener.onStop(effectPath);
                }
            }

            // In reuse mode the rendered texture is swapped into the sample; otherwise it is
            // copied into framebuffer 0.
            if (mFBOReuse) {
                super.swapTexture(sample);
            } else {
                super.drawToFrameBuffer(sample);
            }
        }
        GlDebug.trace("EffectFilter process() end");

        // The sample takes on the output size even when no effect is ready and nothing was
        // rendered.
        sample.mWidth = mOutputWidth;
        sample.mHeight = mOutputHeight;
        deliverToDownStream(sample);
        return true;
    }

    @Override
    public void updateParams() {
        Set<Map.Entry<Integer, BaseFilterParameter>> entries =
                mFilterInfo.parameters.entrySet();
        for (Map.Entry<Integer, BaseFilterParameter> entry : entries) {
            // Every parameter is cast to ARGiftFilterParameter, so a parameter of another type
            // throws ClassCastException. mOPType ends up holding the last entry's value.
            ARGiftFilterParameter arGiftParam = (ARGiftFilterParameter) entry.getValue();
            mOPType = arGiftParam.mOPType;
            // Bit 0x01 triggers a load or reload of the effect path, and bit 0x20 replaces the
            // stop listener. Both can be set in the same parameter.
            if ((mOPType & 0x01) != 0) {
                loadEffect(arGiftParam.mEffectPath);
            }
            if ((mOPType & 0x20) != 0) {
                animationStopListener = arGiftParam.mOnOFEffectAnimationStopListener;
            }
        }
    }
}
