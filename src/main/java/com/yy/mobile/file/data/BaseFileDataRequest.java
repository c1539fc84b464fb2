/*
 * Shared base for requests that read or write files under the external storage root. It resolves a
 * per-request data directory from the FileDataParam, maps a key to a file name and reads streams
 * into pooled byte arrays. The directory is created on first use and cached for each request.
 */
package com.yy.mobile.file.data;

import android.os.Build;
import android.os.Environment;

import com.yy.mobile.file.BaseFileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.NoExternalStorageException;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 促成本地数据请求文件读取
 *
 * @param <T> 类型
 */
public abstract class BaseFileDataRequest<T> extends BaseFileRequest<T> {

    public static final int DEFAULT_POOL_SIZE = 4096;
    /**
     * Static, so every data request in the process shares one pool.
     */
    public static final ByteArrayPool sBytePool = new ByteArrayPool(DEFAULT_POOL_SIZE);

    public FileDataParam mDataConfig;

    public File mDataDir;

    public final Object mSync = new Object();

    public static File createOrGetDataDir(String dataDir) throws NoExternalStorageException {
        final String filePath;

        // Storage is usable when it is mounted, or when it is not removable; otherwise the request
        // fails with NoExternalStorageException.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !isExternalStorageRemovable()) {
            filePath = getExternalCacheDir().getPath();
        } else {
            throw new NoExternalStorageException();
        }

        File file = new File(filePath + File.separator + dataDir);

        if (!file.exists()) {
            // A failed mkdirs is logged and then reported as missing storage.
            if (!file.mkdirs()) {
                MLog.error("FileRequest", "Can't create data dir : %s", file.getAbsolutePath());
                throw new NoExternalStorageException();
            }
        }

        return file;
    }

    public static File getExternalCacheDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread, storage counts as removable, so only the mounted state decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static byte[] streamToBytes(InputStream in, int length) throws IOException {
        byte[] bytes = sBytePool.getBuf(length);
        int count;
        int pos = 0;
        // Reads until exactly length bytes have arrived or the stream ends. A short stream throws;
        // for example, a length of 10 with only 6 bytes gives "Expected 10 bytes, read 6 bytes".
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    public File getDataDir() throws FileRequestException {
        synchronized (mSync) {
            // Synchronized so that concurrent callers create and cache the directory once.
            if (mDataDir == null) {
                mDataDir = createOrGetDataDir(mDataConfig.getDataDir());
            }
            return mDataDir;
        }
    }

    public File getDataFile(String key) throws FileRequestException {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("FileRequest", "Data file key=" + key);
        }
        return makeFilename(getDataDir(), key);
    }

    public String getFilenameForKey(String key) {
        // Hashes each half of the key separately and joins the two decimal hash codes. For
        // example, "abcd" gives "ab" = 3105 and "cd" = 3169, so the name is "31053169". An empty
        // key gives "00", and a negative hash keeps its minus sign.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    public File makeFilename(File rootDir, String key) {
        return new File(rootDir, getFilenameForKey(key));
    }
}
