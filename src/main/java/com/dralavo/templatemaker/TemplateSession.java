/*
 * Manages one template-editing session built on a background video. open() probes that video,
 * keeps its size and duration, starts extracting its audio into the session's cache directory, and
 * stores the pattern id and effect configs. Each effect then goes through addEffectAsync, a staged
 * pipeline: it unpacks the effect package into a numbered subdirectory, converts placement between
 * relative and pixel coordinates, runs image segmentation or text keyframe writing, registers the
 * effect with the caller's FilterGroup and appends an EffectContext to the shared contexts list.
 * Queries, removal, transform updates and JSON export read or change that list while holding its
 * lock. open() must succeed first, because the transform conversions divide by the probed width
 * and height.
 */
package com.dralavo.templatemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.ai.fly.utils.VideoInfoHelper;
import com.ai.fly.utils.VideoMediaInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.BitmapUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.UrlHashUtil;
import app.log.Logger;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectInputType;
import com.dralavo.templatemaker.bean.EffectContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.EffectTransformInfo;
import com.dralavo.templatemaker.bean.EffectWrapper;
import com.dralavo.templatemaker.bean.ExportConfigEntity;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.utils.Version2;
import com.dralavo.venus.VenusService;
import com.zalsaza.api.process.AudioProcess;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.gpuimagefilter.filter.FilterGroup;
import com.yy.bi.videoeditor.pojo.InputBean;

import effectparams.EffectFileHelper;
import effect.params.EffectParamsBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

public class TemplateSession {

    public long bgVideoId;
    public File bgVideoFile;
    public BgVideoInfo bgVideoInfo;
    /**
     * Guards open() and close() with compare-and-set, so only one of two racing open() calls
     * proceeds and close() acts only on an open session.
     */
    public AtomicBoolean opened = new AtomicBoolean(false);

    /**
     * A synchronized list locks each single call, but iteration is not covered, so every loop in
     * this class holds synchronized(contexts) around it. Order is insertion order, newest last.
     */
    public final List<EffectContext> contexts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Builds each effect's wrapper in prepareEffectContext and its filter parameter map in
     * setupEffectData.
     */
    public EffectParamsBuilder wrapperBuilder = new EffectParamsBuilder();
    public EffectFileHelper effectFileHelper = new EffectFileHelper();
    /**
     * Writes keyframe data into the effect directory, and only for TEXT inputs.
     */
    public EffectParamsBuilder textBuilder = new EffectParamsBuilder();
    public final int sessionId;
    public SessionDir sessionDir;
    /**
     * Volatile, so a thread reading the output file sees the latest value written by open(),
     * setOutputFile() or release().
     */
    public volatile File outputFile;
    /**
     * The extracted background audio file recorded by open(). release() puts outputFile back to
     * this value.
     */
    public File defaultOutputFile;

    public int patternId;
    public List<EffectConfig> configs;

    public interface SessionCallback {
    }

    /**
     * Snapshot of the probed background video. open() only builds it after rejecting a zero width
     * or height, which keeps the divisions in the transform conversions well defined.
     */
    public static class BgVideoInfo {
        public final long bgVideoId;
        public final int width;
        public final int height;
        public final int duration;

        public BgVideoInfo(VideoMediaInfo videoProbeInfo, long bgVideoId, File bgVideo) {
            this.bgVideoId = bgVideoId;
            this.width = videoProbeInfo.getWidth();
            this.height = videoProbeInfo.getHeight();
            this.duration = videoProbeInfo.getDuration();
        }
    }

    /**
     * Owns the session's cache directory. Effect packages, segmentation masks and the extracted
     * audio all live under it, and clear() removes them together.
     */
    public static class SessionDir {

        public File dir;
        public AtomicInteger idCounter = new AtomicInteger(0);
        public int sessionId;

        public SessionDir(int sessionId) {
            this.sessionId = sessionId;
            // Falls back to a ".templateSession" folder in the app cache dir if the helper gives
            // no directory. Each session then gets a subdirectory named after its id.
            File rootDir = AppCacheFileUtil.getDirFileByName(".templateSession");
            if (rootDir == null) {
                rootDir = new File(RuntimeInfo.getAppContext().getCacheDir(),".templateSession");
            }
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File dirFile = new File(rootDir, String.valueOf(sessionId));
            if (dirFile.exists()) {
                dirFile.delete();
            }
            dirFile.mkdirs();
            this.dir = dirFile;
        }

