/*
 * Stores each cache entry as one binary file named from its key. get, put, clear and shrink are
 * synchronized on the instance, so one DiskCache per folder serializes its own access. put trims
 * the folder after every write. The static helpers choose a base folder for callers and create the
 * named subfolder in it.
 */
package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the app keeps its disk caches: a named folder under the external cache (or files) folder
 * while external storage is mounted, else under the internal one. The folder is created.
 * An instance is the http answer cache in such a folder: one file per url, at most maxSize bytes;
 * shrink removes the oldest files until it is shrinkFactor under that.
 */
public class DiskCache implements Cache {
    private final File mRootDirectory;
    private final long mMaxSize;
    /**
     * The share of mMaxSize to free when over the limit; for example, 0.2 trims to 80% of it.
     */
    private final float mShrinkFactor;

    public DiskCache(File rootDirectory, long maxSize, float shrinkFactor) {
        this.mRootDirectory = rootDirectory;
        this.mMaxSize = maxSize;
        this.mShrinkFactor = shrinkFactor;
    }

    @Override
    public synchronized void initialize() {
        // put does not create the folder, so initialize must run before writes or they fail into
        // put's catch.
        if (!mRootDirectory.exists()) {
            mRootDirectory.mkdirs();
        }
    }

    private File fileFor(String key) {
        // The name is hash plus length, so two keys with the same hash and length share one file,
        // and the later put replaces the earlier.
        return new File(mRootDirectory, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        // The file layout matches the order put writes it: ttl long, etag UTF, header count,
        // key/value UTF pairs, data length, then data bytes.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            Entry entry = new Entry();
            // An expired entry is still returned; the caller checks isExpired.
            entry.ttl = in.readLong();
            String etag = in.readUTF();
            // An empty etag was written for null, so it is read back as null.
            entry.etag = etag.isEmpty() ? null : etag;
            int headerCount = in.readInt();
            entry.responseHeaders = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(key)))) {
            out.writeLong(entry.ttl);
            // DataOutputStream.writeUTF cannot take null, so a null etag or header value is stored
            // as "".
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            // A failed write removes the partial file so it is not read later.
            fileFor(key).delete();
        }
        // Each put lists and sizes the whole folder, so the folder stays near mMaxSize after every
        // write.
        shrink();
    }

    @Override
    public synchronized void clear() {
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized void shrink() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        // For example, with maxSize 10 MB and factor 0.2 the target is 8 MB. A total of 11 MB
        // deletes the oldest files until 8 MB or less remain.
        long target = (long) (mMaxSize * (1 - mShrinkFactor));
        // Age is last-modified time: a put rewrites the file and makes it young again, while a get
        // does not.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= target) {
                break;
            }
            // The size is subtracted before the delete, so a file that fails to delete still
            // counts as freed.
            total -= file.length();
            file.delete();
        }
    }

    public static File getCacheDir(Context context, String uniqueName) {
        // getExternalCacheDir can return null even while storage is mounted, so the internal
        // folder is the fallback in both cases.
        File base = externalMounted() ? context.getExternalCacheDir() : null;
        return folder(base != null ? base : context.getCacheDir(), uniqueName);
    }

    public static File getExternalFilesDir(Context context, String dirName) {
        File base = externalMounted() ? context.getExternalFilesDir(null) : null;
        return folder(base != null ? base : context.getFilesDir(), dirName);
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File folder(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
