// Stand-in for the media SDK's (ymr, com.zalsaza) ffmpeg-based probe. It reads the same facts
// through Android's MediaExtractor: size, rotation, durations, frame rate, bit rate, stream count,
// file size and the codecs, named the way ffmpeg names them (h264, mpeg4, aac, mp3 ...).
package com.zalsaza.api.process;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaProbe {

    /** Null when the file cannot be read as media. */
    public static MediaInfo getMediaInfo(String path, boolean cache) {
        if (path == null) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaInfo info = new MediaInfo();
            info.filename = path;
            info.size = new java.io.File(path).length();
            info.nbStreams = extractor.getTrackCount();
            boolean found = false;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                double trackDuration = format.containsKey(MediaFormat.KEY_DURATION)
                        ? format.getLong(MediaFormat.KEY_DURATION) / 1000000.0 : 0;
                info.duration = Math.max(info.duration, trackDuration);
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    info.bitRate += format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (mime.startsWith("video/") && info.videoCodecName == null) {
                    found = true;
                    info.width = format.getInteger(MediaFormat.KEY_WIDTH);
                    info.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        info.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    if (format.containsKey("rotation-degrees")) {
                        info.rotate = format.getInteger("rotation-degrees");
                    }
                    info.videoCodecName = codecName(mime);
                    info.videoCodec = info.videoCodecName;
                    info.codecName = info.videoCodecName;
                    info.vCodecName = info.videoCodecName;
                    info.vRotate = info.rotate;
                    info.videoDuration = trackDuration;
                    info.totalFrame = (int) Math.round(trackDuration * info.frameRate);
                } else if (mime.startsWith("audio/") && info.audioCodecName == null) {
                    found = true;
                    info.audioCodecName = codecName(mime);
                    info.audioDuration = trackDuration;
                }
            }
            return found ? info : null;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    public static MediaInfo probe(String path, boolean cache) {
        return getMediaInfo(path, cache);
    }

    private static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return "h264";
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                return "hevc";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4:
                return "mpeg4";
            case MediaFormat.MIMETYPE_VIDEO_MPEG2:
                return "mpeg2video";
            case MediaFormat.MIMETYPE_VIDEO_VP8:
                return "vp8";
            case MediaFormat.MIMETYPE_VIDEO_VP9:
                return "vp9";
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "aac";
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mp3";
            default:
                return mime.substring(mime.indexOf('/') + 1);
        }
    }
}
