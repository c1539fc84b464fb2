/*
 * Three MP4 muxing settings: the fragmented-MP4 switch, the fragment duration and the interleave
 * granularity, all off or zero by default, printable through toString.
 */
package media;

public class Mp4MuxOptions {
  /** mp4复用 fmp4开关 */
  public boolean fragmentEnable = false;
  /** mp4复用 每个fragment时长 */
  public int fragDuration = 0;
  /**
   * mp4复用 音视频交错粒度
   */
  public int fragInterleave = 0;

  @Override
  public String toString() {
    return "MP4MuxOptions: mFragmentEnable="
        + this.fragmentEnable
        + " mFragDuation="
        + this.fragDuration
        + " mFragInterleave="
        + this.fragInterleave;
  }
}
