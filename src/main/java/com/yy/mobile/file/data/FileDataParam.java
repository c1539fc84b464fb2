package com.yy.mobile.file.data;

/**
 * Where a data file lives: a folder and the key that names the file in it.
 */
public interface FileDataParam {

    String getDataDir();

    String getDataKey();

    void setDataDir(String dataDir);

    void setDataKey(String dataKey);
}
