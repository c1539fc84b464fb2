/*
 * Reads the whole file mapped from the configured key into memory and delivers the bytes as a
 * success response. A missing file or any read error is wrapped in a FileRequestException, and the
 * context argument is not kept.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import java.io.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地数据的文件读取请求
 */
public class FileGetRequest extends BaseFileDataRequest<byte[]> {
    private static final String TAG = "FileGetRequest";

    private File mDataFile;

    public FileGetRequest(Context context, FileDataParam dataConfig) {
        this.mDataConfig = dataConfig;
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        // A null result leaves mResponse as it was.
        if (data != null) {
            mResponse = FileResponse.success(data.getData());
        }
    }

    @Override
    public String getKey() {
        return this.mDataConfig.getDataKey();
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        FileResponseData responseData = null;
        InputStream in = null;
        try {
            // The base class derives the file name from the key; the key is not used directly as
            // the name.
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if (!mDataFile.exists()) {
                // Thrown so that a missing file reaches the caller as a FileRequestException
                // through the catch below.
                throw new FileNotFoundException(mDataFile + " not found.");
            }
            in = new BufferedInputStream(new FileInputStream(mDataFile));
            if (this.mDataFile == null || !this.mDataFile.exists()) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("FileRequest", "Can't find file or not exists file=%s", mDataFile);
                }
                return null;
            }
            // The file length, cast to int, is the exact number of bytes that must be read.
            byte[] data = streamToBytes(in, (int) mDataFile.length());
            responseData = new DefaultFileResponseData(data);

        } catch (Exception e) {
            // Every failure is wrapped, including missing external storage.
            throw new FileRequestException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // a failed close discards the result or pending exception
                    return null;
                }
            }
        }

        return responseData;
    }

    @Override
    public String toString() {
        return FileGetRequest.class.getSimpleName() + "{mDataFile=" + mDataFile + "}";
    }
}
