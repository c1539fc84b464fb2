/*
 * Holds one video draft's edit settings (filter, description, music, magic-sound audio, effects)
 * as a database entity that EditPrivateCursor writes and EditPrivate_ describes. Each record
 * points back to its LocalVideo through the parent relation and owns a list of
 * RecoverEffectSession entries through mAddedEffects. The copy constructor copies most of a
 * record's settings into another object, and hasEdits reports whether anything was edited.
 * ConfigMapConverter turns the effect config map into a JSON string column and back.
 */
package com.bi.minivideo.opt;

import android.text.TextUtils;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.google.gson.Gson;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Map;
import java.util.TreeMap;

@Entity
public class EditPrivate extends IdEntity {

    /**
     * Stored as one String column through ConfigMapConverter; a null map is written as no value at
     * all.
     */
    @Convert(converter = ConfigMapConverter.class, dbType = String.class)
    public Map<String, String> mEffectConfigJsonMap;

    /**
     * Effect sessions linked to this record; EditPrivateCursor.put writes pending changes to this
     * list only after the record's own id is assigned.
     */
    public ToMany<RecoverEffectSession> mAddedEffects = new ToMany<>(this, EditPrivate_.mAddedEffects);

    /**
     * Owning draft; its target id is persisted in the parentId property.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, EditPrivate_.parent);

    public long timestamp;
    public long modify;
    public String owner;
    // 滤镜相关
    public String filter = "";
    public String effectName = "";
    //滤镜Id
    public int mEditFilterId = FilterConstants.NO_FILTER_ID;
    //魔音音效
    public String magicSound = "";
    public String desc = "";
    // desc中@解析成json保存
    public String descAtModelJson = "[]";
    public int watermark = 0;
    public int source = 0;
    public long musicId;
    // 音乐相关
    public String musicName = "";
    public String artistName = "";
    public String musicPath = "";
    public String beatConfigPath = "";
    public float mVideoRate = 1.0f;
    public float mMusicRate = 0.0f;
    public float mAudioRate = 1.0f;
    public int mMusicStartTime = 0;
    public int mMusicSource = 0;
    public String mBackMusicPath;
    public String mMagicAudioPath;//魔音插件
    public String mMagicAudioPathList;//魔音插件
    public int mMagicAudioStartTime;//魔音插件音频偏移
    public boolean mHasGameExpression;
    // 单纯记录是否是自定义bgm
    public int mLocalMusic = 0;
    //编辑页灵感标签
    public String inspirations = "";
    //编辑页贴纸标签
    public String stickers = "";
    public int sessionIdCounter;
    public String mEffectConfigJson;//滤镜Json

    /**
     * Set by EditPrivateCursor.attachBoxStore during put so the relations can reach the store.
     */
    public transient BoxStore __boxStore;

    public float filterIntensity = 1.0f;

    /**
     * Creation time and last-modify time both start at the same wall-clock millisecond value.
     */
    public EditPrivate() {
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * True when any edit session was counted, a music file is set, or a filter id of 0 or more is
     * chosen; for example counter 0, empty musicPath and filter id -1 give false, while filter id
     * 0 alone gives true.
     */
    public boolean hasEdits() {
        return sessionIdCounter > 0 ||
                !TextUtils.isEmpty(musicPath) ||
                mEditFilterId > -1;
    }

    /**
     * Copies values field by field. With a null origin it returns early, leaving field defaults
     * and timestamp and modify at 0, since unlike the no-arg constructor this one does not read
     * the clock.
     */
    public EditPrivate(EditPrivate origin) {
        if (origin == null) return;
        this.timestamp = origin.timestamp;
        this.modify = origin.modify;
        this.owner = origin.owner;
        this.filter = origin.filter;
        this.effectName = origin.effectName;
        this.desc = origin.desc;
        this.watermark = origin.watermark;
        this.source = origin.source;
        this.magicSound = origin.magicSound;
        this.musicId = origin.musicId;
        this.mLocalMusic = origin.mLocalMusic;
        this.musicName = origin.musicName;
        this.artistName = origin.artistName;
        this.musicPath = origin.musicPath;
        this.mVideoRate = origin.mVideoRate;
        this.mMusicRate = origin.mMusicRate;
        this.mMusicStartTime = origin.mMusicStartTime;
        this.mMusicSource = origin.mMusicSource;
        this.mBackMusicPath = origin.mBackMusicPath;
        this.mMagicAudioPath = origin.mMagicAudioPath;
        this.mMagicAudioPathList = origin.mMagicAudioPathList;
        this.mMagicAudioStartTime = origin.mMagicAudioStartTime;
        this.mHasGameExpression = origin.mHasGameExpression;
        this.inspirations = origin.inspirations;
        if (origin.mEffectConfigJsonMap != null) {
            // A new TreeMap, so later changes to either map do not reach the other.
            this.mEffectConfigJsonMap = new TreeMap<>(origin.mEffectConfigJsonMap);
        }
        // Adds the same RecoverEffectSession objects, not copies, to this record's relation list.
        this.mAddedEffects.addAll(origin.mAddedEffects);
        this.mEffectConfigJson = origin.mEffectConfigJson;
        this.sessionIdCounter = origin.sessionIdCounter;
    }


    /**
     * Converts the effect config map to and from its JSON text column with Gson.
     */
    public static class ConfigMapConverter implements PropertyConverter<Map, String> {
        @Override
        public Map convertToEntityProperty(String databaseValue) {
            return new Gson().fromJson(databaseValue, Map.class);
        }

        @Override
        public String convertToDatabaseValue(Map entityProperty) {
            // Copying into a TreeMap sorts the keys, so equal maps serialize to the same string,
            // e.g. {b=2, a=1} becomes {"a":"1","b":"2"}; the cursor only calls this for a non-null
            // map.
            TreeMap<String, String> treeMap = new TreeMap<>(entityProperty);
            return new Gson().toJson(treeMap, Map.class);
        }

    }
}
