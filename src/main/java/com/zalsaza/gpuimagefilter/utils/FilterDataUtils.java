/*
 * Static helpers for a filter pipeline: they find which clip rectangle or playlist entry covers a
 * frame or time, read rectangles, output size and video names from a JSON config string, rebase
 * playlist ranges onto one running timeline, and wrap GL texture ids in OrangeFilter texture
 * descriptors. The lookups walk LinkedHashMaps in insertion order, so their answers depend on that
 * order, and rectangle keys are expected to be ascending. No state is kept between calls.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orangefilter.OrangeFilter;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 滤镜用到的工具集合
 */
public class FilterDataUtils {

    /**
     * Keys must be inserted in ascending order because the loop stops at the first key above
     * currFrame. With keys 0, 30, 60, frame 45 gives the rectangle stored at 30 and frame -1 gives
     * null.
     */
    public static RectF findRectAt(LinkedHashMap<Integer, RectF> clipRectList, int currFrame) {
        if (clipRectList == null)
            return null;
        RectF clipRect = null;
        // the last entry whose start frame is not after currFrame
        for (Map.Entry<Integer, RectF> entry : clipRectList.entrySet()) {
            if (currFrame < entry.getKey()) {
                break;
            }
            clipRect = entry.getValue();
        }
        return clipRect;
    }

    /**
     * Gives the position of the rectangle findRectAt would return: keys 0, 30, 60 with frame 45
     * give 1, while a frame before the first key or a null map gives -1.
     */
    public static int indexOfRect(LinkedHashMap<Integer, RectF> clipRectList, int currFrame) {
        if (clipRectList == null)
            return -1;
        int videoIndex = -1;
        // index of the last entry whose start frame is not after currFrame
        for (Map.Entry<Integer, RectF> entry : clipRectList.entrySet()) {
            if (currFrame < entry.getKey()) {
                break;
            }
            videoIndex++;
        }
        return videoIndex;
    }

    /**
     * Each entry's mEndDts is taken as its clip length and subtracted before the next entry is
     * checked, and a time equal to an end belongs to the earlier clip. With ends 1000 and 2000,
     * time 1500 leaves 500 at the second entry and gives index 1; time 3500 runs past both and
     * gives -1.
     */
    public static int findVideoIndexAtTime(LinkedHashMap<String, TimeRange> playlist, long time) {
        if (playlist != null) {
            int index = 0;
            for (Map.Entry<String, TimeRange> entry : playlist.entrySet()) {
                if (time <= entry.getValue().mEndDts)
                    return index;
                time -= entry.getValue().mEndDts;
                index++;
            }
        }
        return -1;
    }

    /**
     * Returns null when "cliprects" is absent; otherwise Gson fills each RectF by field name
     * (left, top, right, bottom).
     */
    public static ArrayList<RectF> parseClipRects(String filterInfo) {
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(filterInfo).getAsJsonObject();
        JsonElement array = root.getAsJsonArray("cliprects");
        ArrayList<RectF> rects = null;
        if (array != null) {
            rects = new Gson().fromJson(array.toString(), new TypeToken<List<RectF>>() {
            }.getType());
        }
        return rects;
    }

    /**
     * 解析滤镜的配置数据
     */
    public static Point parseOutSize(String filterInfo) {
        // Stays null unless both "outWidth" and "outHeight" exist.
        Point size = null;
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(filterInfo).getAsJsonObject();
        JsonElement wElement = root.get("outWidth");
        JsonElement hElement = root.get("outHeight");
        if (wElement != null && hElement != null) {
            int width = wElement.getAsInt();
            int height = hElement.getAsInt();
            size = new Point(width, height);
        }
        return size;
    }

    /**
     * Returns null when "videos" is absent.
     */
    public static ArrayList<String> parseVideoList(String filterInfo) {
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(filterInfo).getAsJsonObject();
        JsonElement array = root.getAsJsonArray("videos");
        ArrayList<String> videoArray = null;
        if (array != null) {
            videoArray = new Gson().fromJson(array.toString(), new TypeToken<List<String>>() {
            }.getType());
        }
        return videoArray;
    }

