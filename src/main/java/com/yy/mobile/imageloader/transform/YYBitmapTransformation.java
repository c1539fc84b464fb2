package com.yy.mobile.imageloader.transform;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Base of the app's bitmap transformations that callers hand to ImageLoader.
 */
public abstract class YYBitmapTransformation extends BitmapTransformation {
}
