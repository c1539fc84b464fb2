package com.bi.minivideo.data.core;

import android.util.SparseArray;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.camera.OfficialResourceInfo;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import media.ZalsaZaMediaInfo;
import app.protocol.TransferCallback;
import com.bi.minivideo.upload.UploadCallback;

import tv.athena.annotation.ProguardKeepClass;

/**
 * Kept through code shrinking by the annotation. ICameraCore$$AxisBinder supplies the
 * implementation as a CameraCoreImpl.
 */
@ProguardKeepClass
public interface ICameraCore {

    /**
     * 获取本地视频信息
     *
     * @param loadAlbumPic
     * @return 本地视频信息
     */
    Map<String, VideoInfo> getLocalVideoInfos(boolean loadAlbumPic);

    /**
     * 保存本地视频信息
     *
     * @param info
     */
    void saveLocalVideoInfo(VideoInfo info);

    /**
     * 根据本地视频ID，获取视频信息
     *
     * @param videoId 视频ID
     * @return 视频信息
     */
    VideoInfo getLocalVideoInfoByVideoId(String videoId);

    /**
     * 获取本地待提交作品信息
     */
    Map<String, VideoInfo> getLocalVideoWorks();

    /**
     * 保存本地待提交作品信息
     */
    void saveLocalVideoWorks();

    /**
     * 添加本地待提交作品信息
     *
     * @param videoInfo
     */
    void saveLocalVideoWork(VideoInfo videoInfo);

    /**
     * 根据视频ID，获取本地待提交作品
     *
     * @param videoId 视频ID
     * @return 视频信息
     */
    VideoInfo getLocalVideoWorkByVideoId(String videoId);

    /**
     * 排序本地视频信息
     *
     * @param videoInfos
     * @return 返回排序结果
     */
    List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoInfos);

    /**
     * 扫描本地所有的视频文件
     */
    Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean saveKey);

    /**
     * 是否正在扫描本地视频
     */
    boolean isLoadingVideo();

    /**
     * 根据文件路径，删除本地视频与相关信息
     *
     * @param localVideoPath 视频路径
     * @return 删除成功或失败
     */
    boolean deleteLocalVideo(String localVideoPath);

    /**
     * 删除本地作品
     *
     * @param localVideoPath 视频路径
     */
    boolean deleteLocalWork(String localVideoPath);

    /**
     * Takes a video path, as deleteLocalVideo does. The boolean return is the only result reported
     * to the caller.
     */
    boolean deleteTalkSongLocalVideo(String localVideoPath);

    /**
     * 生成截图，或封面
     *
     * @param videoInfo 视频信息
     * @param photoNum  截图生成的张数
     */
    void genearteScreenShotAndVideoInfo(final VideoInfo videoInfo, final int photoNum, final TransferCallback transferCallback);

    /**
     * 获取YCloudVideoInfo对象
     *
     * @param videoPath
     */
    ZalsaZaMediaInfo getZalsaZaMediaInfo(String videoPath);

    /**
     * 请求修改短视频状态
     *
     * @param videoIds
     * @param type
     */
    void requestCameraVideoStatus(List<String> videoIds, int type);

    /**
     * 文字检测请求接口。
     *
     * @param originalTexts 需要检测的文字(key为priority)
     */
    void reqCheckTextLegality(final SparseArray<String> originalTexts);

    /**
     * 上传本地合成的长视频
     *
     * @param videoInfo 视频信息
     * @param callback  上传回调
     * @return 是否开始
     */
    boolean uploadCameraVideo(final VideoInfo videoInfo, UploadCallback callback);

    /**
     * 转码处理
     *
     * @param destPath  目标存储路径
     * @param srcPath   源路径
     * @param fps       帧率
     * @param width     目标视频宽度
     * @param height    目标视频高度
     * @param bps       编码bps
     * @param startTime 视频开始时间
     * @param endTime   视频结束时间
     * @param longValue 倍速
     */
    void transcodeVideo(String destPath, String srcPath, int fps, int width, int height,
                        int bps, double startTime, double endTime, float longValue);

    /**
     * 通过音乐，开始时间，结束时间, 裁剪音乐
     *
     * @param musicPath
     * @param desMusicPath
     * @param startTime    开始时间
     * @param endTime      结束时间
     */
    void cutMusicByTime(String musicPath, String desMusicPath, double startTime, double endTime);

    /**
     * 取消转码中特效视频
     *
     * @param paths
     */
    void cancelProcess(String... paths);


    /**
     * 裁剪动态图。
     *
     * @param clipInfo     裁剪片段信息
     * @param sourcePath   被裁剪的源文件
     * @param targetPath   裁剪结果。
     * @param targetWidth  裁剪后尺寸
     * @param targetHeigth
     * @param targetRatio  裁剪后比例
     * @param pictureCount 需要裁剪的帧数
     * @return 提供观察者。必须配合cancelSnapshot()方法进行任务取消
     */
    Observable<SnapshotProgress> getSnapshot(ClipVideoInfo clipInfo, String sourcePath, String targetPath, int targetWidth, int targetHeigth, int targetRatio, final int pictureCount, int key);


    /**
     * 取消动态图裁剪任务。
     *
     * @param clipInfo
     */
    void cancelSnapshot(ClipVideoInfo clipInfo);

    /**
     * 根据封面生成截图（用于提交接口）
     *
     * @param videoInfo   视频信息
     * @param frameNumber 想要获取转场的帧数
     */
    void captureMultiSnapshotOfImageVideo(final VideoInfo videoInfo, int frameNumber, int targetWidth, int targetHeight);

    /**
     * 删除视频
     *
     * @param localId
     */
    @SuppressWarnings("unused")
    public void doPGaldaLiaDeleteReq(final long localId);

    /**
     * 获取生成视频保存的路径
     */
    File getScreenDir();

    /**
     * 判断系统摄像头是否被授权过
     *
     * @return true:已获取相机授权，false:未获取相机授权
     */
    boolean checkCameraAuth();

    /**
     * 判断系统录音权限是否被授权过
     *
     * @return true:已获取录音授权，false:未获取录音权限
     */
    boolean checkRecordAuth();

    /**
     * 设置默认的显示图片
     *
     * @param resId
     */
    void setDefaultImage(int resId);

    /**
     * 保存官方资源
     *
     * @param info
     */
    void saveOfficialResource(OfficialResourceInfo info);

    /**
     * Carries an AlertEvent error type, a numeric code and a message. Nothing is returned to the
     * caller.
     */
    void addFuncAlertEvent(AlertEvent.AlertEventErrorType errorType, int alertErrorCode, String errorMessage);

    /**
     * 生成截图
     *
     * @param path        视频路径
     * @param millisecond 时间点
     * @return 截图路径
     */
    String createVideoScreenShot(String path, int millisecond);

    /**
     * Same parameters and return as createVideoScreenShot: a video path and a time point in
     * milliseconds go in, and a screenshot path comes out.
     */
    String createVideoScreenShotSDK(String path, int millisecond);

}
