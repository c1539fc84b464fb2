/*
 * Holds a byte array as response data; the array is stored and returned by reference, with no
 * copy.
 */
package com.yy.mobile.file;

public class DefaultFileResponseData implements FileResponseData {

    public byte[]mData;

    public DefaultFileResponseData(byte[] data) {
        this.mData = data;
    }

    /**
     * 返回数据数组
     *
     * @return byte[]
     */
    @Override
    public byte[] getData() {
        return mData;
    }

    /**
     * 设置返回数据数组
     *
     * @param data
     */
    @Override
    public void setData(byte[] data) {
        this.mData = data;
    }
}
