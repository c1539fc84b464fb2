// Part of the media SDK (ymr, com.zalsaza) stand-in: the native encoder/muxer is not here, so the
// processing stand-ins of this package make their output files from their input files with these
// helpers (a copy, the inputs one after another, or a small mp4 of a given length) and report to a ConcatListener as the SDK does:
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

    /**
     * Writes a small mp4 of durationMs with one video track of width x height and no samples (no
     * encoder here): ftyp, then moov with mvhd, and a trak with tkhd, mdhd and a "vide" handler.
     */
    public static boolean writeMp4(String path, long durationMs, int width, int height) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(100);
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs).putInt(0x00010000).putShort((short) 0x0100);
        mvhd.position(36);
        mvhd.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        mvhd.position(96);
        mvhd.putInt(2);
        java.nio.ByteBuffer tkhd = java.nio.ByteBuffer.allocate(84);
        tkhd.putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt((int) durationMs);
        tkhd.position(40);
        tkhd.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        tkhd.putInt(width << 16).putInt(height << 16);
        java.nio.ByteBuffer mdhd = java.nio.ByteBuffer.allocate(24);
        mdhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs).putInt(0x55C40000);
        java.nio.ByteBuffer hdlr = java.nio.ByteBuffer.allocate(25);
        hdlr.putInt(0).putInt(0).put("vide".getBytes());
        byte[] mdia = box("mdia", box("mdhd", mdhd.array()), box("hdlr", hdlr.array()));
        byte[] moov = box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()), mdia));
        byte[] ftyp = box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes());
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(ftyp);
            os.write(moov);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * What an mp4's headers declare: {duration in milliseconds (mvhd), width, height (the first
     * tkhd with a size)}; zeros for what the file does not have.
     */
    public static long[] mp4Info(String path) {
        long[] info = new long[3];
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
            long at = 0;
            while (at + 8 <= file.length()) {
                file.seek(at);
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                file.readFully(type);
                String name = new String(type);
                if (name.equals("moov") || name.equals("trak")) {
                    at += 8;
                    continue;
                }
                int version = file.readUnsignedByte();
                if (name.equals("mvhd")) {
                    file.skipBytes(version == 1 ? 19 : 11);
                    long scale = file.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? file.readLong() : file.readInt() & 0xFFFFFFFFL;
                    info[0] = scale == 0 ? 0 : duration * 1000 / scale;
                } else if (name.equals("tkhd") && info[1] == 0) {
                    file.skipBytes(version == 1 ? 87 : 75);
                    info[1] = (file.readInt() & 0xFFFFFFFFL) >> 16;
                    info[2] = (file.readInt() & 0xFFFFFFFFL) >> 16;
                }
                if (size < 8) {
                    break;
                }
                at += size;
            }
        } catch (IOException e) {
            return info;
        }
        return info;
    }

    private static byte[] box(String type, byte[]... children) {
        int size = 8;
        for (byte[] child : children) {
            size += child.length;
        }
        java.nio.ByteBuffer box = java.nio.ByteBuffer.allocate(size);
        box.putInt(size).put(type.getBytes());
        for (byte[] child : children) {
            box.put(child);
        }
        return box.array();
    }

    static void error(ConcatListener listener, int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
