// Stand-in for the media SDK's (ymr, com.zalsaza) ffmpeg command runner. The native ffmpeg is not
// here: a command is read for its first input (-i) and its output (the last argument; a quoted path
// is one argument), and the output is made as a copy of the input; outputs with a pattern (%d) or
// without an input fail. A cut (-ss START -t LENGTH) of a video whose mp4 header declares its length
// and size, or a picture looped (-loop 1) for -t seconds, is an mp4 of that length and size, as the
// recorder's segments are. A concat (-f concat) reads
// its input as the list of the videos to join ("file 'path'" a line) and writes, as the
// concatenation of recorded segments does (api.process.VideoConcatTask), an mp4 as long as the
// listed videos together, of the first one's size.
package com.zalsaza.mediarecord;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.MediaFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaBase {
    private ConcatListener listener;
    private int cmdId;
    private volatile boolean cancelled;
    private String errorInfo;

    public MediaBase() {
    }

    public void setExcuteCmdId(int id) {
        cmdId = id;
    }

    public void setMediaListener(ConcatListener listener) {
        this.listener = listener;
    }

    public boolean executeCmd(String cmd) {
        cancelled = false;
        // arguments split at spaces, a quoted one ("...") taken whole without its quotes
        List<String> parts = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(cmd == null ? "" : cmd);
        while (matcher.find()) parts.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        String[] args = parts.toArray(new String[0]);
        String input = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("-i".equals(args[i])) {
                input = args[i + 1];
                break;
            }
        }
        String output = args.length > 0 ? args[args.length - 1] : null;
        if (input == null || output == null || output.contains("%") || !new File(input).isFile()) {
            fail("unsupported command (id " + cmdId + "): " + cmd);
            return false;
        }
        if (parts.contains("concat") && parts.indexOf("concat") == parts.indexOf("-f") + 1) {
            return concat(input, output);
        }
        long[] video = MediaFiles.mp4Info(input);
        if (parts.contains("-loop")) {
            // a picture looped into a video of the picture's size
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(input, bounds);
            video = new long[]{Long.MAX_VALUE, bounds.outWidth, bounds.outHeight};
        }
        if (parts.contains("-t") && video[0] > 0 && video[1] > 0) {
            double start = parts.contains("-ss") ? Double.parseDouble(parts.get(parts.indexOf("-ss") + 1)) : 0;
            long length = Math.min((long) (Double.parseDouble(parts.get(parts.indexOf("-t") + 1)) * 1000), video[0] - (long) (start * 1000));
            return written(MediaFiles.writeMp4(output, Math.max(length, 0), (int) video[1], (int) video[2]), output);
        }
        File out = new File(output);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) {
                    fail("cancelled");
                    return false;
                }
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            fail(e.getMessage());
            return false;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
        return true;
    }

    private boolean concat(String list, String output) {
        long durationMs = 0;
        long[] first = null;
        try {
            for (String line : java.nio.file.Files.readAllLines(new File(list).toPath())) {
                if (!line.trim().startsWith("file ")) continue;
                String path = line.trim().substring(5).trim().replaceAll("^'|'$", "");
                File video = new File(path).isAbsolute() ? new File(path) : new File(new File(list).getParentFile(), path);
                if (!video.isFile()) {
                    fail("input not found: " + path);
                    return false;
                }
                long[] info = MediaFiles.mp4Info(video.getPath());
                if (first == null) first = info;
                durationMs += info[0];
            }
        } catch (java.io.IOException e) {
            fail(e.getMessage());
            return false;
        }
        return written(first != null && MediaFiles.writeMp4(output, durationMs, (int) first[1], (int) first[2]), output);
    }

    private boolean written(boolean written, String output) {
        if (!written) {
            fail("cannot write " + output);
            return false;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
        return true;
    }

    private void fail(String message) {
        errorInfo = message;
        if (listener != null) listener.onError(-1, message);
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
    }
}
