/*
 * Imports the user's picked images into a template's multi-image slots under rootDir, then hands
 * the component on. handle walks the slots in order inside a runnable given to
 * ThreadUtil.submitRunnable. Each changed slot gets its picked image scaled into place, and
 * optionally a face landmark file, a segment mask, a comic and a cartoon rendering. A slot reuses
 * an earlier slot's outputs when the same URI and size repeat. Slots whose extension changes are
 * renamed in the bean, then in each .ofeffect file found under rootDir at construction.
 * fileSignatures lets the same handler instance skip an unchanged image on a later call.
 */
package com.yy.bi.videoeditor.component;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.ImageProcessor;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputMultiBean;
import com.yy.bi.videoeditor.utils.VeImageAutoScaleUtils;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.CommonUtils2;

import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.util.RuntimeInfo;
import tv.athena.util.common.FileHelper;

public class InputMultiImageHandler extends InputHandler<InputMultiImageComponent> {
    public static String TAG = "InputMultiImageHandler";
    public Context appContext;
    public String rootDir;
    /**
     * Absolute paths of files ending in .ofeffect found recursively under rootDir; the constructor
     * is the only shown code that fills it.
     */
    public List<String> configFiles = new ArrayList<>();
    /**
     * Maps "<uri>_--_<source size>" to "<output absolute path>_--_<output length>".
     * cacheProcessedFile writes it after a slot succeeds, and isFileChanged reads it.
     */
    public Map<String, String> fileSignatures = new HashMap<>();

    public InputMultiImageHandler(Context context, String rootDir) {
        this.appContext = context.getApplicationContext();
        this.rootDir = rootDir;
        // A failed scan is logged and reported but does not stop construction, so configFiles may
        // hold only the files found before the failure.
        try {
            collectOfeffectFiles(new File(rootDir), configFiles);
        } catch (Exception e) {
            Logger.error(TAG, "initMultiConfig fail", e);
            VeServices.getInstance().getReport().report(e);
        }
    }

