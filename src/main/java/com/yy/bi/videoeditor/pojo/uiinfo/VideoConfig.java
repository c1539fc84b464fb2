/*
 * Describes the videos a template combines, their transitions, their clip rectangles and an
 * optional output size, and renders all of these as one compositor JSON string. getCompositorJson
 * resolves each video's filePath against a template directory, then trims or pads the transitions
 * to one entry per gap between videos. It writes the transitions only when at least one of them is
 * real. clear resets the lists and sizes, and getJson serializes the whole object.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class VideoConfig implements Serializable {
    public int count;
    public int outWidth = 0;
    public int outHeight = 0;
    public List<VideoEffectConfig> videos = new ArrayList<>();
    public MergedVideo mergedVideo;
    public List<GLTransition> transitions = new ArrayList<>();
    public List<GLRect> cliprects = new ArrayList<>();

    /**
     * mergedVideo is left untouched.
     */
    public void clear() {
        videos.clear();
        count = 0;
        transitions.clear();
        cliprects.clear();
        outWidth = 0;
        outHeight = 0;
    }

    /**
     * templatePath is prepended with no separator added, so "/tpl/" and "a.mp4" give "/tpl/a.mp4".
     */
    public String getCompositorJson(String templatePath) {
        List<String> videoPathList = new ArrayList<>();
        for (VideoEffectConfig video : videos) {
            videoPathList.add(templatePath + video.filePath);
        }

        //补全转场数组，默认补全空转场。
        int videoSize = videos.size();
        int transSize = transitions.size();
        // Both branches replace or extend the transitions field itself, so the normalised list
        // persists after the call. For example, 3 videos with 4 transitions keep the first 2, and
        // 3 videos with 1 transition gain 1 empty entry. With no videos, the list is left
        // unchanged.
        if (transSize > videoSize - 1 && videoSize > 0) {
            transitions = transitions.subList(0, videoSize - 1);
        } else if (transitions.size() < videoSize - 1) {
            for (int i = transitions.size(); i < videoSize - 1; i++) {
                transitions.add(GLTransition.empty());
            }
        }

        String transString = "[";
        boolean hasTransition = false;
        for (GLTransition t : transitions) {
            // Only a positive duration with a non-empty name counts as a real transition. Anything
            // else is written as an empty entry with duration 0, so every gap keeps its position.
            if (t.duration > 0 && !TextUtils.isEmpty(t.name)) {
                String name = t.name;
                if (!TextUtils.isEmpty(name)) {
                    // Without a "/", indexOf gives -1+1=0, so the clamp below never fires. A name
                    // with no "." after begin keeps everything from begin to the end.
                    int begin = name.indexOf("/") + 1;
                    begin = begin < 0 ? 0 : begin;
                    // For example, "gl/fade.glsl" gives begin 3 and end 7, so the name becomes
                    // "fade". Only the first "/" is skipped, so "a/b/c.x" becomes "b/c".
                    int end = name.indexOf(".", begin);
                    end = end < 0 ? name.length() : end;
                    name = name.substring(begin, end);
                }
                transString += "{\"name\":\"" + name + "\",\"duration\":" + t.duration + "}";
                hasTransition = true;
            } else {
                transString += "{\"name\":\"\",\"duration\":0}";
            }
            transString += ",";
        }

        // Drops the trailing comma once at least one entry is written; an empty list is just "["
        // here and ends up as "[]".
        if (transString.length() > 3) {
            transString = transString.substring(0, transString.length() - 1);
        }
        transString += "]";

        String outSize = "";
        if (outWidth > 0 && outHeight > 0) {
            outSize = "\"outWidth\":" + outWidth + ",\"outHeight\":" + outHeight + ",";
        }
        String transJson = "";
        // When every entry is empty, the transitions key is left out entirely.
        if (hasTransition) {
            transJson = "\"transitions\":" + transString + ",";
        }

        // count comes from the field, not from the number of videos. The keys appear in a fixed
        // order, with outWidth, outHeight and transitions optional.
        return "{"
                + "\"videos\":" + JsonUtils.toJson(videoPathList) + ","
                + "\"count\":" + count + ","
                + outSize
                + transJson
                + "\"cliprects\":" + JsonUtils.toJson(cliprects)
                + "}";
    }

    //top 0(上) ~ 1(下); left 0(左) ~ 1(右)
    @Keep
    public static class GLRect implements Serializable {
        public double top;
        public double right;
        public double left;
        public double bottom;

        public GLRect() {
        }

        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @NotNull
        @Override
        public String toString() {
            return "Rect{" +
                    "left=" + left +
                    ", right=" + right +
                    ", top=" + top +
                    ", bottom=" + bottom +
                    '}';
        }
    }

    @Keep
    public static class GLTransition implements Serializable {
        public String name = "";
        public String path = "";
        /**
         * Although private, this is read directly by getCompositorJson, because the enclosing
         * class may access members of its nested classes.
         */
        private long duration = 0;

        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }

        public GLTransition() {
        }

        public GLTransition(String name, String path, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }
    }

    /**
     * If serializing this object throws, a freshly constructed VideoConfig with empty lists and
     * zero sizes is serialized instead.
     */
    public String getJson() {
        String json = "";
        try {
            json = JsonUtils.toJson(this);
        } catch (Exception e) {
            json = JsonUtils.toJson(new VideoConfig());
        }
        return json;
    }
}
