/*
 * Computes pixel sizes for showing an image and rewrites media hosts. screenFitSize fits an image
 * to the screen size reported by DisplayUtil after clamping its height-to-width ratio with
 * clampedRatio, while targetFitSize fits it inside a given box using the raw ratio. Both return a
 * new two-element array of width then height and fall back to the unscaled screen or target size
 * when any dimension is zero or negative. swapHost replaces a URL's host with what
 * StorageDelegate.INSTANCE.resolvePath returns for it.
 */
package app.image;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dralavo.commonutil.util.DisplayUtil;

import app.storage.StorageDelegate;

public class ImageSizeUtils {

    /**
     * 缩放图片适应屏幕
     * @param width 原图宽
     * @param height 原图高
     * @return 返回缩放后的图片大小
     */
    public static int[] screenFitSize(int width, int height) {
        // Index 0 holds the width and index 1 the height; float results are truncated toward zero
        // by the int casts.
        int[] targetSize = new int[2];
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        if (width > 0 && height > 0 && screenWidth > 0 && screenHeight > 0) {
            float screenRatio = ((float) screenHeight) / screenWidth;
            // Clamping bounds the laid-out height to between half and twice the width, e.g. a
            // 600x1800 image has ratio 3, clamped to 2.
            float imageRatio = clampedRatio(height, width);
            // An image relatively taller than the screen spans the full width and may grow past
            // the screen height, e.g. 600x1800 on 1080x1920 (ratio 1.78) becomes 1080x2160.
            if (imageRatio > screenRatio) {
                float newHeight;
                if (imageRatio > 0) {
                    newHeight = screenWidth * imageRatio;
                } else {
                    newHeight = screenHeight;
                }
                targetSize[0] = screenWidth;
                targetSize[1] = (int) newHeight;
            } else {
                if (imageRatio > 0) {
                    // The image is no taller than the screen here; 1.9 separates tall full-screen
                    // displays from ordinary ones, and both branches below apply the same 1.334
                    // split.
                    if (screenRatio > 1.9) {
                        // 竖屏全面屏
                        if (imageRatio > 1.334) {
                            // 图片高宽比超过 3:4
                            targetSize[0] = (int) (screenHeight / imageRatio);
                            // Ratios above 1.334 take the full screen height and derive the width,
                            // e.g. 900x1500 (ratio 1.667) on 1080x1920 gives 1152x1920.
                            targetSize[1] = screenHeight;
                        } else {
                            // 图片高宽比不超过 3:4
                            targetSize[0] = screenWidth;
                            targetSize[1] = (int) (screenWidth * imageRatio);
                        }
                    } else {
                        // 普通屏幕
                        if (imageRatio > 1.334) {
                            // 图片高宽比超过 3:4
                            targetSize[0] = (int) (screenHeight / imageRatio);
                            targetSize[1] = screenHeight;
                        } else {
                            // 图片高宽比不超过 3:4
                            int newHeight = (int) (DisplayUtil.getScreenWidth() * imageRatio);
                            // At or below 1.334 the width fills the screen, e.g. 1000x1000 on
                            // 1080x1920 gives 1080x1080.
                            targetSize[0] = screenWidth;
                            targetSize[1] = newHeight;
                        }
                    }
                } else {
                    targetSize[0] = screenWidth;
                    targetSize[1] = (int) (screenWidth * imageRatio);
                }
            }
        } else {
            // A non-positive image or screen dimension returns the raw screen size unchanged.
            targetSize[0] = screenWidth;
            targetSize[1] = screenHeight;
        }
        return targetSize;
    }

    /**
     * 替换url中的主机名
     *
     * @param mediaUrl 原始url
     */
    public static String swapHost(String mediaUrl) {
        // Returns mediaUrl itself when it is null or empty, has no parsable host, or the resolver
        // yields an empty host.
        if (!TextUtils.isEmpty(mediaUrl)) {
            Uri original = Uri.parse(mediaUrl);
            String host = original.getHost();
            if (!TextUtils.isEmpty(host)) {
                String newHost = StorageDelegate.INSTANCE.resolvePath(host);
                // Pattern.quote makes dots in the host match literally, and quoteReplacement keeps
                // any dollar sign or backslash in the new host from being read as a group
                // reference.
                if (!TextUtils.isEmpty(newHost)) {
                    // Only the first occurrence of the host text, the host part, is swapped.
                    String newUrl = mediaUrl.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(newHost));
                    if (!TextUtils.isEmpty(newUrl)) {
                        return newUrl;
                    }
                }
            }
        }
        return mediaUrl;
    }

    /**
     * 图片适应目标宽高
     * @param width 原图宽
     * @param height 原图高
     * @param targetWidth 目标宽
     * @param targetHeight 目标高
     */
    public static int[] targetFitSize(int width, int height, int targetWidth, int targetHeight) {
        int[] targetSize = new int[2];
        if (width > 0 && height > 0 && targetWidth > 0 && targetHeight > 0) {
            float targetRatio = ((float) targetHeight) / targetWidth;
            float imageRatio = ((float) height) / width;
            // Relatively taller images take the full target height, wider ones the full width;
            // e.g. 400x800 into 300x300 has ratio 2 > 1, giving 150x300. Unlike screenFitSize, the
            // ratio is not clamped.
            if (imageRatio > targetRatio) {
                targetSize[0] = (int) (targetHeight / imageRatio);
                targetSize[1] = targetHeight;
            } else {
                targetSize[0] = targetWidth;
                targetSize[1] = (int) (targetWidth * imageRatio);
            }
        } else {
            // Any non-positive input returns the target size unscaled.
            targetSize[0] = targetWidth;
            targetSize[1] = targetHeight;
        }
        return targetSize;
    }

    /**
     * 限定比例
     * @param value 被限定值
     * @param action 缩放值
     */
    public static float clampedRatio(float value, float action){
        // Divides value by action (height by width when called from screenFitSize) and bounds the
        // result to [0.5, 2]: 3000/1000 gives 2, and 100/1000 gives 0.5. A zero action with a
        // positive value gives Infinity, clamped to 2, while 0/0 is NaN and passes through, since
        // every comparison with NaN is false.
        float ratio = value / action;
        if (ratio > 2) {
            //高大于宽2倍，限制超长图
            ratio = 2;
        } else if (ratio < 0.5) {
            //宽大于高2倍，限制超宽图
            ratio = 0.5f;
        }
        return ratio;
    }

}
