package app.protocol;

/**
 * 资源信息实体
 */
public interface MediaInfo {

    /**
     * 路径
     *
     * @return 路径
     */
    String getPath();

    /**
     * 获取文件格式
     *
     * @return mime type
     */
    String getMimeType();

    /**
     * 获取最后编辑时间
     *
     * @return 最后编辑时间
     */
    long getModifiedTime();

    /**
     * 获取解码格式
     *
     * @return codec
     */
    String getCodec();

    /**
     * 获取媒体帧率
     *
     * @return 音视频 帧率
     */
    double getFrameRate();

    /**
     * 获得分辨率
     *
     * @return 音视频 分辨率
     */
    String getResolution();


    /**
     * 获取视频时长
     *
     * @return 视频时长
     */
    double getDuration();

    /**
     * 视频高度
     *
     * @return 视频高度
     */
    int getHeight();

    /**
     * 文件大小
     *
     * @return 文件大小
     */
    long getSize();

    /**
     * Gets width.文件宽度
     *
     * @return 文件宽度
     */
    int getWidth();
}
