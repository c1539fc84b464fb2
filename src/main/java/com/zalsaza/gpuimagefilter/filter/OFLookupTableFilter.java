/*
 * Applies a colour lookup-table filter through a native OrangeFilter filter. The constructor turns
 * on framebuffer reuse, so init allocates no texture of its own and an output texture must be
 * supplied through setOutputTextures before frames arrive. processMediaSample renders the input
 * into that texture and swaps ids with the sample. updateParams, reached through setFilterInfo,
 * pushes the table path and intensity to the native filter only when they change.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.LookupTableFilterParameter;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import app.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;
import java.util.Set;

public class OFLookupTableFilter extends BaseFilter{

    /**
     * Holds the last applied intensity after clamping at 0 as a fraction of the native parameter's
     * range; it starts at 0, so a requested 0 is never sent.
     */
    public float intensity = 0;

    public String lookupTablePath = null;

    public OFLookupTableFilter() {
        // Reuse has to be set before init runs, because BaseFilter.init decides then whether to
        // allocate its own texture and framebuffers.
        setFrameBufferReuse(true);
    }

    @Override
    public void destroy() {
        GlDebug.trace("destroy start");
        super.destroy();
        if (mFilterId != -1) {
            // Lookup filters are released with destroyFilter, matching createFilter in init.
            OrangeFilter.destroyFilter(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlDebug.trace("destroy end");
        Logger.i("OFLookupTableFilter","destroy");
    }

    @Override
    public void init(Context context, int outWidth, int outHeight, boolean isExtTexture, int OFContext)  {
        GlDebug.trace("init start");
        super.init(context, outWidth, outHeight, isExtTexture, OFContext);

        // super.init must run first, because it sets the mOFContext used to create the native
        // filter.
        mFilterId = OrangeFilter.createFilter(mOFContext, "LookUpTableFilter");

        GlDebug.trace("init end");
        Logger.i("OFLookupTableFilter","init outputWidth=" + outWidth + " outputHeight=" + outHeight);
    }

    @Override
    public boolean processMediaSample( YYMediaSample sample, Object privateInfo) {
        // Input and output are both passed as 2D textures, and the whole output rectangle is
        // rendered. Unlike ARGiftFilter, the sample's width and height are left as they were.
        OrangeFilter.applyFilter( mOFContext,
                                    mFilterId,
                                    sample.mTextureId,
                                    GLES20.GL_TEXTURE_2D,
                                    mTexture.getTextureId(),
                                    GLES20.GL_TEXTURE_2D,
                                    0,
                                    0,
                                    mOutputWidth,
                                    mOutputHeight,
                                    null );

        if (mFBOReuse) {
            super.swapTexture(sample);
        } else {
            super.drawToFrameBuffer(sample);
        }
        deliverToDownStream(sample);
        return true;
    }

    @Override
    public void updateParams() {
        Set<Map.Entry<Integer, BaseFilterParameter>> entries =
                mFilterInfo.parameters.entrySet();
        for (Map.Entry<Integer, BaseFilterParameter> entry : entries) {
            BaseFilterParameter bf = entry.getValue();
            LookupTableFilterParameter lookupTableParam = (LookupTableFilterParameter) bf;

            // A null path keeps the current table, and an unchanged path avoids reloading it.
            if (null != lookupTableParam.mPathParam && !lookupTableParam.mPathParam.equals(lookupTablePath)){
                lookupTablePath = lookupTableParam.mPathParam;
                OrangeFilter.setLookupTable(mOFContext, mFilterId, lookupTablePath);
                Logger.i("OFLookupTableFilter","updateParams setLookupTable: " + lookupTablePath);
            }

            if (intensity != lookupTableParam.mIntensityParam) {
                // Negative values are stored as 0, so a repeated negative request differs from the
                // stored 0 and is applied again each time.
                intensity = lookupTableParam.mIntensityParam >= 0.0f ? lookupTableParam.mIntensityParam : 0.0f;
                OrangeFilter.OF_Paramf paramf = new OrangeFilter.OF_Paramf();
                OrangeFilter.getFilterParamfData(mOFContext, mFilterId, 0, paramf);
                // Intensity maps linearly onto parameter 0's range: with min 0 and max 2, an
                // intensity of 0.25 gives 0.5. Values above 1 go past the maximum as computed.
                float value = paramf.minVal + intensity * (paramf.maxVal - paramf.minVal);
                OrangeFilter.setFilterParamf(mOFContext, mFilterId, 0, value);
                Logger.i("OFLookupTableFilter","updateParams intensityParam: " + intensity);
            }
        }
    }

    @Override
    public String getFilterName() {
        return "OFLookupTableFilter";
    }
}
