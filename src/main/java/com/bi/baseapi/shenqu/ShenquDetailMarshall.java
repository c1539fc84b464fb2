/*
 * Holds one video item decoded from a binary protocol packet and gives typed access to its
 * tag-keyed extras. unmarshall reads the fixed fields in wire order, then fills extend, a map from
 * Uint32 tags to strings, and last derives dpi from that map. Most getters read one extend entry
 * by a key from ShenquExtendKeys.ExtendKey and turn a missing, empty or unparsable value into a
 * default such as "0", 0, -1 or 15. The setters write back into the same map, so later getters see
 * the change. Two items are equal when their resId values match, and hashCode follows the same id.
 */
package com.bi.baseapi.shenqu;

import android.text.TextUtils;

import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import common.NumberParser;
import common.ShenquDetailInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShenquDetailMarshall implements ShenquDetailInfo, Marshallable, Serializable {
    private static final String TAG = "ShenquDetailMarshall";
    /**
     * Not read from the packet: unmarshall sets it from the heightRatio extra once the map is
     * filled.
     */
    public float dpi;
    public Int64 resId = new Int64(0); //视频id
    public Uint32 ownerId = new Uint32(0); //上传视频的用户id
    public String resname = ""; //视频的标题
    public String ownername = ""; //上传视频的用户昵称
    public String resdesc = ""; //视频的描述
    public String resurl = ""; //视频的文件地址
    public String songname = "";
    public String snapshoturl = "";  //视频截图url
    public Uint32 duration = new Uint32(0); //视频时长
    public Uint32 margin = new Uint32(0);
    public String time = "";
    /**
     * Optional attributes keyed by numeric tag; nearly every getter and setter below goes through
     * this map.
     */
    public Map<Uint32, String> extend = new HashMap<Uint32, String>();
    public boolean isWaitPublish = false;
    public String userLogoUrl = "";
    public String ownerName = ""; //上传视频的用户昵称
    public String videoUrl = ""; //视频的文件地址  resurl
    /**
     * isOrig compares each comma-separated origTags entry against this exact text.
     */
    public static final String ORIG_TAG = "10031";// 原创视频

    // Whole days between the midnights of the two dates
    public static Long getDaysBetween(Date startDate, Date endDate) {
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so both dates
        // are moved to midnight in the default time zone before subtracting.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        startCalendar.set(11, 0);
        startCalendar.set(12, 0);
        startCalendar.set(13, 0);
        startCalendar.set(14, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        endCalendar.set(11, 0);
        endCalendar.set(12, 0);
        endCalendar.set(13, 0);
        endCalendar.set(14, 0);
        long startMillis = startCalendar.getTime().getTime();
        long endMillis = endCalendar.getTime().getTime();
        // Dividing by 86400000, the milliseconds in a day, truncates; for example 23:50 on one day
        // and 00:10 on the next give 1, and an end before the start gives a negative count.
        return (endMillis - startMillis) / 86400000L;
    }

    /**
     * True only when extra tag 1220 parses to exactly 1; a missing entry makes parseInt throw,
     * which is logged and leaves the result false.
     */
    public boolean canCoStar(){
        boolean canCoStar = false;
        int coStragetvalue = 0;
        try {
            Uint32 TAG_PK = new Uint32(1220);
            coStragetvalue = Integer.parseInt(extend.get(TAG_PK));
        }catch(Throwable e){
            MLog.error(TAG,e);
        }
        if (coStragetvalue == 1)
            canCoStar = true;
        return canCoStar;
    }

    /**
     * Identity is resId alone, so items whose other fields differ still compare equal; comparing
     * getClass keeps subclass instances from equalling this class.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || this.getClass() != other.getClass()) {
            return false;
        } else {
            ShenquDetailMarshall marshall = (ShenquDetailMarshall)other;
            return this.resId.longValue() == marshall.resId.longValue();
        }
    }

    public String getAnchorLogoUrl() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.anchorLogoUrl);
    }

    /**
     * A missing or empty entry gives 0, otherwise the text is parsed as a long; todayRank,
     * yestdayRank and bestHotRankLast follow the same pattern.
     */
    public long getBestHotRank() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.bestHotRank);
        return !TextUtils.isEmpty(value) ? Long.valueOf(value).longValue() : 0L;
    }

    public long getBestHotRankLast() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.bestHotRankLast);
        return !TextUtils.isEmpty(value) ? Long.valueOf(value).longValue() : 0L;
    }

    public String getCurrRank() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.currRank);
    }

    /**
     * Returns -1 when the entry is missing or not an integer, because parseInt throws on both and
     * the catch supplies the fallback.
     */
    public int getCustomUserLogoIndex() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.customUserLogoIndex);
        int index;
        try {
            index = Integer.parseInt(value);
        } catch (Throwable e) {
            MLog.error("ShenquDetailMarshall", e);
            index = -1;
        }

        return index;
    }

    public String getCustomUserLogoUrl() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.customUserLogoUrl);
    }

    /**
     * Like the watch, like and share counts, turns a null or empty entry into "0", so the result
     * is never empty.
     */
    public String getFavorCount() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.favorCount);
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * This value also feeds dpi at the end of unmarshall.
     */
    public float getHeightRatio() {
        return NumberParser.parseFloat(this.extend.get(ShenquExtendKeys.ExtendKey.heightRatio));
    }

    public String getHotDegree() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.hotDegree);
    }

    public String getIsILiked() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.isILiked);
    }

    public String getLastRank() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.lastRank);
    }

    public String getLikeCount() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.likeCount);
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public String getMaterialId() {
        // containsKey guards the lookup, so an absent key yields an empty string rather than null.
        return this.extend.containsKey(ShenquExtendKeys.ExtendKey.materialId) ? (this.extend.get(ShenquExtendKeys.ExtendKey.materialId)) : "";
    }

    public String getMaterialType() {
        return this.extend.containsKey(ShenquExtendKeys.ExtendKey.materialType) ? (this.extend.get(ShenquExtendKeys.ExtendKey.materialType)) : "";
    }

    /**
     * Falls back to the main snapshot url when the packet carried no separate original.
     */
    public String getOriginalSnapshotUrl() {
        return this.extend.containsKey(ShenquExtendKeys.ExtendKey.originalSnapshotUrl) ? (this.extend.get(ShenquExtendKeys.ExtendKey.originalSnapshotUrl)) : this.snapshoturl;
    }

    /**
     * Tag 1219 holds a JSON object, and only its "owners" array is returned, re-serialised as
     * text. A missing tag gives null directly; malformed JSON or a missing "owners" array is
     * logged and also gives null.
     */
    public String getOwnersInfoJson() {
        try {
            Uint32 TAG_PK = new Uint32(1219);
            String ownersInfo = this.extend.get(TAG_PK);
            if (ownersInfo != null) {
                JSONObject json = new JSONObject(ownersInfo);
                JSONArray owners = json.getJSONArray("owners");
                return owners.toString();
            }
        } catch (Throwable e) {
            MLog.error("ShenquDetailMarshall", e);
        }
        return null;
    }

    public String getRankChange() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.rankChange);
    }

    public String getRecommend() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.recommend);
    }

    public String getSeqId() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.seqId);
    }

    public String getShareCount() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.shareCount);
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public String getSourceType() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.sourceType);
    }

    public String getTagId() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.tagId);
    }

    public String getTagName() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.tagName);
    }

    public long getTodayRank() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.todayRank);
        return !TextUtils.isEmpty(value) ? Long.valueOf(value).longValue() : 0L;
    }

    /**
     * Falls back to role 0 for a missing or non-integer entry.
     */
    public int getUserRole() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.userRole);
        int role;
        try {
            role = Integer.parseInt(value);
        } catch (Throwable e) {
            MLog.error("ShenquDetailMarshall", e);
            role = 0;
        }

        return role;
    }

    /**
     * Unlike the material getters, an absent key here yields null.
     */
    public String getVideoLabelName() {
        return this.extend.containsKey(ShenquExtendKeys.ExtendKey.videoLabelName) ? (this.extend.get(ShenquExtendKeys.ExtendKey.videoLabelName)) : null;
    }

    /**
     * Empty or missing gives 0 without logging; a non-numeric value is logged and also gives 0.
     */
    public long getVideoLabelType() {
        long videoLabelType = 0L;
        try {
            String value = this.extend.get(ShenquExtendKeys.ExtendKey.videoLabelType);
            return !TextUtils.isEmpty(value) ? Long.parseLong(value) : videoLabelType;
        } catch (Throwable e) {
            MLog.error("ShenquDetailMarshall", e);
        }
        return videoLabelType;
    }

    public String getVideoOneWord() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.videoOneWord);
    }

    /**
     * Defaults to 15 both for a blank entry and for one that fails to parse; the debug line is
     * written only when debug-level logging is on.
     */
    public int getVideoType() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.videoType);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("ShenquDetailMarshall", "getVideoType =%s", value);
        }

        if (BlankUtil.isBlank(value)) {
            return 15;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Throwable e) {
                MLog.error("ShenquDetailMarshall", e);
                return 15;
            }
        }
    }

    public String getVoteCount() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.voteCount);
    }

    public String getWatchCount() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.watchCount);
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public String getWechatSnapShotUrl() {
        return this.extend.get(ShenquExtendKeys.ExtendKey.wechatSnapShotUrl);
    }

    public long getYestdayRank() {
        String value = this.extend.get(ShenquExtendKeys.ExtendKey.yestdayRank);
        return !TextUtils.isEmpty(value) ? Long.valueOf(value).longValue() : 0L;
    }

    /**
     * Hashes the decimal text of resId, which keeps it consistent with equals, since equals also
     * compares only resId.
     */
    public int hashCode() {
        return String.valueOf(this.resId.longValue()).hashCode();
    }

    /**
     * Entries are split on commas and compared exactly, without trimming; for example
     * "10020,10031" matches, while "10020, 10031" does not because the second entry keeps its
     * leading space.
     */
    public boolean isOrig() {
        String origTag = this.extend.get(ShenquExtendKeys.ExtendKey.origTags);
        if (!TextUtils.isEmpty(origTag)) {
            String[] tags = origTag.split(",");
            if (tags != null && tags.length > 0) {
                for (int i = 0, length = tags.length; i < length; ++i) {
                    if (tags[i].equals(ORIG_TAG)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts calendar days, not elapsed hours: time, parsed as yyyy-MM-dd HH:mm:ss, and nowMillis
     * are both cut to midnight first. Only a gap above seven days gives true, so exactly seven
     * gives false and eight gives true; an empty or unparsable time is logged and gives false.
     */
    public boolean isTimeMoreThanSevenDays(long nowMillis) {
        SimpleDateFormat dateFormat = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean moreThanSevenDays = false;

        try {
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(dateFormat.parse(this.time));
            timeCalendar.set(11, 0);
            timeCalendar.set(12, 0);
            timeCalendar.set(13, 0);
            timeCalendar.set(14, 0);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(nowMillis);
            nowCalendar.set(11, 0);
            nowCalendar.set(12, 0);
            nowCalendar.set(13, 0);
            nowCalendar.set(14, 0);
            long timeStart = timeCalendar.getTime().getTime();
            long nowStart = nowCalendar.getTime().getTime();
            long days = (nowStart - timeStart) / 86400000L;
            if (days > 7L) {
                moreThanSevenDays = true;
            }
        } catch (Throwable e) {
            MLog.error("ShenquDetailMarshall", e);
        }

        return moreThanSevenDays;
    }

    public void marshall(Pack pack) {
    }

    /**
     * Setters write straight into extend under the same keys the getters read, so a change shows
     * at once in the getters and in toString.
     */
    public void setIsILiked(String value) {
        this.extend.put(ShenquExtendKeys.ExtendKey.isILiked, value);
    }

    public void setLikeCount(String value) {
        this.extend.put(ShenquExtendKeys.ExtendKey.likeCount, value);
    }

    public void setShareCount(String value) {
        this.extend.put(ShenquExtendKeys.ExtendKey.shareCount, value);
    }

    /**
     * Stored as decimal text so that getVideoType can parse it back.
     */
    public void setVideoType(int videoType) {
        this.extend.put(ShenquExtendKeys.ExtendKey.videoType, String.valueOf(videoType));
    }

    public void setWechatSnapShotUrl(String value) {
        this.extend.put(ShenquExtendKeys.ExtendKey.wechatSnapShotUrl, value);
    }

    /**
     * Leaves out dpi, isWaitPublish, userLogoUrl and ownerName.
     */
    public String toString() {
        return "ShenquDetailMarshall{resId=" + this.resId + ", ownerId=" + this.ownerId + ", resname='" + this.resname + '\'' + ", ownername='" + this.ownername + '\'' + ", resdesc='" + this.resdesc + '\'' + ", resurl='" + this.resurl + '\'' + ", songname='" + this.songname + '\'' + ", videoUrl='" + this.videoUrl + '\'' + ", snapshoturl='" + this.snapshoturl + '\'' + ", duration=" + this.duration + ", margin=" + this.margin + ", time='" + this.time + '\'' + ", extend=" + this.extend + '}';
    }

    /**
     * Fields are popped in the fixed wire order, and moving any pop would shift every later field.
     * The url, song name and snapshot strings are trimmed when non-empty, and videoUrl copies the
     * trimmed resurl.
     */
    public void unmarshall(Unpack unpack) {
        this.resId = unpack.popInt64();
        this.ownerId = unpack.popUint32();
        this.resname = unpack.popString();
        this.ownername = unpack.popString();
        this.resdesc = unpack.popString();
        this.resurl = unpack.popString();
        if (!FP.empty(this.resurl)) {
            this.resurl = this.resurl.trim();
        }

        this.videoUrl = this.resurl;
        this.songname = unpack.popString();
        if (!FP.empty(this.songname)) {
            this.songname = this.songname.trim();
        }

        this.snapshoturl = unpack.popString();
        if (!FP.empty(this.snapshoturl)) {
            this.snapshoturl = this.snapshoturl.trim();
        }

        this.duration = unpack.popUint32();
        this.margin = unpack.popUint32();
        this.time = unpack.popString();
        // The extras come last as a Uint32-to-string map and are added into extend.
        UnmarshalContainer.unmarshalMapUint32String(unpack, this.extend);
        // Has to run after the map is filled, because getHeightRatio reads from extend.
        this.dpi = this.getHeightRatio();
    }

}
