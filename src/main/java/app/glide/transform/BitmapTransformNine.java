package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * BitmapTransformNine overrides both BitmapTransformBase methods with the same bodies: transform
 * returns null for every input and updateDiskCacheKey leaves the digest untouched.
 */
public class BitmapTransformNine extends BitmapTransformBase {
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        return null;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
