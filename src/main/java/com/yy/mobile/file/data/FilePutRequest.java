/*
 * Writes the given bytes to the file mapped from the configured key, replacing any existing
 * content. It reports a FilePutResult holding the directory, the key and the saved file.
 * performRequest does the I/O. parseDataToResponse then builds the result from the request's own
 * fields and ignores the data passed to it.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 本地数据文件写请求
 */
public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {
    private static final String TAG = "FilePutRequest";

    public File mDataFile;
    public byte[]mData;

    public FilePutRequest(Context context, FileDataParam dataConfig, byte[]data) {
        this.mDataConfig = dataConfig;
        this.mData = data;
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        FilePutResult putResult = new FilePutResult();
        putResult.setDataDir(mDataConfig.getDataDir());
        putResult.setDataKey(mDataConfig.getDataKey());
        putResult.setSavedPath(mDataFile);
        mResponse = FileResponse.success(putResult);
    }

    @Override
    public String getKey() {
        return this.mDataConfig.getDataKey();
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        FileResponseData responseData = null;
        OutputStream os = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            // A failed create is only logged; opening the stream below then decides whether the
            // write goes ahead.
            if (!mDataFile.exists() && !mDataFile.createNewFile()) {
                MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
            }
            // FileOutputStream without append truncates the file, so the old content is replaced.
            os = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // A null data array makes write throw, and the catch turns that into a
            // FileRequestException.
            os.write(mData);
            // The returned data holds the bytes of the key, not the written content.
            responseData = new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e){
            MLog.error("FileRequest", "Put data file error path = "
                    + (mDataFile == null ? null : mDataFile.getAbsolutePath()), e);
            throw new FileRequestException(e);
        } finally {
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e){
                    // a failed close (and flush) fails the request, as the data may not be written
                    throw new FileRequestException(e);
                }
            }
        }

        return responseData;
    }

    @Override
    public String toString() {
        return FilePutRequest.class.getSimpleName() + "{mDataFile=" + mDataFile + "}";
    }
}
