package com.yy.mobile.imageloader;

import com.yy.mobile.image.RecycleImageView;

/**
 * Frees a view's bitmap while it is off screen (recycle) and loads it again when it is needed
 * (recovery); both answer whether they did anything.
 */
public interface IRecycler {

    boolean recycle(RecycleImageView imageView);

    boolean recovery(RecycleImageView imageView);
}
