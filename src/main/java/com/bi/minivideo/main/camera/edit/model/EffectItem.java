/*
 * Keeps one effect entry as a flat ObjectBox entity with no relations: an int id, a separate
 * database key, and several string fields, plus a toString that lists every field.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@DontProguardClass
@Entity
public class EffectItem {

    /**
     * Database key, distinct from id; EffectItemCursor.put writes the assigned key back here.
     */
    @Id
    public long entityId;

    /**
     * 特效id
     */
    public int id;

    /**
     * 特效操作类型
     */
    public String operationType = "";

    /**
     * 扩展数据
     */
    public String extend = "";

    /**
     * 特效名称
     */
    public String name = "";

    /**
     * Like every string field here it starts as an empty string, so the cursor's null branch is
     * taken only when a caller sets a field to null.
     */
    public String md5 = "";

    /**
     * 特效缩略图
     */
    public String thumb = "";

    public String tip = "";

    /**
     * 下载链接
     */
    public String url = "";

    /**
     * 动态缩略图
     */
    public String dynamicThumb = "";

    /**
     * 扩展复杂json
     */
    public String expandJson = "";

    /**
     * Lists all eleven fields, including entityId, with the string values in single quotes.
     */
    @Override public String toString() {
        return "EffectItem{" +
            "entityId=" + entityId +
            ", id=" + id +
            ", operationType='" + operationType + '\'' +
            ", extend='" + extend + '\'' +
            ", name='" + name + '\'' +
            ", md5='" + md5 + '\'' +
            ", thumb='" + thumb + '\'' +
            ", tip='" + tip + '\'' +
            ", url='" + url + '\'' +
            ", dynamicThumb='" + dynamicThumb + '\'' +
            ", expandJson='" + expandJson + '\'' +
            '}';
    }
}
