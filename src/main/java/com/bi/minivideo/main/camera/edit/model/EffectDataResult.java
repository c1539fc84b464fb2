/*
 * Caches a list of effect categories from an HTTP result as an ObjectBox entity linked to its
 * EffectCategory rows through dataStorage. Callers use the inherited data list. beforeSave and
 * afterRestore move that list to and from dataStorage and call the same method on every category,
 * so one call prepares or rebuilds the whole tree of categories and their icons.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.baseapi.http.HttpResult;
import com.bi.basesdk.data.Cacheable;
import com.bi.basesdk.data.CacheEntity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class EffectDataResult extends HttpResult<List<EffectCategory>> implements Cacheable, CacheEntity {

    /**
     * EffectDataResultCursor.attachBoxStore sets this after each put.
     */
    public transient BoxStore __boxStore;

    @Id
    public long id;

    private String key;

    public ToMany<EffectCategory> dataStorage;

    public EffectDataResult() {
        super();
        dataStorage = new ToMany<EffectCategory>(this, EffectDataResult_.dataStorage);
    }

    /**
     * Categories are copied in first, and then each one rebuilds its own icons list from its
     * relation.
     */
    @Override
    public void afterRestore() {
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        data.addAll(dataStorage);
        for (EffectCategory category : data) {
            category.afterRestore();
        }
    }

    /**
     * data must be non-null, and so must every category's icons list, because each category's
     * beforeSave calls addAll on it.
     */
    @Override
    public void beforeSave() {
        dataStorage.clear();
        dataStorage.addAll(data);
        for (EffectCategory category : data) {
            category.beforeSave();
        }
    }

    /**
     * The key set here is what EffectDataResultCursor stores in the key property, read back
     * through getKey.
     */
    @Override
    public void setCacheKey(String key) {
        this.key = key;
    }

    @Override
    public String getCacheKey() {
        return key;
    }

    public String getKey() {
        return key;
    }
}
