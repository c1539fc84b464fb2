/*
 * Records which game group a multi-select list is on: the group's DataBean, its index, and whether
 * its items accept clicks, which starts as true. getName returns an empty string until a group is
 * set.
 */
package com.bi.minivideo.main.camera.record.game.data;

/**
 * 表示当前游戏表(多选)的选择情况
 */
public class GameSelection {

    /** 当前套表数据 */
    public GameData.DataBean bean;
    /** 表示当前套表下的元素是否可点击 */
    public boolean enabled = true;
    /** 表示当前套表的位置. */
    public int position;

    public GameSelection() {
        GroupExpandJson.ExpressionType type = GroupExpandJson.ExpressionType.EFFECT;
    }

    public String getName() {
        if (bean != null) {
            return bean.name;
        }
        return "";
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBean(GameData.DataBean bean) {
        this.bean = bean;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(GroupExpandJson.ExpressionType type) {
    }
}