        /**
         * Unpacks one effect into a new subdirectory named by an incrementing counter. The first
         * call uses "1", the next "2", and so on, so two effects never share a directory within
         * one SessionDir.
         */
        public File createEffectDir(EffectItem effectItem) throws IOException {
            int id = idCounter.incrementAndGet();
            File effectCacheDir = new File(dir, String.valueOf(id));
            effectCacheDir.mkdirs();
            // A real item (non-null, non-zero id) is unpacked from its downloaded zip. A null item
            // or id 0 gets the bundled default_effect.zip asset.
            if (effectItem != null && effectItem.getId() != 0) {
                File effectPackageFile = new File(effectItem.getEffectZipPath());
                int ret = FileCopyUtil.unzip(effectPackageFile.getPath(), effectCacheDir.getAbsolutePath());
                // An unzip result of 0 counts as failure. The package zip is deleted and the
                // IOException ends the addEffectAsync stream with an error.
                if(ret == 0){
                    if (effectPackageFile.exists()) {
                        effectPackageFile.delete();
                    }
                    throw new IOException();
                }
            } else {
                FileCopyUtil.unzipAsset(RuntimeInfo.getAppContext(), "default_effect.zip", effectCacheDir.getAbsolutePath());
            }
            return effectCacheDir;
        }

        /**
         * Deletes the directory that createEffectDir made for this wrapper. removeContextById
         * calls it after dropping the context.
         */
        public void deleteEffectDir(EffectWrapper wrapper) {
            File dirFile = new File(wrapper.getEffectDir());
            FileCopyUtil.deleteFile(dirFile);
        }

        /**
         * Recursively removes the whole session directory. The export folder is a sibling, not a
         * child, so exported files are kept.
         */
        public void clear() {
            if (this.dir != null) {
                FileCopyUtil.deleteFile(dir);
            }
        }

        public File getBgAudioFile() {
            return new File(dir,"default_bg.wav");
        }

        /**
         * Export files go to an "export" folder beside the per-session folders, so close() does
         * not delete them.
         */
        public File createExportFile() {
            File parentDir = new File(dir.getParentFile(),"export");
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // The name is the current millisecond time, an underscore and the session id. Session
            // 3 gets a name ending in "_3.mp4", so two calls in different milliseconds never
            // collide.
            File exportFile = new File(parentDir,String.format(Locale.US,"%d_%d.mp4",System.currentTimeMillis(),sessionId));
            if (exportFile.exists()) {
                exportFile.delete();
            }
            return exportFile;
        }

        public static File getDirFile(SessionDir sessionDir) {
            return sessionDir.dir;
        }
    }

    public TemplateSession(int sessionId) {
        this.sessionId = sessionId;
        sessionDir = new SessionDir(this.sessionId);
    }

    /**
     * Returns the live list, not a copy. A caller that iterates it must lock on it, as this class
     * does.
     */
    @Nullable
    public List<EffectContext> getContexts(){
        return this.contexts;
    }

    /**
     * Linear scan under the list lock that returns the first context whose wrapper has this filter
     * effect id, or null if none has it.
     */
    public EffectContext findContextByEffectId(int effectId) {
        synchronized (contexts) {
            for (EffectContext context : contexts) {
                //判断当前的 effectId 是不是 想要找同一个
                if (effectId == context.wrapper.getEffectId()) {
                    return context;
                }
            }
            return null;
        }
    }

    /**
     * Returns the most recently added context whose input is an image or a video.
     */
    @Nullable
    public EffectContext findLastMediaContext() {
        if (contexts != null && contexts.size() > 0) {
            synchronized (contexts) {
                // Walks backward because addContext appends. The first match found is therefore
                // the most recent image or video effect.
                for (int i = contexts.size() - 1; i >= 0; i--) {
                    EffectContext context = contexts.get(i);
                    if (context.config != null
                            && (context.config.inputType == EffectInputType.IMAGE || context.config.inputType == EffectInputType.VIDEO)) {
                        return context;
                    }
                }
                return null;
            }
        }
        return null;
    }

    public int getContextCount() {
        return this.contexts.size();
    }

