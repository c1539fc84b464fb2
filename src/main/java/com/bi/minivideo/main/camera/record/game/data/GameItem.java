package com.bi.minivideo.main.camera.record.game.data;

/**
 * One game or effect in the record panel's lists, with its selection and download state.
 */
public class GameItem {
    public int id;
    public int categoryID;
    public GroupExpandJson.ExpressionType type;
    public GameBean mGame;
    /** Position in its category list. */
    public int position;
    public int itemType;
    public boolean isSelected;
    /** 0 not downloaded; the fetch helper and presenters move it on. */
    public int downloadState;
    public int progeress;
    public String zipPath;
    public String unzipPath;
    public boolean isRecommend;

    public GameBean getGameBean() {
        return mGame;
    }

    public void setGameBean(GameBean gameBean) {
        mGame = gameBean;
    }

    public void setIsRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isRecommendType() {
        return isRecommend;
    }

    @Override
    public String toString() {
        return "GameItem{id=" + id + ", categoryID=" + categoryID + ", type=" + type + ", position=" + position
                + ", downloadState=" + downloadState + ", progeress=" + progeress + ", unzipPath='" + unzipPath + "'}";
    }
}