    @Override
    public void handle(@NonNull InputMultiImageComponent component, ComponentCallback callback) {
        final InputBean inputBean = component.getInputBean();
        final List<UriResource> resultList = component.getResultList();
        // With no picked images nothing is submitted and the component passes on at once.
        if (resultList == null) {
            passToNext(component, callback);
            return;
        }

        // The loop, scaling, filters and config rewrite all run inside this submitted runnable;
        // handle itself returns right away.
        ThreadUtil.submitRunnable(() -> {
            List<String> oldFilenames = new ArrayList<>();
            List<String> newFilenames = new ArrayList<>();

            // Entry j becomes true only once slot j has been fully processed in this run. Only
            // such slots are offered as copy sources to later slots with the same URI.
            List<Boolean> tempReUsed = new ArrayList<>(inputBean.multiPath.size());
            for (int j = 0; j < inputBean.multiPath.size(); j++) {
                tempReUsed.add(false);
            }
            for (int i = 0; i < inputBean.multiPath.size(); i++) {
                // 用户不一定选满图片.
                if (i < resultList.size()) {
                    // Slots at or beyond the picked count keep the template's own files.
                    InputMultiBean mediaPath = inputBean.getMultiPath().get(i);
                    // Because i is below resultList.size() here, the modulo leaves the index as i,
                    // so slot i takes the i-th picked image.
                    Uri uri = resultList.get(i % resultList.size()).getUri();

                    File outputFile = new File(resolvePath(mediaPath.path));
                    // The check uses the template's current path, before any extension rename
                    // below. An unchanged slot skips scaling, filters and the tempReUsed mark, so
                    // it cannot serve as a copy source.
                    if (isFileChanged(uri, outputFile)) {
                        FileHelper.prepareFile(outputFile);

                        // The extension comes from the URI path, so a URI path without a dot gives
                        // null and the template name is kept.
                        String extension = getExtension(uri.getPath());
                        {
                            // 图片后缀与模板不同时，改用图片的后缀.
                            String oldExtension = getExtension(mediaPath.path);
                            if (extension != null && oldExtension != null && !extension.equals(oldExtension)) {
                                // Old and new paths are appended together so the two lists stay
                                // index-aligned for replaceImageNames.
                                oldFilenames.add(mediaPath.path);
                                // String.replace swaps every occurrence, so a path like
                                // "a.jpg.dir/b.jpg" would change in both places; the name is kept
                                // when either path has no extension.
                                String tmpFilePath = mediaPath.path.replace(oldExtension, extension);
                                outputFile = new File(resolvePath(tmpFilePath));
                                // The bean itself is rewritten, so the component passed on and the
                                // cache record carry the new name.
                                mediaPath.path = tmpFilePath;
                                newFilenames.add(mediaPath.path);
                            }
                            // Width and height stay 0 unless the slot asks for autoScaleFit; both
                            // go straight to scaleImageFile.
                            int width = 0;
                            int height = 0;
                            if (mediaPath.autoScaleFit) {
                                width = mediaPath.width;
                                height = mediaPath.height;
                            }

                            String tmpMaskFilePath = null;
                            String tmpMaskPath = null;
                            String tmpMaskCartoon = null;
                            File tempMaskFile = null;
                            boolean tmpReUseMask = false;

                            try {
                                // 查找之前已处理过的相同图片和尺寸，以便复用结果
                                for (int j = 0; j < i; j++) {
                                    InputMultiBean tempInputMultiBean = inputBean.getMultiPath().get(j);
                                    Uri tempUri = resultList.get(j % resultList.size()).getUri();
                                    // A match needs an earlier slot that finished in this run, the
                                    // same URI, and equal declared width and height. The first
                                    // such slot wins.
                                    if (tempReUsed.get(j) && tempUri.equals(uri)) {
                                        if (tempInputMultiBean.width == mediaPath.width && tempInputMultiBean.height == mediaPath.height) {
                                            // These are that slot's already rewritten paths, since
                                            // its bean was updated when it was processed.
                                            tmpMaskFilePath = resolvePath(inputBean.getMultiPath().get(j).path);
                                            tmpMaskPath = resolvePath(inputBean.getMultiPath().get(j).comic);
                                            tmpMaskCartoon = resolvePath(inputBean.getMultiPath().get(j).cartoon);
                                            tempMaskFile = getMaskFile(new File(tmpMaskFilePath));
                                            break;
                                        }
                                    }
                                }

                                VeImageAutoScaleUtils.FILL_MODE fillMode = VeImageAutoScaleUtils.parseFillMode(mediaPath.autoScaleType);
                                // Example: slots 0 and 2 both pick the same URI at 300x300. Slot 2
                                // copies slot 0's scaled file, mask, comic and cartoon instead of
                                // scaling and filtering again.
                                if (!TextUtils.isEmpty(tmpMaskFilePath)) {
                                    // copyFileByPathQuietly copies the earlier slot's file onto this
                                    // one and returns true on success, so scaling runs only when
                                    // that copy fails.
                                    if (!copyFileByPathQuietly(tmpMaskFilePath, outputFile.getAbsolutePath())) {
                                        VeImageAutoScaleUtils.scaleImageFile(uri, outputFile, width, height, fillMode);
                                    }
                                } else {
                                    VeImageAutoScaleUtils.scaleImageFile(uri, outputFile, width, height, fillMode);
                                }
                                // Landmarks are detected on the scaled output file, not on the
                                // source URI.
                                if (mediaPath.needFace) {
                                    generateLandmarks(outputFile);
                                }

                                // 解析处理边缘检测，漫画，卡通滤镜
                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                                // If the scaled file cannot be decoded, the mask, comic and
                                // cartoon steps are all skipped, yet the slot is still cached and
                                // marked done.
                                if (bitmap != null) {
                                    //边缘检测的mask单独保存
                                    if (mediaPath.needSegmentMask) {
                                        Logger.info(TAG, "start segment mask");
                                        // A mask is copied only when the earlier slot's _mask.png
                                        // exists; if the copy fails, a new mask is generated.
                                        tmpReUseMask = tempMaskFile != null && tempMaskFile.exists();
                                        if (tmpReUseMask) {
                                            tmpReUseMask = copyFileQuietly(tempMaskFile, getMaskFile(outputFile));
                                            Logger.info(TAG, "re-use segment mask %s. %s", tmpReUseMask, tempMaskFile.getAbsoluteFile());
                                        }
                                        if (!tmpReUseMask) {
                                            saveSegmentMask(bitmap, outputFile);
                                            Logger.info(TAG, "generate segment mask %s.", outputFile.getAbsoluteFile());
                                        }
                                    }

                                    // tmpReUseMask is reassigned for each of the three outputs, so
                                    // a copied mask does not make the comic or cartoon count as
                                    // copied.
                                    if (!TextUtils.isEmpty(mediaPath.comic)) {
                                        Logger.info(TAG, "start comic");
                                        tmpReUseMask = tmpMaskPath != null && copyFileByPathQuietly(tmpMaskPath, resolvePath(mediaPath.comic));
                                        if (tmpMaskPath != null) {
                                            Logger.info(TAG, "re-use comic %s. %s", tmpReUseMask, tmpMaskPath);
                                        }
                                        if (!tmpReUseMask) {
                                            saveComic(bitmap, resolvePath(mediaPath.comic));
                                            Logger.info(TAG, "generate comic finish %s.", resolvePath(mediaPath.comic));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(mediaPath.cartoon)) {
                                        Logger.info(TAG, "start cartoon");
                                        tmpReUseMask = (tmpMaskCartoon != null) && copyFileByPathQuietly(tmpMaskCartoon, resolvePath(mediaPath.cartoon));
                                        if (tmpMaskCartoon != null) {
                                            Logger.info(TAG, "re-use cartoon %s. %s", tmpReUseMask, resolvePath(mediaPath.cartoon));
                                        }
                                        if (!tmpReUseMask) {
                                            saveCartoon(bitmap, resolvePath(mediaPath.cartoon));
                                            Logger.info(TAG, "generate cartoon finish %s.", resolvePath(mediaPath.cartoon));
                                        }
                                    }
                                    // The decoded bitmap is recycled only after all three filters
                                    // have used it.
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                                // This is recorded only after every step for the slot succeeded,
                                // and the tempReUsed mark lets later slots reuse these outputs.
                                cacheProcessedFile(uri, outputFile);
                                tempReUsed.set(i, true);
                            } catch (Exception e) {
                                VeServices.getInstance().getReport().report(e);
                                callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_format_image_fail) + "(1)", e));
                                return;
                            }
                        }
                    }
                }
            }

            //多张图是否替换了原图后缀名
            for (String filename : configFiles) {
                // Each config file is read and rewritten even when no slot was renamed.
                replaceImageNames(filename, oldFilenames, newFilenames);
            }
            // Only the hand-off is posted with ThreadUtil.postToMain; the file work above stays in
            // the submitted runnable.
            ThreadUtil.postToMain(() -> finishHandling(component, callback));
        });

    }

    private void finishHandling(InputMultiImageComponent component, ComponentCallback callback) {
        passToNext(component, callback);
    }

    /**
     * Returns the text after the last slash, e.g. "img/p1.jpg" gives "p1.jpg". A path whose only
     * slash is at index 0, such as "/p1.jpg", comes back unchanged.
     */
    public String getFileName(String str) {
        if (str.lastIndexOf("/") > 0) {
            str = str.substring(str.lastIndexOf("/") + 1);
        }
        return str;
    }

    /**
     * Strips the prefix once when src starts with it, e.g. ("/a.jpg", "/") gives "a.jpg";
     * otherwise src is returned as is.
     */
    public String removePrefix(String src, String prefix) {
        if (src.startsWith(prefix)) {
            src = src.substring(prefix.length());
        }
        return src;
    }

    /**
     * Rewrites quoted references in one config file. For the pair "/img/p1.jpg" to "/img/p1.png",
     * it first replaces the quoted "img/p1.jpg" with the quoted "img/p1.png", then the quoted
     * "p1.jpg" with "p1.png". The two lists must match in length and order. Any failure is logged
     * and reported, not thrown.
     */
    public final void replaceImageNames(String filename, List<String> oldFilenames, List<String> newFilenames) {
        try {
            String text = FileUtils.readAsString(filename);

            for (int i = 0; i < oldFilenames.size(); i++) {
                String oldPath = oldFilenames.get(i);
                String newPath = newFilenames.get(i);
                if (oldPath.startsWith("/")) {
                    oldPath = removePrefix(oldPath, "/");
                }
                if (newPath.startsWith("/")) {
                    newPath = removePrefix(newPath, "/");
                }

                text = text.replace(("\"" + oldPath + "\""), ("\"" + newPath + "\""));
                oldPath = getFileName(oldFilenames.get(i));
                newPath = getFileName(newFilenames.get(i));
                text = text.replace(("\"" + oldPath + "\""), ("\"" + newPath + "\""));
            }

            FileUtils.writeString(filename, text);
        } catch (Exception e) {
            Logger.error(TAG, "replaceImageName fail", e);
            VeServices.getInstance().getReport().report(e);
        }
    }

    /**
     * A null or missing image is ignored. Detection errors are only logged, so a slot never fails
     * at this step.
     */
    public final void generateLandmarks(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return;
        }
        try {
            File landmarkFile = getLandmarkFile(imageFile);
            String landmarkPath = landmarkFile == null ? null : landmarkFile.getAbsolutePath();
            VeServices.getInstance().getVenus().detectFaceAndSaveLandmarkV2(imageFile.getAbsolutePath(), landmarkPath);
        } catch (Exception e) {
            Logger.error(TAG, "replaceLandmarkFile failed");
        }
    }

    /**
     * Writes the mask as a quality-100 PNG to the file getMaskFile names beside the image, and a
     * null mask writes nothing. Write errors are rethrown as RuntimeException, which handle turns
     * into onError.
     */
    public final void saveSegmentMask(Bitmap originalBitmap, File file) {
        Bitmap resultBitmap = VeServices.getInstance().getVenus().fetchSegmentMask(originalBitmap, false);
        if (resultBitmap == null) {
            return;
        }

        File maskFile = getMaskFile(file);
        try (FileOutputStream out = new FileOutputStream(maskFile)) {
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The result is recycled only when it is a different object from the input bitmap,
            // which handle still uses and recycles itself.
            if (resultBitmap != originalBitmap && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }
    }

    /**
     * Shows the result's message followed by its code in parentheses, e.g. "busy(3)".
     */
    public static void showResultText(ImageProcessor.CartoonResult result) {
        VeServices.getInstance().getToast().text(result.message + "(" + result.code + ")");
    }

    public final void saveCartoon(Bitmap bitmap, String path) {
        ImageProcessor.CartoonResult resultBitmap = VeServices.getInstance().getVenus().fetchCartoon(bitmap);
        if (resultBitmap == null) {
            Logger.warn(TAG, "replaceCartoonFile fetchCartoon = null");
            return;
        }
        // A non-zero code or a missing bitmap writes nothing and shows the result's message
        // through the main handler.
        if (resultBitmap.code != 0 || resultBitmap.bitmap == null) {
            ThreadUtil.getMainHandler().post(() -> showResultText(resultBitmap));
            Logger.warn(TAG, "replaceCartoonFile fetchCartoon = null");
            return;
        }

        // The old file is deleted first. The format is PNG when the path ends in .png in any case,
        // otherwise JPEG, both at quality 100.
        FileUtils.deleteFileSafely(new File(path));
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (path.toLowerCase().endsWith(".png")) {
                resultBitmap.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                resultBitmap.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            Logger.error(TAG, "replaceCartoonFile failed");
            VeServices.getInstance().getReport().report(e);
        } finally {
            if (resultBitmap.bitmap != bitmap && !resultBitmap.bitmap.isRecycled()) {
                resultBitmap.bitmap.recycle();
            }
        }
    }

    /**
     * Uses the same write rules as saveCartoon, but the comic filter returns a bare bitmap with no
     * code, so null is the only failure signal.
     */
    public final void saveComic(Bitmap originalBitmap, String path) {
        Bitmap resultBitmap = VeServices.getInstance().getVenus().fetchComic(originalBitmap);
        if (resultBitmap == null) {
            Logger.warn(TAG, "replaceComicFile fetchComic = null");
            return;
        }

        FileUtils.deleteFileSafely(new File(path));
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (path.toLowerCase().endsWith(".png")) {
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            Logger.error(TAG, "replaceComicFile failed");
            VeServices.getInstance().getReport().report(e);
        } finally {
            if (resultBitmap != originalBitmap && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }
    }

    /**
     * Nothing is recorded when the source size is unknown (0 or less) or the output is missing or
     * empty, so such slots are processed again next time.
     */
    public final void cacheProcessedFile(Uri uri, File file) {
        long uriLength = getUriSize(uri);
        if (uriLength <= 0) {
            return;
        }
        if (file == null || !file.exists() || file.length() <= 0) {
            return;
        }
        String key = uri.toString() + "_--_" + uriLength;
        String value = file.getAbsolutePath() + "_--_" + file.length();
        fileSignatures.put(key, value);
    }

    /**
     * Returns false only when the stored signature for this URI and size equals the output's
     * current path and length. Example: a 2048-byte source written to /r/a.jpg as 1500 bytes
     * stores "<uri>_--_2048" mapped to "/r/a.jpg_--_1500". If either size later differs, or the
     * source size cannot be read, the slot is processed again.
     */
    public final boolean isFileChanged(Uri uri, File file) {
        long uriLength = getUriSize(uri);
        if (uriLength <= 0) {
            return true;
        }
        if (file == null || !file.exists() || file.length() <= 0) {
            return true;
        }
        String key = uri.toString() + "_--_" + uriLength;
        String value = fileSignatures.get(key);
        if (value == null) {
            return true;
        }
        String newValue = file.getAbsolutePath() + "_--_" + file.length();
        if (newValue.equals(value)) {
            return false;
        }
        return true;
    }

    /**
     * Copies file1 onto file2 and returns copyFile's result; an IOException gives false.
     */
    public final boolean copyFileQuietly(File file1, File file2) {
        try {
            return FileUtils.copyFile(file1, file2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Path-based counterpart of copyFileQuietly: it returns copyFileByPath's result, and false on
     * IOException.
     */
    public final boolean copyFileByPathQuietly(String file1, String file2) {
        try {
            return FileUtils.copyFileByPath(file1, file2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recurses into subdirectories and keeps files whose last-dot extension is exactly
     * ".ofeffect", case-sensitive. A null or unlistable directory adds nothing.
     */
    public final void collectOfeffectFiles(File dir, List<String> result) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list != null && list.length > 0) {
            for (File file : list) {
                if (file.isDirectory()) {
                    collectOfeffectFiles(file, result);
                } else {
                    String ext = getExtension(file.getName());
                    if (!StringUtils.isEmpty(ext)) {
                        if (".ofeffect".equals(ext)) {
                            result.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the sibling path from the parent directory, getFileNameWithoutExtension's result and
     * ".landmark". It gives null when the image is null or missing.
     */
    public final File getLandmarkFile(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        String path = imageFile.getParentFile().getAbsolutePath() + File.separator + CommonUtils2.getFileNameWithoutExtension(imageFile.getAbsolutePath()) + ".landmark";
        return new File(path);
    }

    /**
     * For file URIs, a positive on-disk size is returned directly. Otherwise, and for other
     * schemes, the OpenableColumns.SIZE column from a ContentResolver query is used, and 0 means
     * unknown or failed.
     */
    public final long getUriSize(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            long size = FileUtils.getFileSizeByPath(uri.getPath());
            if (size > 0) {
                return size;
            }
        }
        Context context = RuntimeInfo.getAppContext();
        ContentResolver resolve = context.getContentResolver();
        String[] proj = {OpenableColumns.SIZE};
        try (Cursor returnCursor = resolve.query(uri, proj, null, null, null)) {
            if (returnCursor != null && returnCursor.moveToFirst()) {
                return returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the suffix from the last dot, dot included, so "b.jpg" gives ".jpg". No dot, a dot
     * only at index 0 such as ".jpg", or a null name gives null.
     */
    public static String getExtension(String fileName) {
        int index = fileName == null ? -1 : fileName.lastIndexOf(".");
        return index > 0 ? fileName.substring(index) : null;
    }

    public final String resolvePath(String path) {
        return VideoEditOptions.getResAbsolutePath(rootDir, path);
    }

    /**
     * Names the mask beside the image by dropping the last extension and adding _mask.png, so
     * "p1.jpg" gives "p1_mask.png". A name with no dot, or only a leading dot, keeps its whole
     * text before _mask.png.
     */
    public final File getMaskFile(File imageFile) {
        String name = imageFile.getName();
        int pointIndex = name.lastIndexOf(".");
        if (pointIndex > 0) {
            name = name.substring(0, pointIndex);
        }
        String path = name + "_" + "mask.png";
        return new File(imageFile.getParentFile(), path);
    }
}
