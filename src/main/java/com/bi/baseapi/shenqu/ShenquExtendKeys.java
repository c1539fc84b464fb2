/*
 * Names the numeric tags under which optional video attributes arrive in the extend map of
 * ShenquDetailMarshall. Each constant is a Uint32 wrapping one tag number. The getters and setters
 * there pass these constants as map keys, so a lookup finds a value only when the tag here matches
 * the one the packet used. The outer class holds only the nested ExtendKey and an empty
 * constructor.
 */
package com.bi.baseapi.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

public class ShenquExtendKeys {
    public ShenquExtendKeys() {
    }

    /**
     * Constants are static final and shared by every caller; the tags 1219 and 1220 that
     * ShenquDetailMarshall builds inline are not listed here.
     */
    public static class ExtendKey {
        public static final Uint32 seqId = new Uint32(1001);
        public static final Uint32 recommend = new Uint32(1002);
        public static final Uint32 rankChange = new Uint32(1003);
        public static final Uint32 watchCount = new Uint32(1004);
        public static final Uint32 likeCount = new Uint32(1005);
        public static final Uint32 shareCount = new Uint32(1006);
        public static final Uint32 favorCount = new Uint32(1007);
        public static final Uint32 isILiked = new Uint32(1008);
        public static final Uint32 sourceType = new Uint32(1009);
        public static final Uint32 anchorLogoUrl = new Uint32(1100);
        public static final Uint32 tagId = new Uint32(1011);
        public static final Uint32 tagName = new Uint32(1012);
        public static final Uint32 hotDegree = new Uint32(1013);
        public static final Uint32 lastRank = new Uint32(1014);
        public static final Uint32 currRank = new Uint32(1015);
        public static final Uint32 voteCount = new Uint32(1016);
        public static final Uint32 todayRank = new Uint32(1017);
        public static final Uint32 yestdayRank = new Uint32(1018);
        public static final Uint32 bestHotRank = new Uint32(1019);
        public static final Uint32 bestHotRankLast = new Uint32(1020);
        /**
         * Read back by getVideoType, which treats a missing entry as type 15.
         */
        public static final Uint32 videoType = new Uint32(1200);
        public static final Uint32 origTags = new Uint32(1212);
        public static final Uint32 videoOneWord = new Uint32(1213);
        public static final Uint32 customUserLogoUrl = new Uint32(1100);
        public static final Uint32 customUserLogoIndex = new Uint32(1101);
        public static final Uint32 heightRatio = new Uint32(1214);
        public static final Uint32 userRole = new Uint32(1215);
        public static final Uint32 wechatSnapShotUrl = new Uint32(1021);
        public static final Uint32 originalSnapshotUrl = new Uint32(1022);
        public static final Uint32 videoLabelType = new Uint32(1217);
        public static final Uint32 videoLabelName = new Uint32(1218);
        public static final Uint32 materialId = new Uint32(1229);
        public static final Uint32 materialType = new Uint32(1230);


        public ExtendKey() {
        }
    }
}
