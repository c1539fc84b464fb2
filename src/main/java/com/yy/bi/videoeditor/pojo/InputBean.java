/*
 * Models one template input slot as Gson parses it from server JSON. The top-level type field, one
 * of the TYPE_ constants, selects which of the many optional fields apply: paths, multi-item
 * lists, AI server input and output configs, camera settings and segmentation settings. Nested
 * static classes hold the sub-objects, and RawJsonStringAdapter keeps the extras value as raw JSON
 * text. Helper methods derive ad, lock and face-detection flags, compute the path suffix, build
 * sidecar file paths for music, and lazily fold the single venus segment fields into the list
 * form. Fields after the internal-use marker are set at runtime rather than read from JSON.
 */
package com.yy.bi.videoeditor.pojo;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dralavo.commonutil.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 服务端参数POJO类
 * <p>
 *     该类用于接收服务端原始传入的数据
 *     请勿将其他无关属性添加进该类
 */
public class InputBean implements Serializable, Cloneable {
    /**
     * 多行输入开关 关闭
     */
    public static final int MULTILINE_OFF = 0;
    /**
     * 多行输入开关 开启
     */
    public static final int MULTILINE_ON = 1;


    // 输入类型
    //************
    public static final String TYPE_STRING = "string";
    public static final String TYPE_AI_IMAGE = "ai_image";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_MULTI_IMAGE = "multi_image";
    public static final String TYPE_MULTI_VIDEO = "multi_video";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_RESOURCE = "resource";
    public static final String TYPE_SEQUENCE_FRAME = "sequence_frame";
    public static final String TYPE_FULL_CAMERA = "full_camera";

    /**
     * 定制拍摄
     */
    public static final String TYPE_CAMERA = "camera";

    /**
     * 开放拍摄
     */
    public static final String TYPE_OPEN_CAMERA = "open_camera";
    public static final String TYPE_EFFECT = "effect";

    /**
     * 歌词识别
     */
    public static final String TYPE_LYRIC_STRING = "lyric";
    public static final String TYPE_SMART_VIDEO = "smart_video";
    public static final String TYPE_SEGMENT_IMAGE = "segmentimage";
    public static final String TYPE_HEAD_SEGMENT_IMAGE = "headsegmentimage";
    public static final String TYPE_CAT_DOG_SEGMENT_IMAGE = "catdogsegment";
    //************

    /**
     * 数字类型
     **/
    public static final String ST_NUMBER = "number";
    /**
     * 文字类型 只能输入中文
     **/
    public static final String ST_CHINESE = "chinese";
    /**
     * 文字类型 只能输入英文
     **/
    public static final String ST_ENGLISH = "english";

    /**
     * 时间类型
     **/
    public static final String ST_TIME = "time";

    /**
     * 日期类型
     **/
    public static final String ST_DATE = "date";

    /**
     * 正常文字（没有特别的限制）
     **/
    public static final String ST_REGULAR = "regular";

