/*
 * Keeps one effect category as an ObjectBox entity with a to-many relation to its EffectItem rows,
 * plus getters that read values out of its groupExpandJson string. Callers work with the plain
 * icons list, which is never stored itself. beforeSave copies icons into iconsStorage before a
 * put, and afterRestore copies iconsStorage back into icons after a load.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.bi.basesdk.data.CacheEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;

@DontProguardClass
@Entity
public class EffectCategory implements CacheEntity {

    /**
     * EffectCategoryCursor.attachBoxStore sets this after each put; being transient, it is skipped
     * by Java serialization.
     */
    public transient BoxStore __boxStore;

    /**
     * Database key, separate from the id field; EffectCategoryCursor.put writes the assigned key
     * back here.
     */
    @Id
    public long entityId;

    public int id;

    public String name;

    public String selectedThumb;

    public String groupExpandJson;

    public ToMany<EffectItem> iconsStorage;

    @Transient
    public List<EffectItem> icons;

    @Transient
    private StickerGroupExpandJson extendObj;

    public EffectCategory() {
        // Built in the constructor so iconsStorage is non-null before beforeSave, afterRestore or
        // the cursor's put touch it.
        iconsStorage = new ToMany<EffectItem>(this, EffectCategory_.iconsStorage);
    }

    /**
     * Reuses an existing icons list rather than replacing it, so code holding a reference to that
     * list sees the restored contents.
     */
    @Override
    public void afterRestore() {
        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }
        icons.addAll(iconsStorage);
    }

    /**
     * icons must be non-null here, since addAll is called on it; clearing first makes the relation
     * match icons exactly instead of adding to it.
     */
    @Override
    public void beforeSave() {
        iconsStorage.clear();
        iconsStorage.addAll(icons);
    }

    /**
     * The key is always derived from id, so the key passed in is ignored.
     */
    @Override
    public void setCacheKey(String key) {

    }

    /**
     * For example, id 12 gives Category-12.
     */
    @Override
    public String getCacheKey() {
        return "Category-" + id;
    }

    /**
     * Null or empty JSON gives a new default object on each call and caches nothing. Otherwise the
     * JSON is parsed once and the result is kept, so a later change to groupExpandJson is not
     * picked up once extendObj is set.
     */
    public StickerGroupExpandJson getExtendObj() {
        if (FP.empty(groupExpandJson)) {
            return new StickerGroupExpandJson();
        }
        if (extendObj != null) {
            return extendObj;
        }
        extendObj = JsonUtils.fromJson(groupExpandJson, StickerGroupExpandJson.class);
        return extendObj;
    }


    /**
     * Parses groupExpandJson again on every call and returns 0 when the string is empty or has no
     * selectedTabId; for example {"selectedTabId":3} gives 3. JSON that is not an object makes
     * getAsJsonObject throw.
     */
    public int getSelectedTabId() {
        int tabId = 0;
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(groupExpandJson);
            JsonObject jsonObject = element.getAsJsonObject();
            element = jsonObject.get("selectedTabId");
            if (element != null) {
                tabId = element.getAsInt();
            }
        }
        return tabId;
    }

    /**
     * Parses the same way as getSelectedTabId but reads the GraffitTabTips key, returning an empty
     * string when the JSON or the key is missing.
     */
    public String getGrafitTagTips(){
        if (TextUtils.isEmpty(groupExpandJson)){
            return "";
        }
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(groupExpandJson);
        JsonObject jsonObject = element.getAsJsonObject();
        element = jsonObject.get("GraffitTabTips");
        if (element == null){
            return "";
        }
        return element.getAsString();
    }
}
