/*
 * Carries the launch parameters of a recording entry and passes them across Android Parcels. The
 * parameters are a topic, a material, music, a resource type, a source and the operation to
 * perform. The string constants name keys and material types, and the int constants give operation
 * codes and record modes. writeToParcel writes seven fields in a fixed order that mixes strings
 * and ints, and the Parcel constructor reads the same seven back in that order.
 */
package com.bi.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecordGameParam implements Parcelable {

    public static final int OPERATE_LOADING = 1;
    /**
     * The codes run consecutively: OPERATE_LOADING is 1 and OPERATE_SHOW_COMPONENT is 2. Likewise
     * RECORD_MODE_20S is 0 and RECORD_MODE_50S is 1.
     */
    public static final int OPERATE_SHOW_COMPONENT = OPERATE_LOADING + 1;
    public static final String OP = "op";
    public static final String TOPIC = "topic";
    public static final String MUSIC_ID = "musicId";
    public static final String MUSIC_HASHTAG = "musicTagId";
    public static final String MUSIC_LOCAL_PATH = "musicTagLocalPath";
    public static final String MUSIC_LOCAL_NAME = "musicTagLocalName";
    public static final String MATERIAL_ID = "materialId";
    public static final String NEW_MATERIAL_ID = "materialIds";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String SOURCE_FROM = "source_from";
    public static final String EXT_PUSH_ID = "ext_push_id";
    public static final String RECORD_MODE = "recordMode";

    public static final String MATERIAL_TYPE = "materialType";
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";
    public static final String MATERIAL_TYPE_DECAL = "decal";
    public static final String MATERIAL_TYPE_FILTER = "filter";
    public static final String MATERIAL_TYPE_EFFECT = "effect";

    public static final int RECORD_MODE_20S = 0;
    public static final int RECORD_MODE_50S = RECORD_MODE_20S + 1;

    public String topic;
    public String materialType;
    public int materialId;
    public int musicId;
    public int resourceType;
    /**
     * Defaults to loading for objects built with the no-arg constructor. The Parcel constructor
     * overwrites it with the parcelled value.
     */
    public int operate = OPERATE_LOADING;   // OPERATE_LOADING 或 OPERATE_SHOW_COMPONENT
    public String from;
    /**
     * -1 matches neither RECORD_MODE value (0 or 1).
     */
    public int recordTimeMode = -1;

    public int[] mArrayMaterialIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is topic, materialId, materialType, resourceType, from, musicId, operate. The
        // Parcel constructor must read in exactly this sequence, or every field after the first
        // mismatch takes another field's value.
        dest.writeString(topic);
        dest.writeInt(materialId);
        dest.writeString(materialType);
        dest.writeInt(resourceType);
        dest.writeString(from);
        dest.writeInt(musicId);
        dest.writeInt(operate);
    }

    public static final Creator<RecordGameParam> CREATOR = new Creator<RecordGameParam>() {
        @Override
        public RecordGameParam createFromParcel(Parcel source) {
            return new RecordGameParam(source);
        }

        @Override
        public RecordGameParam[] newArray(int size) {
            return new RecordGameParam[size];
        }
    };

    public RecordGameParam() {
    }

    /**
     * Fields not read here keep their initialisers or Java defaults: recordTimeMode stays -1 and
     * mArrayMaterialIds stays null.
     */
    public RecordGameParam(Parcel source) {
        topic = source.readString();
        materialId = source.readInt();
        materialType = source.readString();
        resourceType = source.readInt();
        from = source.readString();
        musicId = source.readInt();
        operate = source.readInt();
    }
}
