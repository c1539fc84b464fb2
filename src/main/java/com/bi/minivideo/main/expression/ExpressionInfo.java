package com.bi.minivideo.main.expression;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.data.ItemExpandJson;

/**
 * One face sticker, game or music effect as the expression core and the record panels handle it:
 * where to download it, where it is unpacked and how far the download got.
 */
public class ExpressionInfo {
    public String mImgId;
    public String mTitle;
    public String mThumbnailUrl;
    public String mUrl;
    public String md5;
    public String mTip;
    public String operationType;
    /** Type id, or the name of a GroupExpandJson.ExpressionType for games. */
    public String mType;
    public String mResourceType;
    public String mTopicName;
    public String mExpandJson;
    public ItemExpandJson expandJsonObj;
    /** Folder the zip is unpacked into. */
    public String filePath;
    public int downloadState;
    public int downloadProgress;

    public GroupExpandJson.ExpressionType getEffectType() {
        if (GroupExpandJson.ExpressionType.MUSIC_MAGIC.name().equals(mType)) {
            return GroupExpandJson.ExpressionType.MUSIC_MAGIC;
        }
        return GroupExpandJson.ExpressionType.EFFECT;
    }

    @Override
    public String toString() {
        return "ExpressionInfo{mImgId='" + mImgId + "', mTitle='" + mTitle + "', mType='" + mType
                + "', operationType='" + operationType + "', downloadState=" + downloadState + ", filePath='" + filePath + "'}";
    }
}
