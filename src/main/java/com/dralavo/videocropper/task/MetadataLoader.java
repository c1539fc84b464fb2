/*
 * Reads a video file's width, height, rotation, duration and bitrate on a background thread. It
 * then hands the listener either a VideoInfo2 or the exception that stopped it. The path is the
 * first execute argument. Any failure inside doInBackground is caught into Result2 rather than
 * thrown, and the retriever and file stream are closed whatever happens.
 */
package com.dralavo.videocropper.task;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * 查询视频信息
 */
public class MetadataLoader extends AsyncTask<String, Integer, MetadataLoader.Result2> {

    public Listener listener;

    public MetadataLoader(@NonNull Listener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored and close failures are only logged rather than thrown, so the cleanup in
     * finally does not interrupt returning the result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.e("FileUtil", "Empty Catch on safeClose", e);
            }
        }
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Result2 doInBackground(String... data) {
        FileInputStream fInputStream = null;
        Result2 result2 = new Result2();
        MediaMetadataRetriever retriever = null;
        try {
            String source = data[0];

            retriever = new MediaMetadataRetriever();
            File f = new File(source);
            fInputStream = new FileInputStream(f.getAbsolutePath());
            FileDescriptor fD = fInputStream.getFD();

            // The retriever reads through the stream's descriptor, which stays open until the
            // finally block closes the stream after releasing the retriever.
            retriever.setDataSource(fD);
            String width = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitrate = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // A key the file lacks comes back null and the parse calls throw, so such videos are
            // reported through onError.
            result2.info = new VideoInfo2(Float.parseFloat(width),
                    Float.parseFloat(height), Integer.parseInt(rotation), Long.parseLong(duration), Long.parseLong(bitrate));

        } catch (Exception ex) {
            ex.printStackTrace();
            result2.error = ex;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Log.e("FileUtil", "Empty Catch on release", e);
                }
            }
            if (fInputStream != null) closeQuietly(fInputStream);
        }

        return result2;
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
    }

    @Override
    public final void onPostExecute(Result2 result2) {
        if (listener != null) {
            // Only one of info and error is ever set, since info is assigned as the try block's
            // last step.
            if(result2.error != null){
                listener.onError(result2.error);
            }else {
                listener.onSuccess(result2.info);
            }
        }
    }

    public static class Result2 {
        public VideoInfo2 info;
        public Exception error;
    }

    public interface Listener {
        void onSuccess(VideoInfo2 info);

        void onError(Exception error);
    }
}
