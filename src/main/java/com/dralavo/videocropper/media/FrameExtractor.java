/*
 * Decodes single video frames on one background thread into pooled 128 by 128 center-cropped
 * bitmaps and delivers them to a callback on the main thread. setDataSource must succeed before
 * frames are requested. Every task then shares the retriever, canvas, target rectangle and pool,
 * which works because the single-thread executor runs tasks one after another. A delivered bitmap
 * belongs to the callback, which must release it. release queues the retriever's release behind
 * pending tasks and then shuts the executor down.
 */
package com.dralavo.videocropper.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FrameExtractor {
    public final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    public final ObjectPool<PooledBitmap> pool;

    public final ExecutorService executor;
    public final Canvas canvas = new Canvas();
    public final Rect thumbnailRect = new Rect();

    public FrameExtractor() {
        new SparseArray<>();
        // The target rectangle matches the pooled bitmap size, so each drawn frame fills the whole
        // thumbnail.
        thumbnailRect.set(0, 0, 128, 128);
        pool = new ObjectPool<>(new BitmapFactory2(128, 128));
        executor = Executors.newSingleThreadExecutor();
    }

    public AsyncTask<Void, Void, PooledBitmap> loadFrame(FrameCallback callback, long timeNanos) {
        return new FrameTask(callback, timeNanos)
                .executeOnExecutor(executor);
    }

    public interface FrameCallback {
        void onFrame(PooledBitmap bitmap, long time);
    }

    public class FrameTask extends AsyncTask<Void, Void, PooledBitmap> {
        public final FrameCallback callback;
        public final long timeNanos;

        public FrameTask(FrameCallback callback, long timeNanos) {
            this.callback = callback;
            this.timeNanos = timeNanos;
        }

        @Override
        public PooledBitmap doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            // The retriever takes microseconds, so 3,750,000,000 ns becomes 3,750,000 µs.
            long timeMicros = TimeUnit.NANOSECONDS.toMicros(timeNanos);
            Bitmap frame = retriever.getFrameAtTime(timeMicros);
            // Cancellation is checked again after the slow decode so that a cancelled task skips
            // drawing; a null frame means nothing could be decoded at that time.
            if (frame != null && !isCancelled()) {
                PooledBitmap pooledFrame = pool.acquire();
                canvas.setBitmap(pooledFrame.getBitmap());
                // use 'center crop' technique to draw the frame
                Rect srcRect = new Rect();
                int frameWidth = frame.getWidth();
                int frameHeight = frame.getHeight();
                //根据比例进行缩放处理
                if (frameWidth >= frameHeight) {
                    // A 1920 by 1080 frame gives a source square from x 420 to x 1500 over the
                    // full height, which is then scaled down to 128 by 128.
                    srcRect.left = (frameWidth - frameHeight) / 2;
                    srcRect.right = srcRect.left + frameHeight;
                    srcRect.top = 0;
                    srcRect.bottom = frameHeight;
                } else {
                    srcRect.left = 0;
                    srcRect.right = frameWidth;
                    srcRect.top = (frameHeight - frameWidth) / 2;
                    srcRect.bottom = srcRect.top + frameWidth;
                }
                canvas.drawBitmap(frame, srcRect, thumbnailRect, null);
                frame.recycle();
                return pooledFrame;
            }
            return null;
        }

        @Override
        public void onCancelled(PooledBitmap result) {
            // A task cancelled after producing a bitmap receives it here instead of in
            // onPostExecute, so it is released back to the pool.
            if (result != null) {
                result.release();
            }
        }

        @Override
        public void onPostExecute(PooledBitmap result) {
            callback.onFrame(result, timeNanos);
        }
    }

    /** Sets the source to the thumbnail extractor. Returns whether it was successful or not */
    public boolean setDataSource(String dataSource) {
        try {
            retriever.setDataSource(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** Releases the retriever after the queued frames and ends the executor's thread. */
    public void release() {
        // Running this on the executor queues it after every pending task, so the retriever is not
        // released while a frame is being decoded.
        executor.execute(() -> {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        executor.shutdown();
    }

}
