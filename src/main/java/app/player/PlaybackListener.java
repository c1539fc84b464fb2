package app.player;

/**
 * 整个播放生命周期相关的回调
 */
public interface PlaybackListener {

    /**
     * 开始
     */
    void onStart();

    /**
     * 停止
     */
    void onStop();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 继续播放
     */
    void onResume();

    /**
     * 准备好“播放”了
     */
    void onPrepared();

    /**
     * 播放进度
     */
    void onProgress(long progress, long total);

}