    /**
     * Joins item ids in list order and skips contexts without a config or item. Items 12 and 7
     * give "12,7", and an empty list gives "".
     */
    public String getItemIds() {
        synchronized (contexts) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (EffectContext context : contexts) {
                if (context.config == null || context.config.item == null) {
                    continue;
                }
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(context.config.item.getId());
            }
            return sb.toString();
        }
    }

    /**
     * Returns the largest output bps across all effects. An empty list, or any context missing its
     * config, item or video output, makes the whole result fall back to 1200.
     */
    public int getMaxBitrate() {
        synchronized (contexts) {
            if (contexts.isEmpty()) {
                return 1200;
            }
            try {
                int maxBitRate = contexts.get(0).config.item.getVideoOutput().bps;
                for (EffectContext context : contexts) {
                    int bitrate = context.config.item.getVideoOutput().bps;
                    if (bitrate > maxBitRate) {
                        maxBitRate = bitrate;
                    }
                }
                return maxBitRate;
            } catch (Exception e) {
                return 1200;
            }
        }
    }

    /**
     * Keeps the highest version found: minVersion is replaced whenever it compares lower than the
     * next effect's version. An empty list or an unparsable version yields "0.0.0".
     */
    public String getMinVersion() {
        synchronized (contexts) {
            if (contexts.isEmpty()) {
                return "0.0.0";
            }
            try {
                Version2 minVersion = new Version2(contexts.get(0).wrapper.getOfVersion());
                for (EffectContext context : contexts) {
                    Version2 v = new Version2(context.wrapper.getOfVersion());
                    if (minVersion.compareTo(v) < 0) {
                        minVersion = v;
                    }
                }
                return minVersion.getVersion();
            } catch (Exception e) {
                return "0.0.0";
            }
        }
    }

    /**
     * Each call makes a new timestamped file name, so two calls return different files.
     */
    public File getExportFile() {
        return sessionDir.createExportFile();
    }

    public int getPatternId() {
        return patternId;
    }

    /**
     * Counts IMAGE inputs. Contexts with no config are skipped, as in the two counters below.
     */
    public int countImageInputs() {
        synchronized (contexts) {
            int count = 0;
            for (EffectContext context : contexts) {
                if (context.config == null || context.config.inputType != EffectInputType.IMAGE) {
                    continue;
                }
                count ++ ;
            }
            return count;
        }
    }

    /**
     * Counts every input type except NONE, so TEXT, IMAGE and VIDEO all count.
     */
    public int countNonZeroInputs() {
        synchronized (contexts) {
            int count = 0;
            for (EffectContext context : contexts) {
                if (context.config == null || context.config.inputType == EffectInputType.NONE) {
                    continue;
                }
                count ++ ;
            }
            return count;
        }
    }

    public int countVideoInputs() {
        synchronized (contexts) {
            int count = 0;
            for (EffectContext context : contexts) {
                if (context.config == null || context.config.inputType != EffectInputType.VIDEO) {
                    continue;
                }
                count ++ ;
            }
            return count;
        }
    }

    public List<EffectConfig> getConfigs() {
        return configs;
    }

    /**
     * Rejects null or a path that does not exist yet and returns false, leaving the previous
     * outputFile in place.
     */
    public boolean setOutputFile(@Nullable File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        outputFile = file;
        return true;
    }

    /**
     * Nothing runs until the result is subscribed. bgVideoInfo must already be set by open(), or
     * prepareEffectContext fails on it and the stream errors.
     */
    public Observable<EffectContext> addEffectAsync(FilterGroup ymrVideoEditor, EffectConfig config) {
        PipelineArgs pipelineArgs = new PipelineArgs();
        pipelineArgs.filter = ymrVideoEditor;
        pipelineArgs.config = config;
        // Unzipping, segmentation and file copies run on the io scheduler. Registering the filter
        // and appending to contexts run on the main thread, so filter calls and list additions
        // happen there in subscription order.
        return Observable.just(pipelineArgs)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(this::prepareEffectContext)
                .map(this::processInputs)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::setupEffectData)
                .map(this::addContext);

    }

    /**
     * Creates the context and its effect directory, then builds the wrapper from the background's
     * size and duration. Any exception here, including the RuntimeException for a missing
     * directory, ends the stream.
     */
    private PipelineArgs prepareEffectContext(PipelineArgs args) throws Exception {
        args.context = new EffectContext();
        EffectConfig.Builder configBuilder = new EffectConfig.Builder(args.config);
        File effectDir = sessionDir.createEffectDir(args.config.item);
        if (effectDir == null || !effectDir.exists()) {
            throw new RuntimeException("拷贝资源包到工作目录失败");
        }
        // The background duration is passed multiplied by 1000.
        args.context.wrapper = wrapperBuilder.createEffectWrapper(effectDir.getAbsolutePath(),
                bgVideoInfo.duration * 1000, bgVideoInfo.width, bgVideoInfo.height,
                args.config.inputType);
        // A supplied relative transform is pushed into the wrapper in pixels. Without one, the
        // wrapper's own default is converted back to relative values and stored in the built
        // config, so the config reflects what the wrapper uses.
        if (args.config.inner != null) {
            args.context.wrapper
                    .setInnerTransformInfo(toWrapperTransform(true, args.config.inner));
        } else {
            configBuilder.setInnerTransformInfo(
                    toEffectTransform(args.context.wrapper.getInnerTransformInfo()));
        }
        if (args.config.outer != null) {
            args.context.wrapper
                    .setOuterTransformInfo(toWrapperTransform(false, args.config.outer));
        } else {
            configBuilder.setOuterTransformInfo(
                    toEffectTransform(args.context.wrapper.getOuterTransformInfo()));
        }
        args.context.config = configBuilder.build();
        return args;
    }

    /**
     * Only the first entry of the item's input list drives segmentation, keyframes and fonts.
     * Further entries are ignored here.
     */
    private PipelineArgs processInputs(PipelineArgs args) throws Exception {
        EffectItem item = args.config.item;
        InputBean inputBean = null;
        if (item != null) {
            if (item.getInputList() != null && item.getInputList().size() > 0) {
                inputBean = item.getInputList().get(0);
            }
        }

        // Decides cutout only while the status is still NONE. "segmentimage" and
        // "headsegmentimage" inputs need it, and everything else is marked NO_NEED. This changes
        // the built context config, not args.config.
        if (args.context.config.cutoutStatus == EffectConfig.CO_STATUS_NONE) {
            if (inputBean != null && ("segmentimage".equals(inputBean.type)
                    || "headsegmentimage".equals(inputBean.type))) {
                args.context.config.cutoutStatus = EffectConfig.CO_STATUS_NEED;
            } else {
                args.context.config.cutoutStatus = EffectConfig.CO_STATUS_NO_NEED;
            }
        }
        // processSegment returns the original path on any failure, so the effect still gets an
        // image, just unsegmented.
        if (args.context.config.cutoutStatus == EffectConfig.CO_STATUS_NEED) {
            args.context.processedInputPath = processSegment(args.config.inputPath, inputBean);
        } else {
            args.context.processedInputPath = args.config.inputPath;
        }
        // For images, the processed file is copied to where the effect expects its input. The sky
        // or hair mask is then derived from the original, unsegmented input path.
        if (args.context.config.inputType == EffectInputType.IMAGE) {
            String imageDir = effectFileHelper.resolveInputPath(args.context.wrapper.getEffectDir(),
                    args.context.config.item.getInputList());
            if (imageDir != null) {
                effectFileHelper.copyFile(args.context.processedInputPath, imageDir);
            }
            processMaskSegment(args.config.inputPath, args.context.wrapper.getEffectDir(),
                    inputBean);
        } else if (args.context.config.inputType == EffectInputType.TEXT
                && inputBean != null) {
            textBuilder.writeKeyframeData(inputBean, args.context.wrapper.getEffectDir(),
                    args.config.inputText);
        }

        // Copies the item's downloaded font into the effect directory under the name the input
        // declares. A copy failure is only logged, and the effect continues.
        if (item != null && item.getFontPath() != null && inputBean != null
                && inputBean.fontPath != null && args.context.wrapper.getEffectDir() != null) {
            File srcFont = new File(item.getFontPath());
            File dstFont = new File(args.context.wrapper.getEffectDir(), inputBean.fontPath);
            try {
                FileCopyUtil.copyFile(srcFont, dstFont);
            } catch (IOException e) {
                Logger.error("TemplateSession", "copy font file failed.["
                        + inputBean.fontPath + "],["
                        + item.getFontPath() + "]");
            }
        }

        return args;
    }

    /**
     * Registers a filter of the wrapper's type and stores the returned id on the wrapper. That id
     * is what findContextByEffectId, removal and transform updates match on.
     */
    private PipelineArgs setupEffectData(PipelineArgs args) throws Exception {
        int effectId = args.filter.addFilter(args.context.wrapper.getYmrFilterType(), "-1");
        args.context.wrapper.setEffectId(effectId);
        String effectJsonName = null;
        if (args.config != null && args.config.item != null
                && args.config.item.getVideoInput() != null) {
            effectJsonName = args.config.item.getVideoInput().videoEffect;
        }
        // Without a videoEffect name from the item, the effect description is read from
        // "effect0.ofeffect" in the effect directory.
        if (effectJsonName == null) {
            effectJsonName = "effect0.ofeffect";
        }
        File effectDir = new File(args.context.wrapper.getEffectDir());
        File effectFile = new File(effectDir, effectJsonName);
        HashMap<Integer, Object> effectParams = wrapperBuilder.buildEffectParams(effectDir,
                effectFile, args.context);

        // Parameters are built from files in the effect directory, so processInputs must have
        // finished writing there first, which the pipeline order ensures.
        args.filter.updateFilterParams(effectId, effectParams);
        return args;
    }


    /**
     * Appending last keeps contexts in the order effects finished the pipeline. The reverse scan
     * in findLastMediaContext relies on that order.
     */
    private EffectContext addContext(PipelineArgs args) throws Exception {
        this.contexts.add(args.context);
        return args.context;
    }


    /**
     * Letterboxes the image into a transparent w by h PNG. For example, a 1000x500 source with
     * w=h=400 gives scales 0.4 and 0.8, so min 0.4 yields a 400x200 rect offset to (0,100).
     */
    public final String fitBitmapToSize(File maskFile, int w, int h) {
        String result = maskFile.getAbsolutePath() + ".fitsize";
        File fitsize = new File(result);
        // The ".fitsize" file beside the mask is rewritten on every call. If the old one cannot be
        // deleted, the unfitted mask path is returned instead.
        if (fitsize.exists()) {
            if (!fitsize.delete()) {
                return maskFile.getAbsolutePath();
            }
        }
        try (FileOutputStream fos = new FileOutputStream(fitsize)) {
            Bitmap src = BitmapUtil.decodeSampledBitmap(maskFile, w, h);
            Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);
            float scaleW = dst.getWidth() * 1f / src.getWidth();
            float scaleH = dst.getHeight() * 1f / src.getHeight();
            float scale = Math.min(scaleW, scaleH);
            Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
            Rect dstRect = new Rect(0, 0, (int)(src.getWidth() * scale), (int)(src.getHeight() * scale));
            dstRect.offsetTo(dst.getWidth() / 2 - dstRect.width() / 2, dst.getHeight() / 2 - dstRect.height() / 2);
            canvas.drawBitmap(src, srcRect, dstRect, null);
            dst.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Throwable t) {
            return maskFile.getAbsolutePath();
        }
        return result;
    }

    /**
     * The mask name combines the type prefix with a hash of the source path and modification time.
     * Re-segmenting the same unchanged file reuses the cached mask, and an edited file gets a new
     * one.
     */
    public final File getMaskFile(String prefix, File sourceFile) {
        String md5 = UrlHashUtil
                .hash(sourceFile.getAbsolutePath() + "_" + sourceFile.lastModified());
        String name = prefix + "_" + md5 + ".png";
        return new File(SessionDir.getDirFile(this.sessionDir), name);
    }

    /**
     * Produces a cutout (head or background-removed) for the input image and returns its fitted
     * path. Every failure path returns inputPath unchanged, so callers always receive a usable
     * path.
     */
    public final String processSegment(String inputPath, InputBean inputBean) {
        if (inputPath == null || inputBean == null) {
            Logger.error("TemplateSession",
                    "processSegment inputPath == null or effectDir == null or inputBean == null");
            return inputPath;
        }
        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            Logger.error("TemplateSession", "processSegment " + inputPath + " is not exists");
            return inputPath;
        }
        File maskFile = getMaskFile(inputBean.type, inputFile);
        // A cached mask skips decoding and the segmentation service entirely. It is only refitted
        // to the input's size.
        if (maskFile.exists()) {
            return fitBitmapToSize(maskFile, inputBean.width, inputBean.height);
        }
        // The source is decoded at roughly screen resolution to bound memory before it is handed
        // to the segmentation service.
        DisplayMetrics metrics = RuntimeInfo.getAppContext().getResources().getDisplayMetrics();
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(inputFile, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            Logger.error("TemplateSession", "processSegment decodeBitmap failed." + inputPath);
            return inputPath;
        }
        VenusService venusService = Axis.Companion.getService(VenusService.class);
        Bitmap dst = null;
        // The comparison ignores case here, while processInputs matched the type exactly. The head
        // model is used only for "headsegmentimage", and every other type goes to background
        // removal.
        if ("headsegmentimage".equalsIgnoreCase(inputBean.type)) {
            if (venusService != null) {
                dst = venusService.fetchHeadV2(bitmap);
            }
            if (dst == null) {
                Logger.error("TemplateSession", "processSegment fetchHead failed." + inputPath);
                return inputPath;
            }
        } else {
            if (venusService != null) {
                dst = venusService.removeBackground(bitmap);
            }
            if (dst == null) {
                Logger.error("TemplateSession", "processSegment removeBackground failed." + inputPath);
                return inputPath;
            }
        }

        try (FileOutputStream fos = new FileOutputStream(maskFile)) {
            dst.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return inputPath;
        }
        return fitBitmapToSize(maskFile, inputBean.width, inputBean.height);
    }

    /**
     * Writes a sky or hair mask into the effect directory under the file name given by the input
     * bean. It returns quietly when the input has neither or when any path is missing.
     */
    public final void processMaskSegment(String inputPath, String effectDir,
            InputBean inputBean) {
        if (inputPath == null || effectDir == null || inputBean == null) {
            Logger.error("TemplateSession",
                    "processMaskSegment inputPath == null or effectDir == null or inputBean == null");
            return;
        }
        String type = null;
        // Sky takes precedence over hair when both are set. The chosen type is also the mask
        // file's name prefix.
        if (!TextUtils.isEmpty(inputBean.sky)) {
            type = "mask_sky";
        } else if (!TextUtils.isEmpty(inputBean.hair)) {
            type = "mask_hair";
        }
        if (type == null) {
            return;
        }
        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            Logger.error("TemplateSession", "processMaskSegment " + inputPath + " is not exists");
            return;
        }
        File targetDir = new File(effectDir);
        if (!(targetDir.exists() && targetDir.isDirectory())) {
            Logger.error("TemplateSession",
                    "processMaskSegment " + effectDir + " is not exists or is not directory");
            return;
        }
        File maskFile = getMaskFile(type, inputFile);
        Bitmap buffer = null;
        // Decodes the source only when no cached mask exists, since the service calls below also
        // run only in that case.
        if (!maskFile.exists()) {
            DisplayMetrics displayInfo = RuntimeInfo.getAppContext().getResources().getDisplayMetrics();
            buffer = BitmapUtil
                    .decodeSampledBitmap(inputFile, displayInfo.widthPixels, displayInfo.heightPixels);
        }
        VenusService venusService = Axis.Companion.getService(VenusService.class);
        Bitmap dst = null;
        if (!TextUtils.isEmpty(inputBean.sky) && !maskFile.exists()) {
            if (venusService != null) {
                dst = venusService.fetchSky(buffer);
            }
            if (dst == null) {
                android.util.Log.d("TemplateSession", "processMaskSegment fetchSky failed!");
                return;
            }
        } else if (!TextUtils.isEmpty(inputBean.hair) && !maskFile.exists()) {
            if (venusService != null) {
                dst = venusService.fetchHair(buffer);
            }
            if (dst == null) {
                android.util.Log.d("TemplateSession", "processMaskSegment fetchHair failed!");
                return;
            }
        } else if (!TextUtils.isEmpty(inputBean.clothes) && !maskFile.exists()) {
            if (venusService != null) {
                dst = venusService.fetchClothes(buffer);
            }
            if (dst == null) {
                android.util.Log.d("TemplateSession", "processMaskSegment fetchHair failed!");
                return;
            }
        }
        // dst stays null when the cached mask was found, so the existing file is reused without
        // rewriting.
        if (dst != null) {
            try (FileOutputStream fos = new FileOutputStream(maskFile)) {
                dst.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (maskFile.exists()) {
            // The copy target uses the sky name if present, otherwise the hair name, matching the
            // type chosen above.
            String filename = TextUtils.isEmpty(inputBean.sky) ? inputBean.hair : inputBean.sky;
            try {
                FileCopyUtil.copyFile(maskFile, new File(targetDir, filename));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No scheduler is set, so the removal and directory deletion run on the subscribing thread.
     */
    public Observable<Boolean> removeEffectAsync(int effectId) {
        return Observable.just(effectId)
                .map(this::removeContextById);
    }

    /**
     * Removes only the first context with this effect id and deletes its effect directory. It
     * returns false if no context matched.
     */
    private Boolean removeContextById(Integer effectId) throws Exception {
        synchronized (contexts) {
            boolean found = false;
            for (Iterator<EffectContext> iterator = contexts.iterator();
                    iterator.hasNext(); ) {
                EffectContext context = iterator.next();
                if (context.wrapper.getEffectId() == effectId) {
                    found = true;
                    iterator.remove();
                    sessionDir.deleteEffectDir(context.wrapper);
                    break;
                }
            }
            return found;
        }
    }

    /**
     * Converts relative placement to pixels of the background video. For example, x=0.5 on a
     * 720-wide video becomes 360, while rotate and scale pass through unchanged.
     */
    public final EffectWrapper.TransformInfo toWrapperTransform(boolean inner,
            EffectTransformInfo effectTransformInfo) {
        if (effectTransformInfo == null) {
            return null;
        }
        EffectWrapper.TransformInfo postTransform = new EffectWrapper.TransformInfo();
        postTransform.setX(effectTransformInfo.x * bgVideoInfo.width);
        postTransform.setY(effectTransformInfo.y * bgVideoInfo.height);
        postTransform.setRotate(effectTransformInfo.rotate);
        postTransform.setScale(effectTransformInfo.scale);
        // Marks the transform kind: 1 for inner, 0 for outer.
        postTransform.setType(inner ? 1 : 0);
        return postTransform;
    }

    /**
     * Reverse of toWrapperTransform: pixel positions are divided by the background size to get
     * relative values. A null input gives null.
     */
    public final EffectTransformInfo toEffectTransform(EffectWrapper.TransformInfo info) {
        if (info == null) {
            return null;
        }
        EffectTransformInfo result = new EffectTransformInfo();
        result.x = info.getX() / bgVideoInfo.width;
        result.y = info.getY() / bgVideoInfo.height;
        result.rotate = info.getRotate();
        result.scale = info.getScale();
        return result;
    }

    /**
     * Writes into an existing object rather than creating one, so anything holding the config's
     * inner or outer object sees the new values. A null source leaves dst unchanged.
     */
    public final void copyTransformInfo(EffectWrapper.TransformInfo src, EffectTransformInfo dst) {
        if (src == null) {
            return;
        }
        dst.x = src.getX() / bgVideoInfo.width;
        dst.y = src.getY() / bgVideoInfo.height;
        dst.rotate = src.getRotate();
        dst.scale = src.getScale();
    }

    public BgVideoInfo getBgVideoInfo() {
        return bgVideoInfo;
    }

    public File getBgVideoFile() {
        return bgVideoFile;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Runs on the subscribing thread. Any exception, such as a context whose inner or outer config
     * is missing, is logged and turned into false instead of an error.
     */
    public Observable<Boolean> updateTransformAsync(EffectWrapper wrapper) {
        return Observable.fromCallable(() -> updateTransformInfo(wrapper))
                .onErrorReturn(TemplateSession::logUpdateError);
    }

    public static Boolean logUpdateError(Throwable throwable) throws Exception {
        Logger.error("TemplateSession", "updateTransformInfo fail", throwable);
        return false;
    }

    /**
     * Finds the context by filter effect id and writes the wrapper's current pixel transforms back
     * into its config as relative values. exportConfigJson then reports the updated placement.
     */
    private Boolean updateTransformInfo(EffectWrapper wrapper) throws Exception {
        synchronized (contexts) {
            boolean found = false;
            EffectContext target = null;
            for (EffectContext context : contexts) {
                if (context.wrapper.getEffectId() == wrapper.getEffectId()) {
                    found = true;
                    target = context;
                    break;
                }
            }
            if (found) {
                copyTransformInfo(wrapper.getInnerTransformInfo(),
                        target.config.inner);
                copyTransformInfo(wrapper.getOuterTransformInfo(),
                        target.config.outer);
            }
            return found;
        }
    }

    /**
     * Drops any output set through setOutputFile and returns to the background audio file chosen
     * in open().
     */
    public void release() {
        outputFile = defaultOutputFile;
    }

    /**
     * Only the call that flips opened from true to false deletes the session directory. Repeated
     * calls do nothing. Fields such as contexts and bgVideoInfo are left as they are.
     */
    public void close() {
        if (!opened.compareAndSet(true, false)) {
            return;
        }
        if (sessionDir != null) {
            sessionDir.clear();
        }
    }

    /**
     * Return codes: 0 ok, -1 already open, -2 missing background video, -3 probe failed or zero
     * size, -4 config needs a newer effect version. On -2 and -3 opened stays true, so a later
     * open() returns -1 until close(); on -4 it is cleared again.
     */
    public int open(TemplateSessionConfig sessionParam) {
        // The flag is claimed before validation, so concurrent opens cannot both proceed.
        if (!opened.compareAndSet(false, true)) {
            Logger.warn("TemplateSession", "该会话已经打开");
            return -1;
        }
        bgVideoId = sessionParam.bgVideoId;
        File bgVideo = new File(sessionParam.bgVideoPath);
        if (!bgVideo.exists()) {
            Logger.error("TemplateSession", "背景视频文件不存在");
            return -2;
        }
        bgVideoFile = bgVideo;
        VideoMediaInfo videoProbeInfo = VideoInfoHelper.INSTANCE
                .probeVideoInfo(bgVideo.getAbsolutePath());
        if (videoProbeInfo == null || videoProbeInfo.getWidth() == 0
                || videoProbeInfo.getHeight() == 0) {
            Logger.error("TemplateSession", "获取背景视频信息失败");
            return -3;
        }
        bgVideoInfo = new BgVideoInfo(videoProbeInfo, this.bgVideoId, this.bgVideoFile);

        // The config's required version is compared with the fixed version string; a higher
        // requirement rejects the session.
        if (!TextUtils.isEmpty(sessionParam.minVersion)) {
            Version2 configVersion = new Version2(sessionParam.minVersion);
            Version2 currentVersion = new Version2("4.9.2.3");
            if (configVersion.compareTo(currentVersion) > 0) {
                Logger.error("TemplateSession", "当前App的of版本过低 配置版本:%s 当前版本：%s",
                        configVersion.getVersion(), currentVersion.getVersion());
                opened.set(false);
                return -4;
            }
        }

        // Removes audio left from an earlier open, so the existence check logged in onEnd reflects
        // this extraction.
        File audioFile = sessionDir.getBgAudioFile();
        if (audioFile.exists()) {
            audioFile.delete();
        }
        // The listener only logs. Extraction errors do not change the return value of open().
        ConcatListener listener = new ConcatListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onEnd() {
                Logger.info("TemplateSession", "AudioProcess onEnd");
                Logger.info("TemplateSession",
                        audioFile + (audioFile.exists() ? " exist" : " not exist"));
            }

            @Override
            public void onError(int errorCode, String message) {
                Logger.error("TemplateSession", null,
                        new Exception("AudioProcess onError failed, code=" + errorCode + ",msg=" + message));
            }

            @Override
            public void onExtraInfo(int code, String message) {
                Logger.info("TemplateSession",
                        "AudioProcess onExtraInfo, code=" + code + ",msg=" + message);
            }
        };
        final AudioProcess concatProcess =
                new AudioProcess();
        concatProcess.setListener(listener);
        // Extracts the background video's audio into default_bg.wav in the session directory.
        concatProcess.process(bgVideoFile.getAbsolutePath(), audioFile.getAbsolutePath());
        // The audio file becomes both the current and the default output, so release() returns
        // here.
        this.outputFile = audioFile;
        this.defaultOutputFile = audioFile;
        this.patternId = sessionParam.patternId;
        this.configs = sessionParam.configs;
        return 0;
    }

    /**
     * Serializes one entry per context, holding its item id and type plus its relative inner and
     * outer transforms. Contexts without an item get id 0 and an empty type. Any exception is
     * reported to Crashlytics and yields "".
     */
    public final String exportConfigJson() {
        try {
            synchronized (contexts) {
                List<ExportConfigEntity> exportConfigEntities = new ArrayList<>(contexts.size());
                for (EffectContext context : contexts) {
                    ExportConfigEntity configEntity = new ExportConfigEntity();
                    if (context.config.item != null) {
                        configEntity.effId =  context.config.item.getId();
                        configEntity.effType = context.config.item.getEffType();
                    } else {
                        configEntity.effId = 0;
                        configEntity.effType = "";
                    }
                    configEntity.in = context.config.inner;
                    configEntity.out = context.config.outer;
                    exportConfigEntities.add(configEntity);
                }
                return new Gson().toJson(exportConfigEntities);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Logger.error("TemplateSession", "exportConfig fail", e);
            return "";
        }
    }

    /**
     * Returns null only when export failed. An empty contexts list serializes to "[]" and still
     * produces a parameter object. bgVideoFile must have been set by open().
     */
    public CustomTmpPostParam buildPostParam(String effectResultVideoPath) {
        CustomTmpPostParam postParam = new CustomTmpPostParam();
        String configJson = exportConfigJson();
        if(TextUtils.isEmpty(configJson)){
            return null;
        }
        postParam.setConfig(configJson);
        postParam.setBgVideoId(bgVideoId);
        postParam.setBgVideoLocalPath(bgVideoFile.getAbsolutePath());
        postParam.setMinVersion(getMinVersion());
        postParam.setEffectResultVideoPath(effectResultVideoPath);
        return postParam;
    }

    /**
     * Mutable carrier passed through the addEffectAsync stages. Each stage fills or reads fields
     * set by the previous one: config and filter first, then context.
     */
    public static class PipelineArgs {

        public EffectConfig config;
        public EffectContext context;
        public FilterGroup filter;
    }

}
