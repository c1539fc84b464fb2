/*
 * Prepares a user-picked image as a template resource for an input chain. handle checks the picked
 * URI and the target path, then runs processImage through ThreadUtil.submitRunnable. processImage
 * may run face detection and write a landmark file. It then decodes the image, scales it to the
 * input's width and height, may cut it with a mask, and overwrites the template file. The final
 * bitmap goes to the optional save helpers, each of which asks the Venus service for a derived
 * image and writes it to its own resource path; success is posted to the main thread and passes
 * the component on, failures go to callback.onError.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.ImageProcessor;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @description: 处理Image输入的处理器
 *
 */
public class InputImageHandler extends InputHandler<InputImageComponent> {
    /**
     * Application context, used for resource strings and the content resolver; the constructor
     * stores getApplicationContext() rather than the context it was given.
     */
    public Context appContext;
    /**
     * When true, processImage skips the mask step even if the input names a mask file.
     */
    public boolean maskDisabled = false;
    /**
     * Root directory of the template resources; getResPath resolves input paths against it, while
     * the mask path is built by appending item.mask straight onto this string.
     */
    public String resDir;

    public InputImageHandler(Context appContext, String resDir) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resDir;
    }

    /**
     * Only the success path goes through here, so finishHandling and passToNext run on the main
     * thread, while processImage calls callback.onError directly on whichever thread runs it.
     */
    public final void postFinishOnMain(final @NonNull InputImageComponent component, final ComponentCallback callback) {
        ThreadUtil.postToMain(()-> finishHandling(component, callback));
    }

    private void finishHandling(final @NonNull InputImageComponent component, final ComponentCallback callback) {
        passToNext(component, callback);
    }

    /**
     * Shows a toast of the form "message(code)", e.g. a result with code 3 ends in "(3)";
     * saveCartoon posts it to the main handler.
     */
    public static void showCartoonStatus(ImageProcessor.CartoonResult result) {
        VeServices.getInstance().getToast().text(result.message + "(" + result.code + ")");
    }

    /**
     * The flag is read when processImage reaches the mask step, which can be after handle has
     * returned.
     */
    public void setMaskDisabled(boolean disabled) {
        maskDisabled = disabled;
    }

    @Override
    public void handle(final @NonNull InputImageComponent component, final ComponentCallback callback) {
        final InputBean item = component.getInputBean();
        final Uri uri = component.getImageUri();
        // No image picked, or a URI with no path: the component goes on unchanged and nothing is
        // written.
        if (uri == null || uri.getPath() == null) {
            passToNext(component, callback);
            return;
        }
        // A null resolved path means the input has nowhere to write, so it is passed through as
        // well.
        final String resFile = getResPath(item.path);
        if (resFile == null) {
            passToNext(component, callback);
            return;
        }
        Logger.i("InputImageHandler", "filePath=" + resFile );
        // handle returns at once; the callback fires later, either from processImage or from the
        // main thread.
        ThreadUtil.submitRunnable(()->{
            processImage(item, resFile, uri, component, callback);
        });

    }

    /**
     * Builds the landmark path beside the image: same directory, with the URL-encoded absolute
     * path of the image plus ".landmark" as the file name. Returns null when the image is null or
     * does not exist yet, and the detector then receives a null landmark path.
     */
    public final File getLandmarkFile(File imageFile) {
        File landmarkFile = null;
        if (imageFile != null && imageFile.exists()) {
            String parentPath = imageFile.getParentFile().getAbsolutePath();
            String filePath = parentPath + File.separator + UrlStringUtils.encode(imageFile.getAbsolutePath()) + ".landmark";
            landmarkFile = new File(filePath);
        }
        return landmarkFile;
    }

    /**
     * Resolves a template-relative file name against resDir; used for the main template file and
     * for the hair, sky, clothes, comic and cartoon outputs.
     */
    public final String getResPath(String fileName) {
        return VideoEditOptions.getResAbsolutePath(resDir, fileName);
    }

    /**
     * Order matters here. Face detection runs on the picked URI before anything else, because the
     * template file is deleted right after it. Every later step reads the bitmap that was already
     * scaled and masked. Apart from a pass-through face-detection failure, every error path gives
     * the callback onError and never reaches passToNext.
     */
    private void processImage(InputBean item, String resFile, Uri uri, final @NonNull InputImageComponent component, final ComponentCallback callback) {
        if (item.needFace) {
            final File landmarkFile = getLandmarkFile(new File(resFile));

            // Detection reads uri.getPath() directly as a file path, not through the content
            // resolver that the decoding below uses.
            boolean ok = VeServices.getInstance().getVenus().detectFaceAndSaveLandmarkV2(uri.getPath(), landmarkFile == null ? null : landmarkFile.getAbsolutePath());
            // 如果生成landmark失败，则设置导入失败
            if (!ok) {
                // In pass-through mode a face-detection failure clears the user's input and hands
                // the component on to the next handler without an error.
                if (passThroughFlag) {
                    component.resetInput();
                    postFinishOnMain(component, callback);
                } else {
                    final VideoEditException videoEditException = new VideoEditException(appContext.getString(R.string.video_editor_video_face_image_invalid), "face not detect");
                    callback.onError(component, videoEditException);
                    Logger.e("InputImageHandler", "handleBySelf failed", videoEditException);
                }
                return;
            }
        }

        // The old template file is deleted and its directory ensured before the stream opens, so
        // the new image fully replaces it.
        File resFileObject = new File(resFile);
        FileUtils.deleteFileSafely(resFileObject);

        //检查目标文件的目录
        File parent = resFileObject.getParentFile();
        FileUtils.ensureDirExists(parent);
        // Output the file
        try (FileOutputStream output = new FileOutputStream(resFileObject)) {
            try (InputStream input = appContext.getContentResolver().openInputStream(uri)) {
                // openInputStream can return null; that case takes the else branch below with its
                // own error.
                if(null != input) {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    if(bitmap == null) {
                        final VideoEditException videoEditException = new VideoEditException(appContext.getString(R.string.video_editor_image_error_please_retry), "Failed to decode bitmap!" + uri.toString());
                        callback.onError(component, videoEditException);
                        Logger.d("InputImageHandler","handleBySelf:%s", videoEditException.getMessage());
                        VeServices.getInstance().getReport().reportError(videoEditException);
                        return;
                    }
                    // Target size comes from the template input. E.g. a 1080x1920 photo with width
                    // 720 and height 1280 becomes 720x1280 with filtering off, and the aspect
                    // ratio is not kept.
                    final int requiredWidth = item.width;
                    final int requiredHeight = item.height;
                    // 创建缩放后的图像
                    if (bitmap.getWidth() != requiredWidth || bitmap.getHeight() != requiredHeight) {
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, false);
                        // createScaledBitmap can return the same instance, so the source is
                        // recycled only when a different bitmap came back.
                        if (bitmap != newBitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = newBitmap;
                    }

                    // A mask applies only when masks are enabled and item.mask is non-empty; a
                    // named mask file that is missing or unreadable is an error, not a skip.
                    if (!maskDisabled && item.mask != null && item.mask.length() > 0) {
                        final File maskFile = new File(resDir + item.mask);
                        if (maskFile.exists() && maskFile.canRead()) {
                            try (InputStream maskInput = new FileInputStream(maskFile)) {
                                final Bitmap maskBitmap = BitmapFactory.decodeStream(maskInput);
                                // applyMask draws into a new bitmap, so the mask and the scaled
                                // source are both recycled and only the masked result is kept.
                                Bitmap maskedBitmap = applyMask(bitmap, maskBitmap);
                                if (maskBitmap != maskedBitmap && !maskBitmap.isRecycled()) {
                                    maskBitmap.recycle();
                                }
                                if (bitmap != maskedBitmap && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                bitmap = maskedBitmap;
                            }
                        } else {
                            final VideoEditException videoEditException = new VideoEditException(appContext.getString(R.string.video_editor_mask_image_invalid), "Mask Image is invalid!" + maskFile.getAbsolutePath());
                            callback.onError(component, videoEditException);
                            Logger.e("InputImageHandler", "handleBySelf2", videoEditException);
                            VeServices.getInstance().getReport().reportError(videoEditException);
                            return;
                        }

                    }

                    // The format follows the template's extension: ".png" in any case gives PNG,
                    // anything else JPEG at quality 100, a value PNG ignores.
                    if (item.pathExtension().equalsIgnoreCase(".png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    }

                    // Each helper below is given the final scaled and masked bitmap. Both mask
                    // helpers write the same "<name>_mask.png" path, so if both flags are set the
                    // cat-dog mask is the file left behind.
                    if (item.needSegmentMask) {
                        saveSegmentMask(bitmap, resFileObject);
                    }
                    if (item.needCatDogMask) {
                        saveCatDogMask(bitmap, resFileObject);
                    }

                    // A null or empty name skips its helper; a helper whose result is null or
                    // whose write fails logs or reports and returns, so processing still finishes.
                    if (!TextUtils.isEmpty(item.hair)) {
                        saveHair(bitmap, getResPath(item.hair));
                    }

                    if (!TextUtils.isEmpty(item.sky)) {
                        saveSky(bitmap, getResPath(item.sky));
                    }

                    if (!TextUtils.isEmpty(item.clothes)) {
                        saveClothes(bitmap, getResPath(item.clothes));
                    }

                    if (!TextUtils.isEmpty(item.comic)) {
                        saveComic(bitmap, getResPath(item.comic));
                    }

                    if (!TextUtils.isEmpty(item.cartoon)) {
                        saveCartoon(bitmap, getResPath(item.cartoon));
                    }

                    // Completion is queued first, and the bitmap is recycled on this thread right
                    // after, as the posted task does not use it.
                    postFinishOnMain(component, callback);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                } else {
                    final VideoEditException videoEditException = new VideoEditException(appContext.getString(R.string.video_editor_copy_image_failed), "Copy Image failed from " + uri + ", InputStream is null");
                    callback.onError(component, videoEditException);
                    Logger.e("InputImageHandler", "handleBySelf_3", videoEditException);
                    VeServices.getInstance().getReport().reportError(videoEditException);
                }
            }
        } catch (Exception ex) {
            // Any exception from opening or writing the streams, decoding, or a helper ends here
            // and is reported as a copy failure.
            Logger.i("InputImageHandler", "handleBySelf Failed");
            VeServices.getInstance().getReport().reportError(ex);
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_image_fail), ex));
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap sized like origin, or null if either input is null. The mask
     * is drawn at the top-left without scaling, so only the overlapping area is affected; DST_OUT
     * leaves each origin pixel at (1 - mask alpha) of its alpha, so a fully opaque mask pixel
     * makes it transparent.
     */
    public final Bitmap applyMask(Bitmap origin, Bitmap mask) {
        if (origin != null && mask != null) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(origin, 0, 0, paint);
            // 遮罩不透明的区域从原图中擦除
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, paint);
            return bitmap;
        }
        return null;
    }

    /**
     * Writes the Venus segment mask as PNG beside the template file. The name is cut at its last
     * dot, so "face.jpg" gives "face_mask.png", while a name whose only dot is first, such as
     * ".jpg", keeps it and gives ".jpg_mask.png". A null mask skips the write, write errors are
     * only printed, and the mask is recycled unless it is the input itself.
     */
    public final void saveSegmentMask(Bitmap bitmap, File resFileObject) {
        Bitmap maskBitmap = VeServices.getInstance().getVenus().fetchSegmentMask(bitmap, false);
        if (null == maskBitmap) {
            return;
        }
        String fileName = resFileObject.getName();
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot > 0) {
            fileName = fileName.substring(0, lastDot);
        }
        fileName += "_mask.png";
        File outputFile = new File(resFileObject.getParentFile(), fileName);
        try (FileOutputStream output = new FileOutputStream(outputFile)) {
            maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (maskBitmap != bitmap && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
        }
    }

    /**
     * Same flow as saveSegmentMask with the cat-dog mask, written to the same "_mask.png" path.
     */
    public final void saveCatDogMask(Bitmap bitmap, File resFileObject) {
        Bitmap maskBitmap = VeServices.getInstance().getVenus().fetchCatDogMask(bitmap, false);
        if (null == maskBitmap) {
            return;
        }
        String fileName = resFileObject.getName();
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot > 0) {
            fileName = fileName.substring(0, lastDot);
        }
        fileName += "_mask.png";
        File outputFile = new File(resFileObject.getParentFile(), fileName);
        try (FileOutputStream output = new FileOutputStream(outputFile)) {
            maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (maskBitmap != bitmap && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
        }
    }

    /**
     * Asks Venus for a hair image and writes it as PNG to resFile after deleting any old file,
     * whatever extension resFile has. A null result skips the write, write failures are logged and
     * reported, and the result is recycled unless it is the input itself.
     */
    public final void saveHair(Bitmap bitmap, String resFile) {
        Bitmap hairBitmap = VeServices.getInstance().getVenus().fetchHair(bitmap);
        if (null == hairBitmap) {
            Logger.i("InputImageHandler", "replaceHairFile fetchHair = null");
            return;
        }
        File destHairFile = new File(resFile);
        FileUtils.deleteFileSafely(destHairFile);

        try (FileOutputStream output = new FileOutputStream(resFile)) {
            hairBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception ex) {
            Logger.w("InputImageHandler", "replaceHairFile failed");
            VeServices.getInstance().getReport().reportError(ex);
        } finally {
            if (hairBitmap != bitmap && !hairBitmap.isRecycled()) {
                hairBitmap.recycle();
            }
        }
    }

    /**
     * Same flow as saveHair for the sky image.
     */
    public final void saveSky(Bitmap bitmap, String resFile) {
        Bitmap skyBitmap = VeServices.getInstance().getVenus().fetchSky(bitmap);
        if (null == skyBitmap) {
            Logger.i("InputImageHandler", "replaceSkyFile fetchSky = null");
            return;
        }
        File desSkyFile = new File(resFile);
        FileUtils.deleteFileSafely(desSkyFile);

        try (FileOutputStream output = new FileOutputStream(resFile)) {
            skyBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception ex) {
            Logger.w("InputImageHandler", "replaceSkyFile failed");
            VeServices.getInstance().getReport().reportError(ex);
        } finally {
            if (skyBitmap != bitmap && !skyBitmap.isRecycled()) {
                skyBitmap.recycle();
            }
        }
    }

    /**
     * Same flow as saveHair for the clothes image.
     */
    public final void saveClothes(Bitmap originBitmap, String resFile) {
        Bitmap clothesBitmap = VeServices.getInstance().getVenus().fetchClothes(originBitmap);
        if (null == clothesBitmap) {
            Logger.i("InputImageHandler", "replaceClothesFile fetchClothes = null");
            return;
        }
        File destSkyFile = new File(resFile);
        FileUtils.deleteFileSafely(destSkyFile);

        try (FileOutputStream output = new FileOutputStream(resFile)) {
            clothesBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception ex) {
            Logger.w("InputImageHandler", "replaceClothesFile failed");
            VeServices.getInstance().getReport().reportError(ex);
        } finally {
            if (clothesBitmap != originBitmap && !clothesBitmap.isRecycled()) {
                clothesBitmap.recycle();
            }
        }
    }

    /**
     * Unlike the three PNG-only helpers, the format follows filePath: a path ending in ".png" in
     * any case gets PNG, anything else JPEG at quality 100.
     */
    public final void saveComic(Bitmap originBitmap, String filePath) {
        Bitmap comicBitmap = VeServices.getInstance().getVenus().fetchComic(originBitmap);
        if (null == comicBitmap) {
            Logger.i("InputImageHandler", "replaceComicFile fetchComic = null");
            return;
        }

        File desFile = new File(filePath);
        FileUtils.deleteFileSafely(desFile);

        try (FileOutputStream output = new FileOutputStream(filePath)) {
            if (filePath.toLowerCase().endsWith(".png")) {
                comicBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } else {
                comicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            }
        } catch (Exception ex) {
            Logger.w("InputImageHandler", "replaceComicFile failed");
            VeServices.getInstance().getReport().reportError(ex);
        } finally {
            if (comicBitmap != originBitmap && !comicBitmap.isRecycled()) {
                comicBitmap.recycle();
            }
        }
    }

    /**
     * A null result only logs; a non-zero code or a missing bitmap posts showCartoonStatus to the
     * main handler so the user sees the message, and nothing is written. Otherwise the bitmap is
     * saved using the same extension rule as saveComic.
     */
    public final void saveCartoon(Bitmap originBitmap, String filePath) {
        final ImageProcessor.CartoonResult result = VeServices.getInstance().getVenus().fetchCartoon(originBitmap);
        if (null == result) {
            Logger.i("InputImageHandler", "replaceCartoonFile fetchCartoon = null");
            return;
        }
        if (result.code != 0 || result.bitmap == null) {
            ThreadUtil.getMainHandler().post(()-> showCartoonStatus(result));
            Logger.i("InputImageHandler", "replaceCartoonFile fetchCartoon = null");
            return;
        }

        File desFile = new File(filePath);
        FileUtils.deleteFileSafely(desFile);

        try (FileOutputStream output = new FileOutputStream(filePath)) {
            if (filePath.toLowerCase().endsWith(".png")) {
                result.bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } else {
                result.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            }
        } catch (Exception ex) {
            Logger.w("InputImageHandler", "replaceCartoonFile failed");
            VeServices.getInstance().getReport().reportError(ex);
        } finally {
            if (result.bitmap != originBitmap && !result.bitmap.isRecycled()) {
                result.bitmap.recycle();
            }
        }
    }
}
