/*
 * Carries a bitmap, an effect directory and an export flag for a filter fed from an external
 * texture. Only updateWithConf changes them: key 32 hands in a bitmap, key 1 the directory and key
 * 64 the flag. marshall and unmarshall handle only the base fields, so none of these three are
 * serialized.
 */
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalTextureFilterParameter extends BaseFilterParameter {
    /**
     * Under key 32 this holds a private copy of the caller's bitmap rather than the caller's
     * object.
     */
    public Bitmap mBitmap = null;
    public String mEffectDirectory = null;
    public boolean mExportTexture = false;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // The bitmap is shared by reference, so recycling it through either object affects both.
        ExternalTextureFilterParameter old = (ExternalTextureFilterParameter) param;
        this.mBitmap = old.mBitmap;
        this.mEffectDirectory = old.mEffectDirectory;
        this.mExportTexture = old.mExportTexture;
    }

    @Override
    public void marshall(JSONObject object) {
        try {
            super.marshall(object);
        } catch (Exception e) {
            Logger.e(this, "[exception] PressedEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
    }

    /**
     * Left empty and without a call to super, so update copies nothing from param.
     */
    @Override
    public void update(BaseFilterParameter param) {
        /* no parameters are updated here */
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> conf) {
        super.updateWithConf(conf);
        switch (conf.getKey()) {
            case 32:
                // A null bitmap leaves mBitmap as it is. Work happens only when there is no usable
                // stored bitmap or the sizes differ. For example, a stored 640x480 bitmap and an
                // incoming 640x480 one leave mBitmap unchanged, while an incoming 1280x720 one
                // replaces it.
                Bitmap bitmap = (Bitmap) conf.getValue();
                if (bitmap != null) {
                    if (mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() != bitmap.getWidth() || mBitmap.getHeight() != bitmap.getHeight()) {
                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            if (mBitmap.getWidth() == bitmap.getWidth() && mBitmap.getHeight() == bitmap.getHeight()) {
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawBitmap(mBitmap, 0, 0, null);
                                Logger.info("BaseFilterParameter", "OP_UPDATE_BITMAP drawBitmap. ");
                            } else {
                                // The old bitmap is recycled and replaced by a copy of the new one.
                                mBitmap.recycle();
                                Logger.info("BaseFilterParameter", "OP_UPDATE_BITMAP mBitmap. recycle");
                                mBitmap = bitmap.copy(bitmap.getConfig(), false);
                            }
                        } else {
                            if (mBitmap != null && !mBitmap.isRecycled()) {
                                mBitmap.recycle();
                                Logger.info("BaseFilterParameter", "OP_UPDATE_BITMAP mBitmap recycle");
                            }
                            // copy with isMutable false gives an immutable bitmap in the same
                            // config as the incoming one.
                            mBitmap = bitmap.copy(bitmap.getConfig(), false);
                            Logger.info("BaseFilterParameter", "OP_UPDATE_BITMAP copy. ");
                        }
                    }
                }
                break;
            case 1:
                mEffectDirectory = (String) conf.getValue();
                break;
            case 64:
                // The value must be a Boolean; unboxing a null throws NullPointerException.
                mExportTexture = (Boolean) conf.getValue();
                break;
            default:
                // Other keys end here after the base class has handled them.
                return;
        }
    }
}
