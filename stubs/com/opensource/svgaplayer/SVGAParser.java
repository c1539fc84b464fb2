/* Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served by any registry); written from the app's callers. It reads the .svga bytes but draws no animation frames. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an .svga file from the assets or a stream on a worker thread and answers on the main thread. */
public class SVGAParser {

    /** Result of a parse. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(readAll(in), callback);
            } catch (IOException e) {
                deliver(null, callback);
            }
        }, "SVGAParser").start();
    }

    /** Reads the stream; it is closed afterwards when closeInputStream is set. */
    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        new Thread(() -> {
            try {
                deliver(readAll(inputStream), callback);
            } catch (IOException e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // nothing left to read
                    }
                }
            }
        }, "SVGAParser").start();
    }

    private void deliver(final byte[] data, final ParseCompletion callback) {
        mainHandler.post(() -> {
            if (data == null) {
                callback.onError();
            } else {
                callback.onComplete(new SVGAVideoEntity(data));
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