    /**
     * Returns false for a null or empty path, and also when File.exists throws (for example a
     * SecurityException), so callers only get true when the path exists.
     */
    public static boolean isFileExist(String path) {
        if (path != null && path.length() > 0) {
            try {
                return new File(path).exists();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @SerializedName("id")
    public String id = "";

    /** 自定义字段 : 序列帧输入文件夹名 **/
    @SerializedName("multi_dir")
    public String multiDir = "";

    /** 输入类型**/
    @SerializedName("type")
    public String type = "";

    /**
     * 是否开启自动分段，默认不开启
     */
    @SerializedName("auto_segmenting")
    public boolean autoSegmenting = false;

    /** 自定义字段 : 输入文件名 **/
    @SerializedName("path")
    public String path = "";

    /** 自定义字段 : 多图多视频输入文件名 **/
    @SerializedName("multi_path")
    private List<String> oldMultiPath = new ArrayList<>();
    public List<InputMultiBean> multiPath = new ArrayList<>();
    public List<InputMultiBean> getMultiPath() {
        return multiPath;
    }

    /** 多图多视频时至少需要的有效数量，默认一张**/
    @SerializedName("min_path_count")
    public int minPathCount = 1;

    public static final String VENUS_SKY = "sky";


    /** 宫格界面的配置信息**/
    @SerializedName("uiinfo_path")
    public String uiinfoPath = "";

    /** 歌词识别算法的音量大小，默认 -1 表示没有该参数**/
    @SerializedName("tts_volume")
    public int ttsVolume = -1;
    /** 歌词识别算法的语速，默认 -1 表示没有该参数**/
    @SerializedName("tts_speed")
    public int ttsSpeed = -1;
    /** 歌词识别算法的音调，默认 -1 表示没有该参数**/
    @SerializedName("tts_pit")
    public int ttsPit = -1;

    /** 最大字符数**/
    @SerializedName("max_length")
    public int maxLength = 0;

    /** 从文件中随机取一条文本**/
    @SerializedName("random_text_from_file")
    public String randomTextFromFile = null;

    /** 模版名称 **/
    @SerializedName("title")
    public String title = "";

    /** 小贴士 **/
    @SerializedName("tips")
    public String tips = "";

    /** 输入图片宽度**/
    @SerializedName("width")
    public int width = 0;

    /** 输入图片高度**/
    @SerializedName("height")
    public int height = 0;
    /** 是否忽略内容校验 *****/
    @SerializedName("ignore_valid")
    public boolean ignoreValid = false;

    /**
     * 字符串类型，默认为 string
     */
    @SerializedName("string_type")
    public String stringType = TYPE_STRING;

    /**
     * 0(1:1), 1(2:3), 2(3:2), 3(9:16), 4(16:9), default:3
     **/
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;

    /** 多行输入框展开开关, 1展开, 0收起, 默认折叠 **/
    @SerializedName("multiline")
    public int multiline = MULTILINE_OFF;

    /** 多行模式下, 行尾自动换行的文本长度, -1时不自动换行 **/
    @SerializedName("auto_wrap_length")
    public int autoWrapLength = -1;

    /** 是否自动缩放, 默认关闭 **/
    @SerializedName("auto_scale_fit")
    public boolean autoScaleFit = false;

    /** 自动缩放算法, 默认fillBlur **/
    @SerializedName("auto_scale_type")
    public String autoScaleType = "fillBlur";
    /** 是否自动分镜，默认为false **/
    @SerializedName("auto_transition")
    public boolean autoTransition = false;


    /**
     * 是否需要展示广告，1 表示需要
     */
    @SerializedName("show_ad")
    public int showAd = 0;

    /**
     *  为1时表示需要锁定
     */
    @SerializedName("num_of_lock")
    public int numOfLock = 0;

    /**
     * 是否需要截获人像
     */
    @SerializedName("need_face")
    public boolean needFace = false;


    /**
     * 服务器类型
     */
    @SerializedName("server_style")
    public String serverStyle = null;
    @SerializedName("server_path")
    public String serverPath = null;

    @SerializedName("server_ai_type")
    public String serverAiType;

    /**
     * 是否需要取抠图数据
     */
    @SerializedName("need_segment_mask")
    public boolean needSegmentMask = false;

    /** 是否需要猫狗抠图数据 **/
    @SerializedName("need_cat_dog_mask")
    public boolean needCatDogMask = false;

    /**
     * 是否使用第三方头像，0:默认不用
     */
    @SerializedName("use_third_avatar")
    public int useThirdAvatar = 0;

    @SerializedName("sequence_frames")
    public SequenceFrameCfg sequenceFrameCfg;

    /**
     * AI服务器地址配置，在自定义背景视频模版和原宫格背景模版使用
     */
    @SerializedName("server_input_cfg")
    public ServerInputCfg serverInputCfg;

    @SerializedName("server_output_cfg")
    public ServerOutputCfg serverOutputCfg;

    /**
     * AI服务器地址配置，在自定义背景视频模版和原宫格背景模版使用
     */
    public static class ServerInputCfg implements Serializable {
        public static class Param implements Serializable, Cloneable {
            @Deprecated
            public String inputFileMD5 = "";
            public long inputFileSize = 0;
            public String inputFilePath = "";
            public boolean hadLoaded = false;
            /** text:文字，file：文件 **/
            @SerializedName("type")
            public String type;

            @SerializedName("name")
            public String name;

            @SerializedName("content")
            public String content;

            /**
             * Read through RawJsonStringAdapter, so a JSON object here such as {"a":1} arrives as
             * the string {"a":1}, and it is written back as raw JSON rather than as a quoted
             * string.
             */
            @SerializedName("extras")
            @JsonAdapter(RawJsonStringAdapter.class)
            public String extras;

            @SerializedName("server_ai_type")
            public String serverAiType;

            /**
             * Lets a parameter carry its own nested config; clone copies only this reference, so a
             * cloned Param shares the nested ServerInputCfg with its source.
             */
            @SerializedName("server_input_cfg")
            public ServerInputCfg serverInputCfg;

            /** 本地配置文件地址(和remote url只能有一个生效) 如果上述参数content有值 会优先使用content，该字段默认为NULL**/
            @SerializedName("local_path")
            public String localPath;
            /** 远端配置文件地址(和local_path只能有一个生效) 如果上述参数content有值 会优先使用content,该字段默认为NULL **/
            @SerializedName("remote_url")
            public String remoteUrl;


            /**
             * The match ignores case, so "FILE" and "File" both count; a null type gives false
             * here and in isTextType.
             */
            public boolean isFileType() {
                return "file".equalsIgnoreCase(type);
            }

            public boolean isTextType() {
                return "text".equalsIgnoreCase(type);
            }

            @NotNull
            @Override
            public Param clone() {
                try {
                    return (Param) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return new Param();
            }
        }

        @SerializedName("params")
        public List<Param> params;

        /**
         * Builds a new config whose params list is a fresh ArrayList of cloned Params, so
         * reassigning fields on the copy's entries leaves the source untouched. A null params list
         * stays null in the copy rather than becoming empty.
         */
        public ServerInputCfg copy() {
            ServerInputCfg ok = new ServerInputCfg();
            if (params != null) {
                ok.params = new ArrayList<>();
                for (Param param : params) {
                    ok.params.add(param.clone());
                }
            }
            return ok;
        }
    }

    /**
     * 将任意 JSON 值按原始 JSON 文本读写
     */
    public static class RawJsonStringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter jsonWriter, String s) throws IOException {
            jsonWriter.jsonValue(s);
        }

        @Override
        public String read(JsonReader jsonReader) throws IOException {
            // Parses whatever value is at the cursor (object, array, number, string or null) into
            // a JsonElement and returns its compact JSON text. A JSON string value x therefore
            // comes back as the text "x" with its quotes, and a JSON null comes back as the text
            // null.
            return new JsonParser().parse(jsonReader).toString();
        }
    }

    /**
     * AI服务器地址配置，在自定义背景视频模版和原宫格背景模版使用
     */
    public static class ServerOutputCfg implements Serializable {

        /**
         * Describes one output item of an AI task: keys lists the text replacements (see Key), and
         * multiline and autoWrapLength mirror the input-box settings of the outer InputBean.
         */
        public static class Param implements Serializable, Cloneable {
            /**
             * 输出文字的类型
             */
            @SerializedName("type")
            public String type;

            @SerializedName("name")
            public String name;

            @SerializedName("content")
            public String content;

            /**
             * Bound to the JSON key "effectRath", not "effectPath", so this field is filled only
             * when the server sends that exact key.
             */
            @SerializedName("effectRath")
            public String effectPath;

            public String remoteUrl;

            public String localPathCopy;
            @SerializedName("local_path")
            public String localPath;

            /** 文本框展开开关, 1展开, 0收起, 默认折叠 **/
            @SerializedName("multiline")
            public int multiline = MULTILINE_OFF;

            /** 多行模式下, 行尾自动换行的文本长度, -1时不自动换行 **/
            @SerializedName("auto_wrap_length")
            public int autoWrapLength = -1;
            @SerializedName("keys")
            public List<Key> keys;

            public boolean isFileType() {
                return "file".equalsIgnoreCase(type);
            }

            public boolean isTextType() {
                return "text".equalsIgnoreCase(type);
            }

            @NotNull
            @Override
            public Param clone() {
                try {
                    return (Param) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return new Param();
            }
        }

        @SerializedName("params")
        public List<Param> params;


        /**
         * Mirrors ServerInputCfg.copy: a fresh list with each Param cloned, and a null params list
         * kept null; each clone still shares its keys list.
         */
        public ServerOutputCfg copy() {
            ServerOutputCfg ok = new ServerOutputCfg();
            if (params != null) {
                ok.params = new ArrayList<>();
                for (Param param : params) {
                    ok.params.add(param.clone());
                }
            }
            return ok;
        }
    }


    /***************************** 以下为内部使用字段 ****************************************************/
    /** 自动赋值:选择数据 **/
    public Serializable selectData = null;
    /**
     * Copied over by the InputMultiBean(InputBean) constructor.
     */
    public String selectDataJson = null;


    /**
     * 是否需要进行人脸检测
     */
    public boolean needFaceDetection = false;

    /**
     * 是否开启开屏功能
     *
     * @return true=开启
     */
    public boolean needShowAd() {
        // Only the exact value 1 counts; any other number, 2 included, means no ad.
        return showAd == 1;
    }

    /**
     * Cache for pathExtension(); it stays null until a suffix has been found.
     */
    private String pathExtension = null;

    /**
     * 获取输入文件后缀
     * @return String
     */
    public String pathExtension() {
        // Returns early with the cached suffix, or with null when path is null or empty. Once the
        // cache is set it is returned even if path is reassigned later.
        if (pathExtension != null || TextUtils.isEmpty(path)) {
            return pathExtension;
        }

        // Splits on literal dots and keeps the last piece with a leading dot: "music/bgm.mp3"
        // gives ["music/bgm", "mp3"] and so ".mp3". A path without a dot yields one piece, so null
        // is returned and the split runs again on the next call.
        String[] arr = path.split("\\.");
        if (arr.length > 1) {
            pathExtension = "." + arr[arr.length - 1];
            return pathExtension;
        }
        return pathExtension;
    }


    /**
     * 任一多图多视频项需要锁定时返回 true
     */
    public boolean multiPathNumLock() {
        // Returns false for a null or empty list. Otherwise it returns true as soon as one
        // non-null entry has numOfLock == 1, skipping null entries.
        List<InputMultiBean> multiImages = getMultiPath();
        if (multiImages == null || multiImages.size() <= 0) {
            return false;
        }

        for (InputMultiBean inputBean : multiImages) {
            if (inputBean != null && inputBean.haveNumLock()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as multiPathNumLock but on each entry's showAd == 1; the bean's own showAd is not
     * consulted.
     */
    public boolean multiPathShowAd() {
        List<InputMultiBean> multiImages = getMultiPath();
        if (multiImages == null || multiImages.size() <= 0) {
            return false;
        }

        for (InputMultiBean inputBean : multiImages) {
            if (inputBean != null && inputBean.needShowAd()) {
                return true;
            }
        }
        return false;
    }

    public boolean needFaceDetect() {
        // True when need_face is set or a cartoon config is present, which is how a cartoon
        // setting forces face detection. Unlike isNeedFaceDetection, this reads server values
        // rather than the runtime flag.
        return needFace || !TextUtils.isEmpty(cartoon);
    }

    public boolean isNeedFaceDetection() {
        return needFaceDetection;
    }

    public boolean haveNumLock() {
        // Only numOfLock == 1 locks; any other value, including values above 1, does not.
        return numOfLock == 1;
    }


    @SerializedName("model")
    public List<String> webModel = new ArrayList<>();

    @SerializedName("multi_camera_info")
    public List<CameraInfo> multiCameraInfo;

    /**
     * Settings for one capture in multi_camera_info; isTakeVideo decides from outputPath whether
     * the capture records a video or a still.
     */
    public static class CameraInfo implements Serializable {
        public static final String NORMAL_EFFECT = "NORMAL_EFFECT";

        /**
         * 背景音乐
         */
        @SerializedName("background_music")
        public String backgroundMusic;

        /**
         * 序列帧特效路径
         */

        @SerializedName("effect_path")
        public String effectPath;

        /**
         * 是否需要透明通道
         */
        @SerializedName("need_alpha")
        public boolean needAlpha;

        /**
         * 特效高度（输出高度)
         */
        @SerializedName("output_height")
        public int outputHeight;
        /**
         * 特效宽度（输出宽度)
         */
        @SerializedName("output_width")
        public int outputWidth;

        /**
         * 输出路径，如果输出路径带有 .gif 后缀，那么就转为gif输出，如果输出路径带有 .mp4 后缀，那么就输出视频格式
         */
        @SerializedName("output_path")
        public String outputPath;

        /**
         * 倍速，默认为1
         */
        @SerializedName("speed")
        public float speed = 1;

        /**
         * 是否使用前置摄像头, 默认为true, 如果为false, 使用后置摄像头
         */
        @SerializedName("front_camera")
        public boolean frontCamera = true;

        /**
         * 是否启用前后摄像头切换功能, 默认为true, 如果为false, 不启用
         */
        @SerializedName("switch_camera")
        public boolean switchCamera = true;

        /**
         * 是否打开阴影开关，默认为true ， 如果为false， 就不打开阴影
         */
        @SerializedName("enable_shadow")
        public boolean enableShadow = true;

        /**
         * 倒数时间（单位毫秒）
         */
        @SerializedName("count_down")
        public int countDown = 0;

        /**
         * 可录制时长（单位毫秒），表示录制时输入的最长时间
         */
        @SerializedName("record_duration")
        public int recordDuration = 0;

        public boolean isTakeVideo() {
            // Checks the raw suffix without a dot, so "out.mp4" and "out.gif" both count as video
            // capture, while "out.jpg" or a null outputPath do not.
            return outputPath != null && (outputPath.endsWith("mp4") || outputPath.endsWith("gif"));
        }

        /**
         * 人脸查找功能是否关闭，默认为开启
         */
        @SerializedName("face_detect")
        public boolean faceDetect = true;

        /**
         *
         * 拍摄宫格展示预览时增加的 padding（像素为单位），默认为0
         */
        @SerializedName("preview_padding")
        public int previewPadding;

        /**
         * 人脸遮罩 mask 的图片地址，透明png的图片遮罩
         */
        @SerializedName("mask")
        public String mask;
    }

    /**
     * One text replacement entry: key is looked up and replaced by replaceValue, and startIndex
     * and endIndex stay 0 when their keys are absent.
     */
    public static class Key implements Serializable {
        @SerializedName("key")
        public String key;

        /**
         * 找到 key 并替换成 replace_value
         */
        @SerializedName("replace_value")
        public String replaceValue;

        @SerializedName("start_index")
        public int startIndex;

        @SerializedName("end_index")
        public int endIndex;
    }

    @SerializedName("keys")
    public List<Key> keys;

    public List<InputVenusBean> getMultiVenusSegment() {
        // Lazily folds the legacy single-segment fields (venus_segment, venus_segment_type,
        // sky_ofanim) into one InputVenusBean when the list is empty and venusSegment is set. The
        // list is then non-empty, so the entry is added only once. The live list is returned, so a
        // caller's changes affect this bean.
        if (multiVenusSegment.size() <= 0 && !StringUtils.isEmpty(venusSegment)) {
            multiVenusSegment.add(new InputVenusBean(venusSegment, venusSegmentType, skyOfanim));
        }
        return multiVenusSegment;
    }

    public void setMultiVenusSegment(List<InputVenusBean> multiVenusSegment) {
        // Replaces the list only when it is empty and no single venusSegment exists, and stores
        // the argument by reference. A list that came from JSON, or that getMultiVenusSegment has
        // filled, is kept and the argument is ignored.
        if (this.multiVenusSegment.size() <= 0 && StringUtils.isEmpty(venusSegment)) {
            this.multiVenusSegment = multiVenusSegment;
        }
    }


    /**
     * 抠图路径
     */

    @SerializedName("venus_segment")
    private String venusSegment;

    /**
     * 抠图类型，默认 background
     */
    @SerializedName("venus_segment_type")
    public String venusSegmentType = "background";

    /**
     * Private, and reached only through getMultiVenusSegment and setMultiVenusSegment, which keep
     * it in step with the single-segment fields.
     */
    @SerializedName("multi_venus_segment")
    private List<InputVenusBean> multiVenusSegment = new ArrayList<>();


    /**
     * 天空效果的 json 文件
     */
    @SerializedName("sky_ofanim")
    private String skyOfanim;


    /**
     * 原素材图片的路径
     */
    @SerializedName("origin_path")
    public String originPath = "";

    @SerializedName("mask")
    public String mask;

    @SerializedName("mask_bg")
    public String maskBg;

    @SerializedName("sky")
    public String sky;

    @SerializedName("dropdown")
    public List<Dropdown> dropdown;


    @SerializedName("hair")
    public String hair;

    @SerializedName("clothes")
    public String clothes;

    @SerializedName("group")
    public String group;

    @SerializedName("image_effect")
    public List<ImageEffect> imageEffect;


    /**
     * Each InputMultiBean built from this bean receives this same list reference, not a copy.
     */
    @SerializedName("ai_tasks")
    public List<InputMultiBean.AITask> aiTasks = new ArrayList<>();

    public static class ImageEffect implements Serializable {
        @SerializedName("background_path")
        public String backgroundPath;

        @SerializedName("image_path")
        public String imagePath;

        @SerializedName("effectPath")
        public String effectPath;

        @SerializedName("locus_keyframe")
        public String locusKeyframe;
    }

    @SerializedName("need_full_face")
    public boolean needFullFace = false;

    @SerializedName("face_fill_mask")
    public boolean isFaceFillMask = false;

    public static class Dropdown implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("path")
        public String path;

        @SerializedName("video_path")
        public String videoPath;

        @SerializedName("uiinfo_path")
        public String uiinfoPath;

        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;
    }




    /**
     * 拍照提示地址
     */
    @SerializedName("phototips")
    public String photoTipsUrl;

    /**
     * 分段文件的相对路径
     */
    @SerializedName("segments")
    public String segmentRelativePath;

    /**
     * 卡通化配置，不为空时需要人脸检测
     */
    @SerializedName("cartoon")
    public String cartoon;

    @SerializedName("comic")
    public String comic;

    /***
     * 字体，用于设置输出的bitmap的字体路径，支持单独设置字体
     */
    @SerializedName("font_name")
    public String fontName;

    @SerializedName("font_path")
    public String fontPath;


    /**
     * tts 歌词识别文件路径
     */
    @SerializedName("tts_path")
    public String ttsPath;

    @SerializedName("tts_name")
    public String ttsName;

    public String getMusicSegmentFilePath(String path) {
        // Plain concatenation with no separator added, so the argument must end with one:
        // "/sdcard/tpl/" plus a path of "bgm.mp3" gives "/sdcard/tpl/bgm.mp3.segments".
        return path + this.path + ".segments";
    }


    public String getMusicLyric(String path) {
        // Same concatenation with the .oflrc suffix, for example "/sdcard/tpl/bgm.mp3.oflrc";
        // hasMusicLyric checks for that file through isFileExist.
        return path + this.path + ".oflrc";
    }

    public boolean hasMusicLyric(String path) {
        return isFileExist(getMusicLyric(path));
    }

    @NotNull
    @Override
    public InputBean clone() {
        try {
            // Shallow copy from Object.clone: lists such as multiPath, aiTasks and keys, and the
            // nested configs, stay shared with the original, and the cached pathExtension is
            // carried over. Use copy() on ServerInputCfg or ServerOutputCfg where an independent
            // config is needed.
            return (InputBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new InputBean();
    }
}
