/*
 * Rotates or rescales a Bitmap into a new one through a Matrix, recycling the source once a
 * separate result exists.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.log.Logger;

public class BitmapTransformUtils {
    public static final String TAG = "d";


    /**
     * Returns null for a null source. The rotation is about the origin, and createBitmap sizes the
     * result to the rotated bounds, so 90 degrees turns 200x100 into 100x200.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, float rotateDeg) {
        Bitmap bitmap = null;
        if (bmp == null) {
            return bitmap;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();


        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDeg);

        bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

        // The source is recycled only when the result is a different Bitmap, so callers must use
        // the returned Bitmap afterwards, not the one they passed in.
        if (!bitmap.equals(bmp)) {
            bmp.recycle();
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bmp, int dstWidth, int dstHeight) {
        // A zero target size returns null before anything is touched, and the source is not
        // recycled in that case.
        if (bmp == null || dstWidth == 0 || dstHeight == 0) {
            return null;
        }

        Bitmap bitmap = null;
        int width = 0;
        int height = 0;

        height = bmp.getHeight();
        width = bmp.getWidth();

        Matrix matrix = new Matrix();
        // Scale factors map the full source onto the target, e.g. 200x100 to 100x100 gives 0.5 and
        // 1.0.
        matrix.postScale((float) dstWidth / (float) width, (float) dstHeight / (float) height);
        try {
            bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
        } catch (IllegalArgumentException e) {
            // On this failure bitmap stays null, and since null differs from bmp the source is
            // still recycled below, so the caller gets null and loses the source.
            Logger.e(TAG, "Exception: " + e.getMessage());
        }

        // createBitmap may hand back the source itself, which must not be recycled then
        if (bmp.isRecycled() == false && bitmap != bmp) {
            bmp.recycle();
        }
        return bitmap;
    }
}
