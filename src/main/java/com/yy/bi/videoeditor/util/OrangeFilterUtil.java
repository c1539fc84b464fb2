/*
 * Builds JSON strings for OrangeFilter. buildMessageJson describes a set of pictures with the user
 * token, the current time, an optional per-image sidecar record and face landmarks from
 * FaceDetectUtils.getFaceInfoJson. lyricsToJson parses lyrics with LyricParser, shifts each line's
 * times to a start time, optionally wraps the text with wrapText and serializes the kept lines. It
 * also reads the OrangeFilter version from the app's manifest meta-data and falls back to a
 * default version when none is set.
 */
package com.yy.bi.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.lrc.LyricInfo;
import com.yy.bi.videoeditor.lrc.LyricParser;
import com.yy.bi.videoeditor.ui.bean.OfLrcInfo;
import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.log.Logger;

public class OrangeFilterUtil {

    /**
     * Top-level message serialized by buildMessageJson. Only name, dateTime and filters are set in
     * this class; the other fields keep their initial values.
     */
    public static class  OFMessage implements Serializable {
        public int id = 15;
        public String name="";
        public String dateTime="";
        public String meteorological = "";
        public String temperature = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        /**
         * Holds one entry per non-empty image name, in input order.
         */
        public List<OFMessageImage> filters = new ArrayList<OFMessageImage>();
    }

    public static class OFMessageImage implements Serializable{
        public String type="";//滤镜类型
        public String res="";//资源名称
        public String dateTime="";//添加当前滤镜时的时间
        public String country = "";//国家
        public String province = "";//省份
        public String city = "";//城市
        public String area = "";//地区
        public String streets = "";//街道
        public String face = "";//人脸信息
    }

    /**
     * counter is the number of characters already on the current line. A break goes in before a
     * space or comma once counter reaches lineWidth - 2, and that separator then starts the next
     * line. Words are never split, so text with no spaces or commas can run past lineWidth.
     * Example with lineWidth 10: "hello world foo" becomes "hello world", a newline, then " foo",
     * because counter is 11 at the second space.
     */
    public static String wrapText(String rawContent, int lineWidth) {
        StringBuilder sb = new StringBuilder();
        // breaks the line at a space or comma once the line length nears lineWidth
        String tmpValue = rawContent.replaceAll("\n", "");
        int counter = 0;
        for(int i = 0; i < tmpValue.length(); i++){
            char ch = tmpValue.charAt(i);
            if(ch == '\n') counter = 0;
            if(ch == ' ' || ch == ','){
                if(Math.abs(counter - lineWidth) < 3 || counter > lineWidth) {
                    sb.append("\n");
                    counter = 0;
                }
            }
            counter++; // 計算單行字數
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * generate OrangeFilter message info
     * @param folder folder holding the pictures
     * @param imageNames pict file names
     * @param gifIdList names of the pictures that get face info
     * @return message json
     */
    public static String buildMessageJson(String folder, List<String> imageNames, List<String> gifIdList) {
        // Empty names are skipped and get no entry. A name whose file is missing still gets a
        // blank OFMessageImage, so filters stays in step with the non-empty names.
        OFMessage message = new OFMessage();
        String name = VeServices.getInstance().getUserInfo().getToken();
        if (name == null) {
            name = "";
        }
        message.name = name;
        message.dateTime = currentDateTime();
        for ( String path:imageNames) {
            if (path.length() <= 0) {
                continue;
            }
            File imgFile = new File(folder + File.separator + path);
            if (imgFile.exists()) {
                OFMessageImage image = null;
                // A sidecar named after the image plus ".exif" in the same folder is read as a
                // JSON OFMessageImage when it exists. Its lines are joined without separators. A
                // read or parse error is printed and leaves image null, which becomes a blank
                // entry below.
                File exifFile = new File(imgFile.getParent() + File.separator + imgFile.getName() + ".exif");
                if (exifFile.exists()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(exifFile.getAbsolutePath())))) {
                        StringBuilder strBuilder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            strBuilder.append(line);
                        }
                        image = JsonUtils.parseJson(strBuilder.toString(), OFMessageImage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (image == null) {
                    image = new OFMessageImage();
                }

                for (String gifId : gifIdList) {
                    // Matches a gif id equal to the path or to the path with its .jpg/.png
                    // extension swapped; for path a.jpg, both a.jpg and a.png match. Face JSON
                    // from detection replaces any face value from the sidecar, while a null result
                    // leaves that value as is.
                    if (gifId.equals(path.replace(".jpg", ".png")) || gifId.equals(path.replace(".png", ".jpg"))) {
                        String face = FaceDetectUtils.getFaceInfoJson(String.format(Locale.US, "%s%s%s", folder, File.separator, path));
                        if (face != null) {
                            image.face = face;
                        }
                    }
                }
                message.filters.add(image);
            } else {
                message.filters.add(new OFMessageImage());
            }
        }
        return JsonUtils.toJson(message);

    }


    public static String currentDateTime() {
        // Formats with the default locale and time zone and a 24-hour clock, creating a new
        // formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }


    /**
     * Returns null for a null context or key, missing meta-data, a missing key or a value that is
     * not a string. It also returns null when the package lookup fails, and that failure is
     * logged.
     */
    public static String getMetaDataString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            return bundle == null ? null : bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("OrangeFilterUtil", "getMetaData failed", e);
        }
        return null;
    }

    private static final String DEFAULT_FILTER_VERSION = "0.0.0.0";
    private static final String ORANGE_FILTER_VERSION = "ORANGE_FILTER_VERSION";

    public static String getFilterVersion(Context context) {
        String version = getMetaDataString(context, ORANGE_FILTER_VERSION);
        // A null or empty meta-data value falls back to DEFAULT_FILTER_VERSION.
        return TextUtils.isEmpty(version) ? DEFAULT_FILTER_VERSION : version;
    }

    /**
     * Times are shifted by subtracting startTime. A row whose end is not after its start gets the
     * fixed finish 99999999, so it is always kept. A row whose shifted finish is zero or less is
     * dropped, and a kept row starting before startTime is clamped to 0. Example with startTime
     * 5000: a 3000 to 7000 row becomes 0 to 2000, and a 1000 to 4000 row (finish -1000) is
     * dropped.
     */
    public static String lyricsToJson(String lrcData, int startTime, int lineWidth) {
        LyricInfo lyricInfo = LyricParser.INSTANCE.parseLyric(lrcData);
        List<OfLrcInfo> infoList = new ArrayList<>();
        for (LyricInfo.LyricRow row : lyricInfo.getLyricList()) {
            OfLrcInfo lrcInfo = new OfLrcInfo();
            lrcInfo.start = row.getStart() - startTime;
            if (row.getEnd() > row.getStart()) {
                lrcInfo.finish = row.getEnd() - startTime;
            } else {
                lrcInfo.finish = 99999999L;
            }
            lrcInfo.text = row.getLyric();
            // Wrapping applies only when lineWidth is positive; otherwise the text is kept
            // unchanged.
            if (lineWidth > 0) {
                lrcInfo.text = wrapText(lrcInfo.text, lineWidth);
            }
            if (lrcInfo.finish > 0) {
                if (lrcInfo.start < 0) {
                    lrcInfo.start = 0;
                }
                infoList.add(lrcInfo);
            }
        }
        return JsonUtils.toJson(infoList);
    }
}
