/*
 * Callback interface with one method that receives an integer index.
 */
package com.zalsaza.gpuimagefilter.utils;

public interface IndexCallback {

    void onIndex(int index);
}
