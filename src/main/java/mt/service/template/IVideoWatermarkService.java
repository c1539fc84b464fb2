package mt.service.template;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.io.File;

/**
 * 水印服务接口
 */
@Keep
public interface IVideoWatermarkService {

    /**
     * 要导出的文件是否需要保存到相册
     */
    void setNeedSaveDCIM(boolean noSave);

    /**
     * 初始化水印服务
     *
     * @param originVideoFile           原始视频文件
     * @param storeVideoPath            导出路径
     */
    void init(File originVideoFile, File storeVideoPath, int decorateIntegratedStartMs);

    /**
     * 获取可以分享的ins视频
     */
    File getInsMarkedVideoFile();

    /**
     * 获取可以分享的非ins视频
     */
    File getMarkedVideoFile();

    /**
     * 获取原始视频文件
     *
     * @return 原始视频文件
     */
    File getOriginalVideoFile();

    /**
     * 获取正在导出的视频文件。
     *
     * @return 正在导出的视频文件
     */
    File getExportingFile();

    /**
     * 导出ins水印视频
     *
     * @param watermarkThumb 水印
     */
    void exportInsMarkedVideo(String watermarkThumb);

    /**
     * 导出一个标准主体的水印视频
     *
     * @param watermarkThumb 水印
     */
    void exportMarkedVideo(String watermarkThumb);

    /**
     * Copy视频到系统相册
     *
     * @param inputStoreVideoFile 视频文件
     */
    void copy2DCIM(File inputStoreVideoFile);

    /**
     * Save bitmap to system album
     *
     * @param inputStoreVideoThumb bitamp
     * @return Saved bitmap file name.
     */
    String saveBitamp2DCIMSync(Bitmap inputStoreVideoThumb);

    /**
     * Registers a listener for watermark export progress; the matching removeListener call
     * detaches it, so callers should pair the two to avoid keeping the listener alive.
     */
    void addListener(WatermarkCallback listener);

    /**
     * Counterpart of addListener; pass the same instance that was added.
     */
    void removeListener(WatermarkCallback listener);

    /**
     * 通过自定义输出信息，对视频文件进行水印添加
     *
     * @param inputStoreVideoThumb 视频文件
     * @param watermarkThumb       水印
     */
    void exportByOutputInfo(String inputStoreVideoThumb, String watermarkThumb, WatermarkCallback listener);

    /**
     * 取消视频水印
     */
    void cancel();

    /**
     * Callbacks of a watermark export: the finished file, the progress, the failure.
     */
    interface WatermarkCallback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Throwable t);
    }
}
