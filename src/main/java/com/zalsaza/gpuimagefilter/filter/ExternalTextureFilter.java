/*
 * Applies an OrangeFilter effect, loaded from a file, to each incoming frame texture, with a
 * second texture made from a bitmap passed in alongside it. updateParams reads bit flags from each
 * parameter to store a message callback, load or update the effect, cache messages and UI config,
 * or upload a bitmap into textures[1]. init must run before updateParams uploads a bitmap or a
 * sample is processed, because it creates bitmapTexture and frameData. processMediaSample puts the
 * sample's texture in textures[0], seeks the animation to the time since the first frame, applies
 * the effect into the base texture and passes the sample downstream.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.ExternalTextureFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterDataUtils;
import com.zalsaza.gpuimagefilter.utils.FilterInfo2;
import com.zalsaza.toolbox.gles.utils.BitmapTexture;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import com.zalsaza.toolbox.image.ImageStorageUtils;
import app.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;

public class ExternalTextureFilter extends BaseFilter {

    private static final String TAG = "ExternalTextureFilter";

    /**
     * Its width and height follow the output size through resize; it is handed to prepareFrameData
     * only when face or audio data is set on it.
     */
    public OrangeFilter.OF_FrameData frameData = null;
    /**
     * Two input slots: slot 0 is the current frame and slot 1 the uploaded bitmap. The array is
     * created only by the 0x20 branch of updateParams, so until a bitmap arrives
     * processMediaSample returns false.
     */
    public OrangeFilter.OF_Texture[] textures = null;
    /**
     * -1 means no frame has been processed yet; the first processed sample's timestamp becomes the
     * origin for animation seeking.
     */
    public long startTimestamp = -1;

    /**
     * Set only by loadEffect: true after a successful create or update, false on a missing
     * directory or a failed create.
     */
    public boolean enabled;

    public BitmapTexture bitmapTexture = null;

    public ExternalTextureFilter() {
        //继承外部传入外部纹理，不拷贝纹理
        setFrameBufferReuse(true);
    }

    @Override
    public FilterInfo2 getFilterInfo() {
        return super.getFilterInfo();
    }

    @Override
    public void setFilterInfo(FilterInfo2 filterInfo2) {
        super.setFilterInfo(filterInfo2);

    }

    @Override
    public String getFilterName() {
        return "ExternalTextureFilter";
    }

    @Override
    public void updateParams() {
        // mOPType is overwritten by each entry, so after the loop it holds the last entry's flags.
        for(Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.parameters.entrySet()) {
            ExternalTextureFilterParameter param = (ExternalTextureFilterParameter)entry.getValue();
            mOPType = (param.mOPType);
            // The flags combine, so for example 0x21 both loads the effect and uploads a bitmap.
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }
            if ((mOPType & 1) > 0) {
                loadEffect(param);
            }
            if ((mOPType & 8) > 0) {
                if (param.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(param.mFilterMessages);
                }

                setFilterUIConf(param.mPrivateConf);
            }
            if ((mOPType & 0x20) > 0) {
                Bitmap bitmap = param.mBitmap;
                if (bitmap != null) {
                    if(bitmap.isRecycled() ) {
                        // Returning here ends updateParams entirely, so later entries and the log
                        // line are skipped.
                        return;
                    }
                    //将原始的bitmap加载为纹理
                    bitmapTexture.loadBitmap(bitmap, true);
                    if (textures == null) {
                        textures = new OrangeFilter.OF_Texture[2];
                    }
                    if(!bitmap.isRecycled()) {
                        // The bitmap is recycled after upload, so a caller cannot draw it again
                        // after passing it with the 0x20 flag.
                        bitmap.recycle();
                    }
                    textures[1] = FilterDataUtils.makeTexture(bitmapTexture.getTextureId(), bitmapTexture.getWidth(), bitmapTexture.getHeight());
                    if (param.mExportTexture) {
                        //export the mark texture for debug.
                        Logger.error(TAG, "save2DTextureToJPEG sdcard/pics/markTexture.jpg width = " + bitmapTexture.getWidth() +
                                " height " + bitmapTexture.getHeight());
                        ImageStorageUtils.saveTextureToFile(bitmapTexture.getTextureId(), bitmapTexture.getWidth(), bitmapTexture.getHeight(), "markTexture");

                    }
                }

            }
            Logger.info(TAG, "updateParams mOPType:" + mOPType);
        }
    }

    @Override
    public void init(Context context, int width, int height, boolean useES2, int ofcontext) {
        GlDebug.mark("init start");
        super.init(context, width, height, useES2, ofcontext);
        GlDebug.mark("init end");
        frameData = new OrangeFilter.OF_FrameData();
        bitmapTexture = new BitmapTexture();
    }

    @Override
    public void destroy() {
        GlDebug.mark("destroy start");
        super.destroy();
        textures = null;
        frameData = null;
        if(bitmapTexture !=null) {
            bitmapTexture.release();
            bitmapTexture = null;
        }
        GlDebug.mark("destroy end");
        Logger.info(TAG, "destroy");

    }


    public final void loadEffect(ExternalTextureFilterParameter param) {
        if (param.mEffectDirectory != null) {
            Logger.info(TAG, "updateParamPath mEffectPath:" + param.mEffectDirectory);
            //从效果名中获取特效目录
            int index = param.mEffectDirectory.lastIndexOf("/");
            if (index < 0) {
                Logger.error(TAG, "ExternalTextureFilter param is invalid:" + param.mEffectDirectory + ",just return!!!");
                return;
            }

            String resourceDir = param.mEffectDirectory.substring(0, index);

            // The first load creates the effect and keeps its id; later loads update that same id
            // in place.
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, param.mEffectDirectory, resourceDir);
                if (mFilterId <= 0) {
                    Logger.error(TAG, "createEffectFromFile failed.just return");
                    enabled = false;
                    return;
                } else {
                    Logger.info(TAG, "updateEffectFromFile OK. " + param.mEffectDirectory);
                }

            } else {

                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, param.mEffectDirectory, resourceDir);

            }
            // The message callback is registered again after every successful create or update.
            this.registerOFCallbackMsg();
            enabled = true;
        } else {
            //如果目录为空，则停用特效
            enabled = false;
        }
    }


    @Override
    public boolean processMediaSample(YYMediaSample mediaSample,Object para){

        /*未开启特效或者不是挂载外部纹理状态,直接输出*/
        if (!enabled|| !mediaSample.mApplyFilterIDs.contains(mFilterInfo.u)) {
            deliverToDownStream(mediaSample);
            return true;
        }
        if (startTimestamp == -1) {
            startTimestamp = mediaSample.mTimestampMs;
        }
        processSendMessage(mediaSample.mTimestampMs);

        //处理分辨率变化
        resize(mediaSample.mWidth, mediaSample.mHeight);

        //处理背景动画帧
        OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) (mediaSample.mTimestampMs - startTimestamp));
        //处理人脸
        if (frameData.faceFrameDataArr != null || frameData.audioFrameData != null) {
            OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);
        }
        // Without textures the sample is not delivered downstream by this call.
        if(textures == null) {
            return false;
        }
        textures[0] = FilterDataUtils.makeTexture(mediaSample.mTextureId,mediaSample.mWidth,mediaSample.mHeight);
        // The effect renders into mTexture at the output size, which resize has just matched to
        // the sample.
        OrangeFilter.applyFrame(mOFContext, mFilterId, textures, FilterDataUtils.makeTextureArray(mOutputWidth,mOutputHeight,mTexture.getTextureId()));

        // Reuse is on from the constructor and restored at the end of resize, so the swapTexture
        // branch is the usual path.
        if (mFBOReuse) {
            swapTexture(mediaSample);
        } else {
            drawToFrameBuffer(mediaSample);
        }

        deliverToDownStream(mediaSample);

        return true;
    }


    /**
     * Rebuilds the GL resources only when the size changes, so frames of an unchanged size cost
     * two comparisons. Frame-buffer reuse is switched off around the rebuild and back on
     * afterwards, so the base clear and init run with reuse off while later frames still use
     * swapTexture.
     */
    public final void resize(int width, int height) {
        if (width != mOutputWidth || height != mOutputHeight) {
            mOutputWidth = width;
            mOutputHeight = height;
            /*重新释放资源，并重新初始化*/
            frameData.width = mOutputWidth;
            frameData.height = mOutputHeight;
            setFrameBufferReuse(false);
            clear();
            // This calls only the base init, so frameData and bitmapTexture are kept, along with
            // the sizes set above and the mark texture held in textures[1].
            super.init(mContext, mOutputWidth, mOutputHeight, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }
}
