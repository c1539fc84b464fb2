// Part of the media SDK (ymr, com.zalsaza) stand-in: the native encoder/muxer is not here, so the
// processing stand-ins of this package make their output files from their input files with these
// helpers (a copy, or the inputs one after another) and report to a ConcatListener as the SDK does:
// progress from 0 to 1, then onEnd, or onError.
package com.zalsaza.api.process;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class MediaFiles {

    private MediaFiles() {
    }

    /** Writes the inputs one after another into output; false when an input is missing. */
    public static boolean join(List<String> inputs, String output, ConcatListener listener) {
        if (inputs == null || inputs.isEmpty() || output == null) {
            error(listener, -1, "no input or output");
            return false;
        }
        for (String input : inputs) {
            if (input == null || !new File(input).isFile()) {
                error(listener, -1, "input not found: " + input);
                return false;
            }
        }
        File out = new File(output);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < inputs.size(); i++) {
                try (InputStream in = new FileInputStream(inputs.get(i))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                if (listener != null) {
                    listener.onProgress((i + 1f) / inputs.size());
                }
            }
        } catch (IOException e) {
            error(listener, -1, e.getMessage());
            return false;
        }
        if (listener != null) {
            listener.onEnd();
        }
        return true;
    }

    public static boolean copy(String input, String output, ConcatListener listener) {
        return join(java.util.Collections.singletonList(input), output, listener);
    }

    /** Duration in milliseconds as the platform reads it, 0 when unknown. */
    public static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The frame at timeUs when the platform can decode it, else a blank width x height image. */
    public static Bitmap frameAt(String path, long timeUs, int width, int height) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(timeUs);
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        } else if (width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        return frame;
    }

    public static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            return false;
        }
    }

    static void error(ConcatListener listener, int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
