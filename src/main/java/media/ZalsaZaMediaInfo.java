package media;

/**
 * What a media probe tells of a video file (see MediaProbeInfo, which the camera core hands out).
 */
public interface ZalsaZaMediaInfo {
    String getComment();

    String getAudioCodecName();

    long getBitRate();

    String getFormatName();

    double getVRotate();

    String getVCodecName();

    double getDuration();

    int getHeight();

    long getSize();

    int getWidth();
}
