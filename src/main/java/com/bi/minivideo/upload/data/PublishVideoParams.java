/*
 * Describes one video to publish and is sent as the request body of the video-info upload. The
 * constructor sets most fields once. It reads osVersion from the device and parses the material
 * list from a JSON string, renumbering each entry's sort from 1 by its position. hashTag, musicId
 * and musicTagId stay mutable and are set afterwards through setters that return this, so calls
 * can be chained. toJson serializes the whole object with JsonParser.
 */
package com.bi.minivideo.upload.data;

import android.os.Build;

import androidx.annotation.Keep;

import com.bi.basesdk.util.JsonParser;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A template for publish video
 * It's just a struct.
 *
 */
@Keep
public class PublishVideoParams {

    private static final String TAG = "PublishVideoParams";
    // description
    public final String resdesc;
    // video url
    public final String resurl;
    // image url
    public final String snapshoturl;
    // video resolution, such as 1920x1080
    public final String dpi;
    // video duration
    public final float duration;
    // video size (byte)
    public final long size;
    // video type
    public final int videoType;
    // md5 value of video content
    public final String videoMd5Value;
    // extended upload info
    public final String uploadExtendInfo;
    // android phone model
    public final String machine;
    // video public status
    public final int publicStatus;
    // android phone os version
    public final String osVersion;
    // upload way
    public final String uploadWay;
    // template id
    public final String templateId;
    // ossMD5
    public final String ossMd5Value;
    // 本地沙盒保存与否
    public boolean needSaveLocal;
    // material info, the material used in making video
    public final List<MaterialInfo> materialInfo;
    // location info, might be null
    public final PublishLocationInfo locationInfo;
    // hashtag, might be 0
    public long hashTag;
    // musicID
    public long musicId;

    // music tag id
    public String musicTagId;

    /**
     * Assigns hashTag and returns this, so calls chain, for example
     * params.setMaterialTag(t).setMusicId(m).setMusicTag(s).
     */
    public PublishVideoParams setMaterialTag(long hashTag) {
        this.hashTag = hashTag;
        return this;
    }

    public PublishVideoParams setMusicId(long musicId) {
        this.musicId = musicId;
        return this;
    }

    /**
     * Also logs the new value under the "publish" tag.
     */
    public PublishVideoParams setMusicTag(String musicTagId) {
        this.musicTagId = musicTagId;
        Logger.i("publish", "musictag=" + this.musicTagId);
        return this;
    }

    /**
     * materialInfo arrives as a JSON string, not a list, and is parsed below. mNeedSaveLocal is
     * stored as needSaveLocal.
     */
    public PublishVideoParams(String resdesc,
                              String resurl,
                              String snapshoturl,
                              String dpi,
                              float duration,
                              long size,
                              int videoType,
                              String videoMd5Value,
                              String uploadExtendInfo,
                              String machine,
                              int publicStatus,
                              String uploadWay,
                              String templateId,
                              String materialInfo,
                              PublishLocationInfo locationInfo,
                              String ossMd5Value,
                              boolean mNeedSaveLocal) {
        this.resdesc = resdesc;
        this.resurl = resurl;
        this.snapshoturl = snapshoturl;
        this.dpi = dpi;
        this.duration = duration;
        this.size = size;
        this.videoType = videoType;
        this.videoMd5Value = videoMd5Value;
        this.uploadExtendInfo = uploadExtendInfo;
        this.machine = machine;
        this.publicStatus = publicStatus;
        // Not taken from a parameter, so it always reflects the Android release of the device that
        // builds the object.
        this.osVersion = Build.VERSION.RELEASE;
        this.uploadWay = uploadWay;
        this.templateId = templateId;
        this.ossMd5Value = ossMd5Value;
        this.needSaveLocal = mNeedSaveLocal;

        // Starts as an empty list so a parse failure leaves zero materials. Any exception from
        // parsing is caught and logged, and construction continues.
        List<MaterialInfo> sortMaterialInfo = Collections.emptyList();
        try {
            sortMaterialInfo = JsonParser.parseList(materialInfo, MaterialInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "materialInfo:" + materialInfo, e);
        }
        // Each parsed entry is copied with sort set to its 1-based position, whatever sort the
        // JSON held. Three entries therefore get sort 1, 2 and 3.
        this.materialInfo = new ArrayList<>(sortMaterialInfo.size());
        for (int i = 0; i < sortMaterialInfo.size(); i++) {
            this.materialInfo.add(new MaterialInfo(sortMaterialInfo.get(i), i + 1));
        }


        this.locationInfo = locationInfo;
    }

    /**
     * Convert to json format.
     *
     * @return the json format String
     */
    public String toJson() {
        // Serializes the whole object, the nested material and location objects included, through
        // JsonParser.
        return JsonParser.toJson(this);
    }

    @Keep
    public static class PublishLocationInfo {
        public final String longitude;
        public final String latitude;

        public PublishLocationInfo(String longitude, String latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    /**
     * sort is the one non-final field. The copy constructor below replaces it with the position
     * the outer constructor assigns.
     */
    @Keep
    public static class MaterialInfo {
        public final int id;
        public final int type;
        public final int subType;
        public int sort;

        public MaterialInfo(int id, int type, int subType, int sort) {
            this.id = id;
            this.type = type;
            this.subType = subType;
            this.sort = sort;
        }

        public MaterialInfo(MaterialInfo original, int sort) {
            this.id = original.id;
            this.type = original.type;
            this.subType = original.subType;
            this.sort = sort;
        }
    }
}