    /**
     * shift each range by the summed end times of the ranges before it
     *
     * @param playlist origin playlist
     * @return shifted playlist
     */
    public static LinkedHashMap<String, com.zalsaza.svplayer.TimeRange> shiftTimeRanges(LinkedHashMap<String, com.zalsaza.svplayer.TimeRange> playlist) {
        // Builds new TimeRange objects and keeps keys and order; A = [0, 1000] followed by B =
        // [200, 800] leaves A as is and yields B = [1200, 1800].
        if (playlist != null) {
            LinkedHashMap<String, com.zalsaza.svplayer.TimeRange> rangeList = new LinkedHashMap<>();
            long totalDuration = 0;
            for (Map.Entry<String, com.zalsaza.svplayer.TimeRange> entry : playlist.entrySet()) {
                com.zalsaza.svplayer.TimeRange range = new com.zalsaza.svplayer.TimeRange();
                range.mStartDts = totalDuration + entry.getValue().mStartDts;
                range.mEndDts = totalDuration + entry.getValue().mEndDts;
                rangeList.put(entry.getKey(), range);

                // The offset grows by each entry's end, not its length, the same measure
                // findVideoIndexAtTime subtracts.
                totalDuration += entry.getValue().mEndDts;
            }
            return rangeList;
        }
        return null;
    }

    /**
     * 将Sample转换成纹理数组
     */
    public static OrangeFilter.OF_Texture[] sampleToTextures(YYMediaSample sample) {

        OrangeFilter.OF_Texture[] textures = null;
        if (sample == null) return textures;
        // The argument order here is width, height and then id, unlike makeTexture.
        textures = makeTextureArray(sample.mWidth, sample.mHeight, sample.mTextureId);
        return textures;
    }

    /**
     * 解析获取前一个信息,和当前帧的信息,这里当前的放到了最后一个
     *
     * @param pastTextures  前面的排列好
     */
    public static OrangeFilter.OF_Texture[] buildTextureArray(int[] pastTextures, YYMediaSample currentSample) {
        OrangeFilter.OF_Texture[] textures = null;
        if (currentSample == null) return textures;
        // Past textures come first in the given order and the current frame last, all sized like
        // the current sample: past ids {5, 7} give [5, 7, current]. A current id of -1 leaves the
        // last slot null.
        textures = new OrangeFilter.OF_Texture[pastTextures.length + 1];
        int index = 0;
        for (int pastTexture : pastTextures) {
            textures[index] = makeTexture(pastTexture, currentSample.mWidth, currentSample.mHeight);
            index++;
        }
        if (currentSample.mTextureId != -1)
            textures[index] = makeTexture(currentSample.mTextureId, currentSample.mWidth, currentSample.mHeight);
        return textures;
    }

    /**
     * Only builds a descriptor for an existing RGBA 2D texture; no GL call is made.
     */
    public static OrangeFilter.OF_Texture makeTexture(int textureID, int width, int height) {
        OrangeFilter.OF_Texture texture = new OrangeFilter.OF_Texture();
        texture.format = GLES20.GL_RGBA;
        texture.width = width;
        texture.height = height;
        texture.target = GLES20.GL_TEXTURE_2D;
        texture.textureID = textureID;
        return texture;
    }

    /**
     * 用给定的纹理编号和尺寸生成只含一个纹理的数组
     */
    public static OrangeFilter.OF_Texture[] makeTextureArray(int width, int height, int textureID) {
        OrangeFilter.OF_Texture[] textures = new OrangeFilter.OF_Texture[1];
        textures[0] = new OrangeFilter.OF_Texture();
        textures[0].format = GLES20.GL_RGBA;
        textures[0].width = width;
        textures[0].height = height;
        textures[0].target = GLES20.GL_TEXTURE_2D;
        textures[0].textureID = textureID;
        return textures;
    }

    /**
     * The low int is masked to 32 bits, so a negative low value leaves the high 32 bits clear for
     * the high value.
     */
    public static long packInts(int low, int high) {
        // With low -1 and high 2, the mask gives 0x00000000FFFFFFFF, the shift 0x0000000200000000,
        // and the OR 0x00000002FFFFFFFF.
        long value = low & 0xFFFFFFFFL;
        value |= ((long) high) << 32;
        return value;
    }

    /**
     * The arithmetic shift returns 2 for the packed value 0x00000002FFFFFFFF, and the cast in
     * getLowInt returns -1.
     */
    public static int getHighInt(long value) {
        return (int) (value >> 32);
    }

    public static int getLowInt(long value) {
        return (int) (value & 0xFFFFFFFFL);
    }
}
