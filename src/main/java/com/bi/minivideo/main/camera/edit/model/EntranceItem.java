/*
 * Describes one entry tab as an ObjectBox entity and a Cacheable keyed by its id. It holds
 * drawable ids for the normal and selected icons, plus a title, links, order and type. Fixed ids
 * pick default icons, and a factory builds the music entry from app resources.
 */
package com.bi.minivideo.main.camera.edit.model;

import androidx.annotation.DrawableRes;

import com.bi.basesdk.data.Cacheable;
import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@DontProguardClass
@Entity
public class EntranceItem implements Cacheable {

    @Id
    public long entityId;

    /**
     * Serves as the cache key and as the value that setDefaultIconRes and isMusic check.
     */
    public int id;

    @DrawableRes
    public int resId;

    @DrawableRes
    public int selresId;

    public String uedUrl;

    public String title;

    public String iconUrl;

    public String selicon;

    public int order;

    public int type;

    /**
     * The ids that setDefaultIconRes maps to a built-in drawable.
     */
    public static final int IDEffect = 1;
    public static final int IDGraff = 2;
    public static final int IDTextEffect = 4;

    /**
     * Used as both id and type by createDefaultMusicItem.
     */
    public static final int IDMuisc = 99;

    /**
     * Sets resId and selresId to the same drawable; for example, id 4 gives t_effect for both. Any
     * other id, IDMuisc included, leaves both unchanged.
     */
    public void setDefaultIconRes() {
        switch (id) {
            case IDEffect:
                selresId = resId = R.drawable.effect;
                break;
            case IDTextEffect:
                selresId = resId = R.drawable.t_effect;
                break;
            case IDGraff:
                selresId = resId = R.drawable.graffiti;
                break;
        }
    }
    /**
     * Leaves out id and both drawable ids.
     */
    @Override
    public String toString() {
        return "EntranceItem{" +
                "uedUrl='" + uedUrl + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", order=" + order +
                ", type=" + type +
                '}';
    }

    /**
     * For example, id 2 gives "2".
     */
    @Override
    public String getCacheKey() {
        return String.valueOf(id);
    }

    /**
     * BasicConfig must already hold the app context, because the title is read from string
     * resources through it.
     */
    public static EntranceItem createDefaultMusicItem() {
        EntranceItem item = new EntranceItem();
        item.type = IDMuisc;
        item.id = IDMuisc;
        item.selresId = item.resId = R.drawable.music;
        item.title = BasicConfig.getInstance().getAppContext().getResources().getString(R.string.tab_music_name);
        return item;
    }

    /**
     * Checks only id, so an item whose type is 99 but whose id differs is not treated as music.
     */
    public boolean isMusic() {
        if (id == IDMuisc) {
            return true;
        } else {
            return false;
        }
    }
}
