package format;

import android.content.Context;

import com.bi.minivideo.utils.TimeFormatter;

import java.util.Locale;

/**
 * Durations and file sizes as the media picker shows them: a clip's length as "mm:ss" (with hours
 * when there are any) and a size limit in B, KB or MB.
 */
public class MediaFormatUtils {

    /** A duration in milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String formatDuration(long durationMs) {
        return TimeFormatter.formatDuration((int) (durationMs / 1000));
    }

    /** The same text as {@link #formatDuration(long)}, for messages built with a context. */
    public static String formatDuration(Context context, long durationMs) {
        return formatDuration(durationMs);
    }

    /** A size in bytes with one decimal in the largest unit below 1024 of it, e.g. 1536 gives "1.5KB". */
    public static String formatFileSize(long length) {
        if (length < 1024) {
            return length + "B";
        }
        if (length < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", length / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", length / (1024f * 1024f));
    }
}
