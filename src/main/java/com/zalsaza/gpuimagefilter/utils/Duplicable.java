package com.zalsaza.gpuimagefilter.utils;

/**
 * K is normally the implementing type itself.
 */
public interface Duplicable<K> {

    /**
     * 复制自己
     */
    K duplicate();

    /**
     * is current object is dupable
     */
    boolean isDupable();

}
