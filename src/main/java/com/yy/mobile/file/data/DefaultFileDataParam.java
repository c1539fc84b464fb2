/*
 * Mutable holder for a request's directory name, created under the external storage root, and its
 * key, which selects the file in that directory. The setters change this same object, so a request
 * holding it reads the updated values the next time it asks.
 */
package com.yy.mobile.file.data;

/**
 * 文件请求参数配置
 */
public class DefaultFileDataParam implements FileDataParam {
    public String mDataDir;
    public String mDataKey;

    public DefaultFileDataParam(String dataDir, String dataKey) {
        this.mDataDir = dataDir;
        this.mDataKey = dataKey;
    }

    /**
     * 请求文件夹
     *
     * @return String
     */
    @Override
    public String getDataDir() {
        return mDataDir;
    }

    /**
     * 请求文件关键字
     *
     * @return String
     */
    @Override
    public String getDataKey() {
        return mDataKey;
    }

    /**
     * 设置文件夹
     *
     * @param dataDir
     */
    @Override
    public void setDataDir(String dataDir) {
        this.mDataDir = dataDir;
    }

    /**
     * 设置关键字
     */
    @Override
    public void setDataKey(String dataKey) {
        this.mDataKey = dataKey;
    }
}
