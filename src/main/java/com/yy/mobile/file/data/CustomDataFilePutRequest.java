/*
 * Write request whose bytes come from the subclass's getCustomData when it runs, not from the
 * constructor; the write itself is done by the parent. It also stores the file under the key
 * itself rather than a hashed name.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * 自定义的文件写请求操作
 */
public abstract class CustomDataFilePutRequest extends FilePutRequest {

    public CustomDataFilePutRequest(Context context, FileDataParam mDataConfig) throws FileRequestException{
        super(context, mDataConfig, null);
    }

    /**
     * 获取具体的Data数据数组
     * @return byte[]
     */
    public abstract byte[] getCustomData();

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        try{
            // Runs on the executing thread before the write; any exception here, including a
            // runtime one, becomes a FileRequestException.
            mData = getCustomData();
        } catch (Exception e) {
            MLog.error("FileRequest", "Put photo file error path = "
                    + (mDataFile == null ? null : mDataFile.getAbsolutePath()), e);
            throw new FileRequestException(e);
        }
        return super.performRequest();
    }

    @Override
    public File makeFilename(File rootDir, String key) {
        // The key is used verbatim as the file name.
        return new File(rootDir, key);
    }

    @Override
    public String toString() {
        return "CustomDataFilePutRequest" + "{mDataFile=" + mDataFile + "}";
    }
}
