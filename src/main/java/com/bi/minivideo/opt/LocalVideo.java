/*
 * Stores one local video draft as an ObjectBox entity that holds its own fields plus three to-one
 * links, to RecordPrivate, EditPrivate and ExposePrivate. setOwner and the copy constructor keep
 * those three linked objects in step with the draft: setOwner writes the owner into all of them,
 * and the copy constructor clones each one and points its parent link back at the new draft.
 * buildMaterialInfo turns id collections into the JSON-like text kept in materialInfo.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.HashSet;

@Entity
public class LocalVideo extends IdEntity {
    /**
     * Transient, so it is not persisted as a column; LocalVideoCursor.attachBoxStore fills it
     * after each put.
     */
    public transient BoxStore __boxStore;

    /**
     * New drafts start with modify and timestamp both set to the same current time in
     * milliseconds.
     */
    public LocalVideo() {
        this.modify = System.currentTimeMillis();
        this.timestamp = this.modify;
    }

    public static final class ReservedA {

    }

    public static final class ReservedB {

    }

    public static final class ReservedC{

    }

    public static final class ReservedD{

    }

    /**
     * 版本号
     */
    public String version = "";

    public long timestamp = 0;

    public long resId = 0;

    public int stage = 0;

    public int status = 0;

    public int ref = 0;

    public int from = 0;

    public long modify = 0;

    /**
     * 草稿的目录
     */
    public String draftDir = "";

    public String owner = "";


    public int uploadWay = 0;

    public String templateId = "";

    public String materialInfo = "";

    public boolean needSaveLocal = false;

    /**
     * Defaults to -1, unlike the other int fields, which start at 0.
     */
    public int autoSharePlatform = -1;

    public String locationLongitude = "";
    public String locationLatitude = "";

    /**
     * Builds a bracketed list with one object per id, type 1, subType 1 for music ids and 0 for
     * pag ids, ordered by musicBeforePag; ids are written unquoted. Example: pagIds [7], musics
     * {3}, musicBeforePag false gives
     * [{"id":7,"type":1,"subType":0},{"id":3,"type":1,"subType":1}]. Music order follows HashSet
     * iteration, which is not fixed.
     */
    public void buildMaterialInfo(ArrayList<String> pagIds, HashSet<String> musics, boolean musicBeforePag) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");

        if (musicBeforePag) {
            for (String id : musics) {
                sb.append("{\"id\":" + id + ",\"type\":1,\"subType\":1},");
            }
            for (String id : pagIds) {
                sb.append("{\"id\":" + id + ",\"type\":1,\"subType\":0},");
            }
        } else {
            for (String id : pagIds) {
                sb.append("{\"id\":" + id + ",\"type\":1,\"subType\":0},");
            }
            for (String id : musics) {
                sb.append("{\"id\":" + id + ",\"type\":1,\"subType\":1},");
            }
        }
        // Drops the trailing comma only when at least one object was added; with both collections
        // empty the buffer is just "[" and the result is "[]".
        if (sb.length() > 2) sb.deleteCharAt(sb.length() - 1);
        sb.append("]");

        materialInfo = sb.toString();
    }

    /**
     * Calls getTarget on all three relations with no null checks, so each target has to be set
     * before this is called or a NullPointerException follows.
     */
    public void setOwner(String owner) {
        this.owner = owner;
        this.record.getTarget().owner = owner;
        this.edit.getTarget().owner = owner;
        this.expose.getTarget().owner = owner;
    }

    public long videoLocalDraftId;

    public ToOne<RecordPrivate> record = new ToOne<>(this, LocalVideo_.record);

    public ToOne<EditPrivate> edit = new ToOne<>(this, LocalVideo_.edit);

    public ToOne<ExposePrivate> expose = new ToOne<>(this, LocalVideo_.expose);

    /**
     * Copies the scalar fields, then gives the copy its own new RecordPrivate, EditPrivate and
     * ExposePrivate built from other's targets, each with its parent link set to this copy, so the
     * two drafts do not share a linked object.
     */
    public LocalVideo(LocalVideo other) {
        this.videoLocalDraftId = other.videoLocalDraftId;
        this.version = other.version;
        this.resId = other.resId;
        this.stage = other.stage;
        this.status = other.status;
        this.ref = other.ref;
        this.from = other.from;

        this.timestamp = other.timestamp;
        this.modify = other.modify;
        this.draftDir = other.draftDir;
        this.owner = other.owner;

        this.uploadWay = other.uploadWay;
        this.templateId = other.templateId;
        this.materialInfo = other.materialInfo;
        this.locationLongitude = other.locationLongitude;
        this.locationLatitude = other.locationLatitude;
        this.needSaveLocal = other.needSaveLocal;

        RecordPrivate r = new RecordPrivate(other.record.getTarget());
        this.record.setTarget(r);
        r.parent.setTarget(this);

        EditPrivate e = new EditPrivate(other.edit.getTarget());
        this.edit.setTarget(e);
        e.parent.setTarget(this);

        ExposePrivate ex = new ExposePrivate(other.expose.getTarget());
        this.expose.setTarget(ex);
        ex.parent.setTarget(this);
    }
}
