/*
 * Wraps a sky timeline description in one of two ways. fromFile, fromReader and fromString parse
 * it from JSON through JsonUtils. fromFilePath instead keeps the file's raw text in
 * skyTimelineJSON without parsing it.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Keep
public class SkyTimelineJSON implements Serializable {
    public String skyTimelineJSON;

    public static SkyTimelineJSON fromFile(@NotNull File file) throws Exception {
        InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
        SkyTimelineJSON pojo = null;
        try {
            pojo = fromReader(streamReader);
        } finally {
            streamReader.close();
        }
        return pojo;
    }

    public static SkyTimelineJSON fromReader(@NotNull Reader reader) throws Exception {
        return JsonUtils.parseJsonReader(reader, SkyTimelineJSON.class);
    }

    public static SkyTimelineJSON fromString(@NotNull String string) throws Exception {
        return JsonUtils.parseJson(string, SkyTimelineJSON.class);
    }

    /**
     * Returns null for a null or empty path, for a path that is missing or is a directory, and for
     * a read failure reported by readAsString. Otherwise the whole file text, with its line breaks
     * removed, becomes the field value.
     */
    public static SkyTimelineJSON fromFilePath(@NotNull String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File skyFile = new File(filePath);
        if (skyFile.exists() && skyFile.isFile()) {
            String content = readAsString(filePath);
            if (content == null) {
                return null;
            }
            SkyTimelineJSON pojo = new SkyTimelineJSON();
            pojo.skyTimelineJSON = content;
            return pojo;
        }
        return null;
    }

    /**
     * Appends each line with no separator, so a file holding "{" and "}" on two lines yields "{}".
     * Any exception, such as a missing file, is printed and turned into null. Try-with-resources
     * closes the reader on both paths.
     */
    public static String readAsString(String filePath) {
        File f = new File(filePath);
        try (BufferedReader bfr = new BufferedReader(new FileReader(f))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bfr.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
